/*
 * Area whose content is a list of shops.
 */
package com.ixdelin.mobile.module.business.models;

import java.util.List;

public class MallArea extends Area {

    private List<BusinessShop> malls;

    public List<BusinessShop> getMalls() {
        return malls;
    }
}
