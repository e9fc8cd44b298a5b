/*
 * Delivery point identified by objectId, with a display name.
 */
package com.ixdelin.mobile.module.business.models;

public class DeliveryPoint {

    private String objectId;
    private String name;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
