/*
 * A reservation category as ReserveApi.getCategory returns it: id, name, icon and an int flag,
 * read through getters only.
 */
package com.ixdelin.mobile.module.reverse.model;

public class ReserveCategory {

    private String id;
    private String name;
    private String icon;
    private int flag;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getFlag() {
        return flag;
    }
}
