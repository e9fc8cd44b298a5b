/*
 * Runs the two voucher adapters against a backend server started for each test. VoucherAdapter
 * shows vouchers that can be received. With an account saved, a tap on its button waits on the
 * server, and the row is re-bound from the answer; without one, the tap starts the login screen
 * instead. VoucherAdapter2 shows the member's own vouchers with a state text and a check box, and
 * lets only one of them be checked at a time.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.layout;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.ReserveViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VoucherAdaptersTest {

    private FragmentActivity activity;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        activity = ReserveViews.activity();
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Logging out keeps the account saved by one test from reaching the next, which
        // receivingAsksToSignInFirst relies on whatever order the tests run in.
        AccountManager.getInstance().logout(activity);
    }

    private static String validTime(long begin, long end) {
        // The format keeps days only, so two times on the same day give the same text. The two
        // spaces after the colon are part of the expected text.
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
        return "有效期：  " + format.format(new Date(begin)) + " - " + format.format(new Date(end));
    }

    private RecyclerView showVouchers(String json) {
        List<Voucher> vouchers = fromJson(json, Voucher.class);
        return ReserveViews.recycler(activity, new VoucherAdapter(vouchers));
    }

    /** Runs the main looper until the server's answer has been handled and the list laid out again. */
    private void awaitAnswer(RecyclerView recyclerView, int position) throws InterruptedException {
        // Polls at most 100 times with 20 ms sleeps, about two seconds, and stops as soon as the
        // button turns disabled. When the button never turns disabled, as in
        // voucherTheServerDoesNotKnowStaysToBeReceived, the loop uses the whole time and then
        // returns without failing.
        for (int i = 0; i < 100 && row(recyclerView, position).findViewById(R.id.voucher_btn).isEnabled(); i++) {
            // The sleep lets the server's answer arrive. Idling the main looper then runs any
            // callbacks posted to it, and the layout pass re-binds the row that row() reads next.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            layout(recyclerView);
        }
    }

    @Test
    public void voucherIsReceivedFromTheServerAndThenShowsItsValidTime() throws Exception {
        // Saving an account marks the user as signed in, which decides whether a tap waits on the
        // server or opens the login screen.
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\"}");
        // faceValue 1000 is expected as "¥10" and manJianMoney 10000 as a threshold of 100, both
        // counted in hundredths. useType 1 reads as all items and 0 as only some. giveSource 1
        // shows the shop label. effectiveDays 7 gives a relative expiry text until the voucher is
        // received.
        RecyclerView recyclerView = showVouchers("[{\"objectId\":\"v1\",\"name\":\"满100减10\",\"mallId\":\"m1\",\"voucherType\":0,"
                + "\"faceValue\":1000,\"manJian\":true,\"manJianMoney\":10000,\"useType\":1,\"giveSource\":1,"
                + "\"voucherEffectiveDateType\":1,\"effectiveDays\":7},"
                + "{\"objectId\":\"v2\",\"name\":\"八五折\",\"voucherType\":1,\"discountStr\":\"8.5\",\"useType\":0,"
                + "\"effectiveTimes\":[{\"begin\":1735660800000,\"end\":1767196800000}]}]");
        View first = row(recyclerView, 0);
        assertEquals("¥10", text(first, R.id.voucher_value));
        assertEquals("满100元可用", text(first, R.id.voucher_status));
        assertEquals("全部项目可用", text(first, R.id.voucher_desc));
        assertEquals("店铺券", text(first, R.id.voucher_label));
        assertEquals("领取后7天内有效", text(first, R.id.voucher_expire));
        assertEquals("立即领取", text(first, R.id.voucher_btn));
        View second = row(recyclerView, 1);
        // The discount voucher shows discountStr with "折" appended. Its fixed effectiveTimes range
        // replaces the relative text.
        assertEquals("8.5折", text(second, R.id.voucher_value));
        assertEquals("部分项目可用", text(second, R.id.voucher_desc));
        assertEquals(View.GONE, second.findViewById(R.id.voucher_label).getVisibility());
        assertEquals(validTime(1735660800000L, 1767196800000L), text(second, R.id.voucher_expire));

        // The time is captured before the click so the expected range can be rebuilt from it. The
        // day-level format only disagrees with the server's time if midnight falls in between.
        long now = System.currentTimeMillis();
        first.findViewById(R.id.voucher_btn).performClick();
        awaitAnswer(recyclerView, 0);

        // The row is fetched again because the later layouts may have re-bound or replaced the
        // earlier view.
        first = row(recyclerView, 0);
        assertEquals("已领取", text(first, R.id.voucher_btn));
        assertFalse(first.findViewById(R.id.voucher_btn).isEnabled());
        // valid from the day it was received: the dates come from the server's answer
        assertEquals(validTime(now, now + 7 * 86400000L), text(first, R.id.voucher_expire));
    }

    @Test
    public void voucherTheServerDoesNotKnowStaysToBeReceived() throws Exception {
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\"}");
        // The test expects the server not to accept v9, so the button should stay enabled with its
        // original text after the full wait.
        RecyclerView recyclerView = showVouchers("[{\"objectId\":\"v9\",\"name\":\"已下架\"},{\"objectId\":\"v2\",\"name\":\"无门槛5元\"}]");
        row(recyclerView, 0).findViewById(R.id.voucher_btn).performClick();
        awaitAnswer(recyclerView, 0);
        assertTrue(row(recyclerView, 0).findViewById(R.id.voucher_btn).isEnabled());
        assertEquals("立即领取", text(row(recyclerView, 0), R.id.voucher_btn));
    }

    @Test
    public void receivingAsksToSignInFirst() {
        // No account is saved here, so the tap on the second row must lead to login rather than
        // the server.
        RecyclerView recyclerView = showVouchers("[{\"objectId\":\"v1\",\"name\":\"满100减10\"},{\"objectId\":\"v2\",\"name\":\"无门槛5元\"}]");
        row(recyclerView, 1).findViewById(R.id.voucher_btn).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // Login is opened through this URI rather than an activity class, and no second activity
        // may follow it.
        assertEquals("ljf://module.account.login", login.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(row(recyclerView, 1).findViewById(R.id.voucher_btn).isEnabled());
    }

    @Test
    public void memberVouchersShowTheirStateAndOnlyOneIsChecked() {
        // Statuses 1, 3 and 30 give the used, voided and expired texts. Status 2 is the usable
        // case, where the state line shows the threshold instead: manJianMoney 5000 becomes
        // "满50元可用".
        List<MemberVoucher> vouchers = fromJson("[{\"voucherName\":\"满100减10\",\"voucherFaceValue\":1000,\"status\":1},"
                + "{\"voucherName\":\"b\",\"status\":3},{\"voucherName\":\"c\",\"status\":30},"
                + "{\"voucherName\":\"八五折\",\"voucherType\":1,\"discountStr\":\"8.5\",\"status\":2,\"manJian\":true,\"manJianMoney\":5000,"
                + "\"voucherUseType\":1,\"voucherEffectiveTimes\":[{\"begin\":1735660800000,\"end\":1767196800000}]}]", MemberVoucher.class);
        RecyclerView recyclerView = ReserveViews.recycler(activity, new VoucherAdapter2(activity, vouchers));
        assertEquals("¥10", text(row(recyclerView, 0), R.id.voucher_value));
        assertEquals("已使用", text(row(recyclerView, 0), R.id.voucher_status));
        assertEquals("已作废", text(row(recyclerView, 1), R.id.voucher_status));
        assertEquals("已过期", text(row(recyclerView, 2), R.id.voucher_status));
        View usable = row(recyclerView, 3);
        assertEquals("8.5折", text(usable, R.id.voucher_value));
        assertEquals("满50元可用", text(usable, R.id.voucher_status));
        assertEquals("全部项目可用", text(usable, R.id.voucher_desc));
        assertEquals(validTime(1735660800000L, 1767196800000L), text(usable, R.id.voucher_expire));
        assertEquals(View.GONE, usable.findViewById(R.id.voucher_btn).getVisibility());
        assertEquals(View.GONE, usable.findViewById(R.id.voucher_label).getVisibility());

        // A positive width shows the check box is laid out and visible on a usable row.
        assertTrue(usable.findViewById(R.id.checkbox).getWidth() > 0);
        ((CheckBox) usable.findViewById(R.id.checkbox)).setChecked(true);
        // Checking the box writes through to the model object in the list.
        assertTrue(vouchers.get(3).isChecked());
        // The list is laid out again so the rows reflect the first check before another box is
        // touched.
        layout(recyclerView);
        ((CheckBox) row(recyclerView, 0).findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(vouchers.get(0).isChecked());
        // Checking a second voucher clears the first, so at most one stays checked.
        assertFalse(vouchers.get(3).isChecked());
    }
}
