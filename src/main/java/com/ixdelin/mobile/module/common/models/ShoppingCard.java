/*
 * Shopping card with an id and card number, long face and usable values, a long expiry, an integer
 * use status, a reason string and a selection flag. select is the only mutable field; nothing here
 * checks usableValue against feeValue.
 */
package com.ixdelin.mobile.module.common.models;

public class ShoppingCard {

    private String id;
    private String cardNum;
    private long feeValue;
    private long usableValue;
    private long expireAt;
    private int useStatus;
    private String reason;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getCardNum() {
        return cardNum;
    }

    public long getFeeValue() {
        return feeValue;
    }

    public long getUsableValue() {
        return usableValue;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
