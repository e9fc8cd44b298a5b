/*
 * Read-only type record with an id, a name, an ico string and an int flag that is not interpreted
 * here.
 */
package com.ixdelin.mobile.module.cms.models;

public class CmsType {

    private String id;
    private String name;
    private String ico;
    private int flag;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return ico;
    }

    public int getFlag() {
        return flag;
    }
}
