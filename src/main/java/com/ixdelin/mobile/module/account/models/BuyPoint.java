/*
 * Read-only record of one point offer: object id, title, icon, int integral and long price,
 * exposed only through getters.
 */
package com.ixdelin.mobile.module.account.models;

public class BuyPoint {

    private String objectId;
    private String title;
    private String icon;
    private int integral;
    private long price;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getIntegral() {
        return integral;
    }

    public long getPrice() {
        return price;
    }
}
