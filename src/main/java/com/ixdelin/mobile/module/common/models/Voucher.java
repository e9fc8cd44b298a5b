/*
 * Mall voucher: objectId, name and mallId, integer type codes, a long faceValue with a discount
 * string, a manJian flag with its long threshold, validity fields (a date type code, a day count
 * and a list of time windows) and get and received flags. Only effectiveTimes, get and received
 * can change after loading. Unlike MemberVoucher it is not Serializable, and its EffectiveTime is
 * a separate type from MemberVoucher.VoucherEffectiveTime even though both hold begin and end
 * longs.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class Voucher {

    private String objectId;
    private String name;
    private String mallId;
    private int voucherType;
    private long faceValue;
    private String discountStr;
    private boolean manJian;
    private long manJianMoney;
    private int useType;
    private int mallType;
    private int giveSource;
    private int voucherEffectiveDateType;
    private int effectiveDays;
    private List<EffectiveTime> effectiveTimes;
    /**
     * The field named get yields the accessor isGet; get and received are separate flags and
     * nothing here ties one to the other.
     */
    private boolean get;
    private boolean received;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getMallId() {
        return mallId;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public long getFaceValue() {
        return faceValue;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public boolean isManJian() {
        return manJian;
    }

    public long getManJianMoney() {
        return manJianMoney;
    }

    public int getUseType() {
        return useType;
    }

    public int getMallType() {
        return mallType;
    }

    public int getGiveSource() {
        return giveSource;
    }

    public int getVoucherEffectiveDateType() {
        return voucherEffectiveDateType;
    }

    public int getEffectiveDays() {
        return effectiveDays;
    }

    public List<EffectiveTime> getEffectiveTimes() {
        return effectiveTimes;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show through
     * getEffectiveTimes.
     */
    public void setEffectiveTimes(List<EffectiveTime> effectiveTimes) {
        this.effectiveTimes = effectiveTimes;
    }

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    /**
     * Not Serializable, unlike the matching MemberVoucher type.
     */
    public static class EffectiveTime {

        private long begin;
        private long end;

        public long getBegin() {
            return begin;
        }

        public long getEnd() {
            return end;
        }
    }
}
