/*
 * A reservation order's details, read-only and Serializable, so it can be stored whole in an
 * Intent or Bundle extra. getFormattedDurationDate turns the stored date list into one display
 * string.
 */
package com.ixdelin.mobile.module.reverse.model;

import android.content.Context;

import com.ixdelin.mobile.module.reverse.R;

import java.io.Serializable;

public class ReserveOrder implements Serializable {

    private String id;
    private String billNum;
    private String reserveName;
    private String reserveSubTitle;
    private String reservePic;
    private String aliasForDeposit;
    // 按天预约时为所订日期，逗号分隔
    private String durationDate;
    private String durationTime;
    private long expireDate;
    private long payMoney;
    private int status;
    private int immutablePayType;
    private boolean immutablePayStatus;

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public String getReserveName() {
        return reserveName;
    }

    public String getReserveSubTitle() {
        return reserveSubTitle;
    }

    public String getReservePic() {
        return reservePic;
    }

    public String getAliasForDeposit() {
        return aliasForDeposit;
    }

    public String getDurationDate() {
        return durationDate;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public long getPayMoney() {
        return payMoney;
    }

    public int getStatus() {
        return status;
    }

    public int getImmutablePayType() {
        return immutablePayType;
    }

    public boolean isImmutablePayStatus() {
        return immutablePayStatus;
    }

    /**
     * Needs a non-null durationDate. An empty string or a single date comes back unchanged. For
     * "a,b,c" the first and last dates, "a" and "c", fill the two arguments of text_a_range_b, and
     * the middle dates are dropped. A trailing comma adds no empty date, because split discards
     * trailing empty strings.
     */
    public String getFormattedDurationDate(Context context) {
        String[] dates = durationDate.split(",");
        if (dates.length == 1) {
            return dates[0];
        }
        return String.format(context.getString(R.string.text_a_range_b), dates[0], dates[dates.length - 1]);
    }
}
