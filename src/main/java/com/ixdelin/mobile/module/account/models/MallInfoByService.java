/*
 * Read-only record of one mall entry: id, name, logo, message text, read flag, and a time held
 * both as a long and as a string. Each field is reachable only through getters.
 */
package com.ixdelin.mobile.module.account.models;

public class MallInfoByService {

    private String mallId;
    private String name;
    private String logo;
    private String message;
    private boolean read;
    private long time;
    private String stringTime;

    public String getMallId() {
        return mallId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRead() {
        return read;
    }

    public long getTime() {
        return time;
    }

    public String getStringTime() {
        return stringTime;
    }
}
