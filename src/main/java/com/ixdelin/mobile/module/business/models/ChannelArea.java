/*
 * Area whose content is a list of ChannelData blocks.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

public class ChannelArea extends Area {

    private List<ChannelData> dataList;

    public List<ChannelData> getDataList() {
        return dataList;
    }
}
