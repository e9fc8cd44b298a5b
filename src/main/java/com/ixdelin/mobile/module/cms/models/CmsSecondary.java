/*
 * Read-only pair of an object id and a name, as returned by Cms.getCmsSecondary.
 */
package com.ixdelin.mobile.module.cms.models;

public class CmsSecondary {

    private String objectId;
    private String name;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }
}
