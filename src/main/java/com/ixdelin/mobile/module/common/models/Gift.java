/*
 * Gift entry from the gifts list, holding an object id and an icon.
 */
package com.ixdelin.mobile.module.common.models;

public class Gift {

    private String objectId;
    private String icon;

    public String getObjectId() {
        return objectId;
    }

    public String getIcon() {
        return icon;
    }
}
