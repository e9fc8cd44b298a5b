/*
 * Serializable record of one member voucher: identity and name, several integer type codes, a long
 * face value with a discount string, a manJian flag with its long threshold, a sharing flag and
 * code, and a list of effective time windows. Every field but checked is read-only from outside.
 * checked changes only through setChecked, and because it is not transient it is serialized along
 * with the rest.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.List;

public class MemberVoucher implements Serializable {

    private String voucherId;
    private String voucherName;
    private int voucherType;
    private long voucherFaceValue;
    private String discountStr;
    private boolean manJian;
    private long manJianMoney;
    private int voucherUseType;
    private int status;
    private int giveItemType;
    private int giveSource;
    private int mallType;
    private boolean shareType;
    private String givingCode;
    private List<VoucherEffectiveTime> voucherEffectiveTimes;
    /**
     * Selection flag and the only mutable field; a serialized copy carries the selection it had at
     * the moment of writing.
     */
    private boolean checked;

    public String getVoucherId() {
        return voucherId;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public long getVoucherFaceValue() {
        return voucherFaceValue;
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

    public int getVoucherUseType() {
        return voucherUseType;
    }

    public int getStatus() {
        return status;
    }

    public int getGiveItemType() {
        return giveItemType;
    }

    public int getGiveSource() {
        return giveSource;
    }

    public int getMallType() {
        return mallType;
    }

    public boolean isShareType() {
        return shareType;
    }

    public String getGivingCode() {
        return givingCode;
    }

    public List<VoucherEffectiveTime> getVoucherEffectiveTimes() {
        return voucherEffectiveTimes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Must itself be Serializable: serializing a MemberVoucher writes each element of
     * voucherEffectiveTimes, and a non-serializable element would make that throw
     * NotSerializableException.
     */
    public static class VoucherEffectiveTime implements Serializable {

        /**
         * begin and end are plain longs stored as loaded; nothing in this class checks that begin
         * comes before end.
         */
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
