/*
 * Read-only record of one distribution member: nickname, icon, level and vendor name. It also
 * holds this month's sales, total sales and this month's balance income as long. This month's
 * integral income, unlike the other figures, is held as a String. Only getters are provided.
 */
package com.ixdelin.mobile.module.account.models;

public class DistributionMember {

    private String nickName;
    private String icon;
    private String level;
    private String vendorName;
    private long thisMonthSale;
    private long totalSale;
    private long thisMonthBalanceIncome;
    private String thisMonthIntegralIncome;

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public String getLevel() {
        return level;
    }

    public String getVendorName() {
        return vendorName;
    }

    public long getThisMonthSale() {
        return thisMonthSale;
    }

    public long getTotalSale() {
        return totalSale;
    }

    public long getThisMonthBalanceIncome() {
        return thisMonthBalanceIncome;
    }

    public String getThisMonthIntegralIncome() {
        return thisMonthIntegralIncome;
    }
}
