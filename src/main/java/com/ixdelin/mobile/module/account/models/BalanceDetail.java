/*
 * Read-only record of one balance entry: use type, used balance and creation time, with getters
 * only.
 */
package com.ixdelin.mobile.module.account.models;

public class BalanceDetail {

    private String useType;
    private long useBalance;
    private long createdAt;

    public String getUseType() {
        return useType;
    }

    public long getUseBalance() {
        return useBalance;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
