/*
 * Read-only record of one integral ranking row: nickname, icon and a long integral value.
 */
package com.ixdelin.mobile.module.account.models;

public class IntegralRank {

    private String nickName;
    private String icon;
    private long integral;

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public long getIntegral() {
        return integral;
    }
}
