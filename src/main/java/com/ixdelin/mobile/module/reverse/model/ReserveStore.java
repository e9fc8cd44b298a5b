/*
 * A store's name, picture, address and phone string, all read-only. Callers must split tels
 * themselves to get single numbers.
 */
package com.ixdelin.mobile.module.reverse.model;

public class ReserveStore {

    private String name;
    private String pic;
    private String address;
    // 多个电话以逗号分隔
    private String tels;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getAddress() {
        return address;
    }

    public String getTels() {
        return tels;
    }
}
