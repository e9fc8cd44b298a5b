/*
 * Read-only cashier bill details: bill number, mall name, phone and address, member name and
 * phone, price, status and creation time.
 */
package com.ixdelin.mobile.module.common.models;

public class CashierCreateInfo {

    private String billNum;
    private String mallName;
    private String mallTel;
    private String mallAddress;
    private String memberName;
    private String memberTel;
    private long payPrice;
    /**
     * status and createdAt are plain numbers; this class gives their values no meaning.
     */
    private int status;
    private long createdAt;

    public String getBillNum() {
        return billNum;
    }

    public String getMallName() {
        return mallName;
    }

    public String getMallTel() {
        return mallTel;
    }

    public String getMallAddress() {
        return mallAddress;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberTel() {
        return memberTel;
    }

    public long getPayPrice() {
        return payPrice;
    }

    public int getStatus() {
        return status;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
