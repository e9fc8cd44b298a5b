/*
 * Read-only record of one point change: int change type, integral type name, current number,
 * change reason, description, int integral amount and long creation time. Only getters are
 * provided.
 */
package com.ixdelin.mobile.module.account.models;

public class PointDetail {

    private int changeType;
    private String integralType;
    private int currentNum;
    private String changeReason;
    private String integralDescription;
    private int integral;
    private long createdAt;

    public int getChangeType() {
        return changeType;
    }

    public String getIntegralType() {
        return integralType;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public String getChangeReason() {
        return changeReason;
    }

    public String getIntegralDescription() {
        return integralDescription;
    }

    public int getIntegral() {
        return integral;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
