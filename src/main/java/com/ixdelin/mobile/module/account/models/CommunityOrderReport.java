/*
 * Read-only record of one community order report: nickname, icon, income, bill money and creation
 * time, with the amounts and the time held as long.
 */
package com.ixdelin.mobile.module.account.models;

public class CommunityOrderReport {

    private String nickName;
    private String icon;
    private long income;
    private long billMoney;
    private long createdAt;

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public long getIncome() {
        return income;
    }

    public long getBillMoney() {
        return billMoney;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
