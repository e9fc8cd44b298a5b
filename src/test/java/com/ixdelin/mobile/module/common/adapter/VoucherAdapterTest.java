/*
 * Checks VoucherAdapter through the popup that VoucherPopup opens, with the Backend.Running rule
 * serving the sample data. setUp fixes the default time zone to Asia/Shanghai so formatted dates
 * are predictable, and saves a signed-in account. It then asks the popup to check and show itself
 * and waits for the dialog, so every test starts with the popup's RecyclerView in list. tearDown
 * restores the earlier zone. The tests tap a row's button and read that row's views: a voucher
 * received, a guest sent to login, and failures shown as toasts with the voucher still available.
 */
package com.ixdelin.mobile.module.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.VoucherPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class VoucherAdapterTest {

    @Rule
    public Backend.Running backend = new Backend.Running();

    private Activity activity;
    private RecyclerView list;
    private TimeZone timeZone;

    @Before
    public void setUp() {
        // The previous zone is kept so tearDown can restore it for later tests in the same JVM.
        timeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The account is saved before the popup is asked to show, so the popup and its adapter see
        // user u1 as signed in.
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"sessionToken\":\"tok\",\"type\":1}");

        // the home voucher popup lists the vouchers with the common VoucherAdapter
        new VoucherPopup(activity).checkAndShow();
        Backend.await("no voucher popup", new Backend.Condition() {
            @Override
            public boolean met() {
                // The dialog appears only after the server's answer has been handled on the main
                // looper, so the test polls for it.
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        list = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // The title confirms the dialog found is the popup's own.
        assertEquals("新人专享券", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    private TextView view(int row, int id) {
        return (TextView) list.getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return view(row, id).getText().toString();
    }

    @Test
    public void receivingAVoucherShowsItAsReceived() {
        assertEquals(2, list.getChildCount());
        assertEquals("满100减10", text(0, R.id.voucher_title));
        assertEquals("¥10", text(0, R.id.voucher_value));
        assertEquals("满100元可用", text(0, R.id.voucher_status));
        // Before receiving, a voucher with relative validity states its number of days after
        // receiving. Row 1 has fixed dates in yy/MM/dd form and no threshold line.
        assertEquals("领取后7天内有效", text(0, R.id.voucher_expire));
        assertEquals("立即领取", text(0, R.id.voucher_btn));
        assertEquals("无门槛5元", text(1, R.id.voucher_title));
        assertEquals(View.GONE, view(1, R.id.voucher_status).getVisibility());
        assertEquals("有效期：  25/01/01 - 26/01/01", text(1, R.id.voucher_expire));

        // now is read before the tap, so the expected dates are computed from a time no later than
        // the one the app receives.
        long now = System.currentTimeMillis();
        view(0, R.id.voucher_btn).performClick();
        Backend.await("voucher not received", new Backend.Condition() {
            @Override
            public boolean met() {
                return text(0, R.id.voucher_btn).equals("已领取");
            }
        });
        // Once received the button is disabled, so the same voucher cannot be tapped again.
        assertFalse(view(0, R.id.voucher_btn).isEnabled());
        // received: valid for 7 days from now, as the answer says, instead of "days after receiving"
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
        assertEquals("有效期：  " + format.format(new Date(now)) + " - " + format.format(new Date(now + 7 * 86400000L)),
                text(0, R.id.voucher_expire));
        // Only the tapped row changes, and row 1 can still be received.
        assertEquals("立即领取", text(1, R.id.voucher_btn));
        assertTrue(view(1, R.id.voucher_btn).isEnabled());
    }

    @Test
    public void guestIsSentToLogin() {
        // Signing out after the popup is shown means the tap meets a guest. It starts the login
        // route, and the button keeps its text.
        AccountManager.getInstance().logout(activity);
        view(1, R.id.voucher_btn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("ljf://module.account.login", login.getDataString());
        assertEquals("立即领取", text(1, R.id.voucher_btn));
    }

    @Test
    public void failedReceiveShowsTheErrorAndKeepsTheVoucher() throws Exception {
        // the server no longer has the voucher: its error message, not the raw answer
        File data = File.createTempFile("data", ".json");
        // The copy is deleted when the JVM exits, and the sample file itself is never written.
        data.deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), "UTF-8");
        // Renaming v2 to v9 in a copy of the data makes the restarted server lack the voucher that
        // row 1 still shows, because the popup loaded before the restart.
        Files.write(data.toPath(), text.replace("\"v2\"", "\"v9\"").getBytes("UTF-8"));
        // restart stops the running server and starts another on the copy, then points ApiConfig
        // at it.
        backend.restart(data);
        receiveFails("no such vouchers: v2");

        // no answer at all: the request-failed text
        backend.server().stop();
        receiveFails("请求失败，请稍后再试");
    }

    private void receiveFails(final String error) {
        // Resetting the toast shadow lets the wait below see only the toast from this tap, not the
        // one from an earlier call.
        ShadowToast.reset();
        view(1, R.id.voucher_btn).performClick();
        Backend.await("no error shown", new Backend.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // A failed receive must leave row 1 enabled with its original label.
        assertEquals("立即领取", text(1, R.id.voucher_btn));
        assertTrue(view(1, R.id.voucher_btn).isEnabled());
    }
}
