/*
 * Read-only record of one member level: int id, name, int amount and long expiry time, with
 * getters only.
 */
package com.ixdelin.mobile.module.account.models;

public class MemberLevel {

    private int id;
    private String name;
    private int amount;
    private long expireTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
