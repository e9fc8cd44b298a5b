/*
 * Read-only category record of an object id, a name and an icon string.
 */
package com.ixdelin.mobile.module.business.models;

public class ShopCategory {

    private String objectId;
    private String name;
    private String icon;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
