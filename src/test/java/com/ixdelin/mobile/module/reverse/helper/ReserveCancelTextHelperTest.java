/*
 * Checks getCancelText for each rule value. 0 gives "cannot cancel", 1 gives "cancel any time",
 * and 3 gives an empty string. Rule 2 takes a limit in minutes and shows it in the largest unit
 * that divides it: 2880 gives 2 days, 180 gives 3 hours, and 90 stays 90 minutes.
 */
package com.ixdelin.mobile.module.reverse.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReserveCancelTextHelperTest {

    @Test
    public void cancelTextFollowsTheRuleAndTheLargestWholeUnit() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("不可取消", ReserveCancelTextHelper.getCancelText(context, 0, 60, 1, 0));
        assertEquals("随时可取消", ReserveCancelTextHelper.getCancelText(context, 1, 60, 1, 0));
        assertEquals("预约时间前2天可取消", ReserveCancelTextHelper.getCancelText(context, 2, 2 * 24 * 60, 1, 0));
        assertEquals("预约时间前3小时可取消", ReserveCancelTextHelper.getCancelText(context, 2, 180, 1, 0));
        assertEquals("预约时间前90分钟可取消", ReserveCancelTextHelper.getCancelText(context, 2, 90, 1, 0));
        assertEquals("", ReserveCancelTextHelper.getCancelText(context, 3, 90, 1, 0));
    }
}
