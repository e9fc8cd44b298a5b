/*
 * Read-only record of one prepaid card change: reason, int change type, long change price and long
 * creation time, with getters only.
 */
package com.ixdelin.mobile.module.account.models;

public class PrePayCardChargeInfo {

    private String changeReason;
    private int changeType;
    private long changePrice;
    private long createdAt;

    public String getChangeReason() {
        return changeReason;
    }

    public int getChangeType() {
        return changeType;
    }

    public long getChangePrice() {
        return changePrice;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
