/*
 * Read-only record of one distributor income entry: distributor name and icon, int income type,
 * long income, int integral, long bill money and long creation time. Only getters are provided.
 */
package com.ixdelin.mobile.module.account.models;

public class Distributor {

    private String distributorName;
    private String distributorIcon;
    private int incomeType;
    private long income;
    private int integral;
    private long billMoney;
    private long createdAt;

    public String getDistributorName() {
        return distributorName;
    }

    public String getDistributorIcon() {
        return distributorIcon;
    }

    public int getIncomeType() {
        return incomeType;
    }

    public long getIncome() {
        return income;
    }

    public int getIntegral() {
        return integral;
    }

    public long getBillMoney() {
        return billMoney;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
