/*
 * Area whose content is a list of Brand labels.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

public class LabelArea extends Area {

    private List<Brand> labels;

    public List<Brand> getLabels() {
        return labels;
    }
}
