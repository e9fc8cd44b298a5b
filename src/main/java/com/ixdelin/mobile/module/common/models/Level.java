/*
 * Level with a settable id and a read-only name.
 */
package com.ixdelin.mobile.module.common.models;

public class Level {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
