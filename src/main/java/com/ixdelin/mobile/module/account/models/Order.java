/*
 * Read-only order record: id, bill number and mall id; int codes for order status, after-sale
 * status and pay method; an integral-shop flag; a long creation time; and its items. getItems
 * returns the held list itself, so changes made through it change the order.
 */
package com.ixdelin.mobile.module.account.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.List;

public class Order {

    private String id;
    private String billNum;
    private String mallId;
    private int orderStatus;
    private int afterSaleStatus;
    private int payMethod;
    private boolean integralShopFlag;
    private long createdAt;
    private List<Item> items;

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public String getMallId() {
        return mallId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getAfterSaleStatus() {
        return afterSaleStatus;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public List<Item> getItems() {
        return items;
    }
}
