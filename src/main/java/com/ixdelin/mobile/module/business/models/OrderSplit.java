/*
 * Read-only record of one split of an order: an id, an express company code, an express number and
 * its Items. There are no setters, so values arrive only by reflection or stay at defaults.
 */
package com.ixdelin.mobile.module.business.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.List;

public class OrderSplit {

    private long id;
    private String expressCompanyCode;
    private String expressNum;
    private List<Item> items;

    public long getId() {
        return id;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public List<Item> getItems() {
        return items;
    }
}
