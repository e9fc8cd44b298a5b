/*
 * Turns a reservation's cancel-policy status and a duration in minutes into display text, using
 * the largest whole unit for time-limited cancellation.
 */
package com.ixdelin.mobile.module.reverse.helper;

import android.content.Context;

import com.ixdelin.mobile.module.reverse.R;

public class ReserveCancelTextHelper {

    public static String getCancelText(Context context, int status, long duration, int openSeat, long reserveTime){
        // Any status other than 0, 1 or 2 returns this empty string.
        String text = "";
        switch(status) {
            case 0:
                //不允许
                text = context.getResources().getString(R.string.activity_reserve_not_cancel);
                break;
            case 1:
                //随意时间
                text = context.getResources().getString(R.string.activity_reserve_cancel);
                break;
            // The duration is shown in days if divisible by 1440, else in hours if divisible by
            // 60, else in minutes. So 2880 gives 2 days, 120 gives 2 hours and 90 gives 90
            // minutes, and 0 falls into the day branch as 0.
            case 2:
                //满足时间内取消
                if(duration % (24 * 60) == 0) {
                    //天取消
                    text = String.format(context.getResources().getString(R.string.activity_reserve_change_time_day_rang), duration / 24 / 60 + "");
                } else if(duration % 60 == 0) {
                    //小时取消
                    text = String.format(context.getResources().getString(R.string.activity_reserve_change_time_hour_rang), duration / 60 + "");
                } else {
                    //分钟取消
                    text = String.format(context.getResources().getString(R.string.activity_reserve_change_time_rang), duration + "");
                }
                break;
        }

        return text;
    }

}
