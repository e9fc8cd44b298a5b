/*
 * Read-only record of one group distributor: nickname, icon, group distribution sale, distribution
 * money, pay money and creation time, with every amount and the time held as long.
 */
package com.ixdelin.mobile.module.account.models;

public class GroupDistributor {

    private String nickName;
    private String icon;
    private long groupDistributionSale;
    private long distributionMoney;
    private long payMoney;
    private long createdAt;

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public long getGroupDistributionSale() {
        return groupDistributionSale;
    }

    public long getDistributionMoney() {
        return distributionMoney;
    }

    public long getPayMoney() {
        return payMoney;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
