/*
 * Checks the automatic check-in: a signed-in user checking in for the first time that day gets a
 * toast with the count of consecutive days, and one already signed in gets none. Without a toast
 * to wait for, the second test waits for the server's answer in the log.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class SignInHelperTest {

    @Rule
    public Backend.Running backend = new Backend.Running();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A saved account with id and session token gives the helper a user to check in.
        AccountManager.getInstance().saveAccountString(context, "{\"id\":\"u1\",\"sessionToken\":\"tok\",\"type\":1}");
    }

    @Test
    public void firstCheckInOfTheDayShowsTheSignedDays() {
        SignInHelper.autoCheckIn(context);
        Backend.await("no sign status shown", new Backend.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("签到成功，已连续签到3天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkInWhenAlreadySignedShowsNothing() {
        Backend.Result<ResponseBody> earlier = new Backend.Result<>();
        ApiClient.getInstance().checkSignIn("u1", earlier);
        // Checking in directly and waiting for the answer makes u1 already signed in before the
        // helper runs.
        earlier.get();

        SignInHelper.autoCheckIn(context);
        Backend.await("check-in not answered", new Backend.Condition() {
            @Override
            public boolean met() {
                // The helper's answer appears in the log under this tag; the exact body marks the
                // check-in as answered.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ixdelin")) {
                    if (item.msg.equals("{\"result\":true}")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The toast count is read only once the answer has arrived.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
