/*
 * Checks the three voucher adapters: the shop voucher list, the validity list and the
 * single-choice list used when paying. Rows are built from Gson-parsed JSON through ShownList and
 * read back by view id. Receiving a voucher depends on who is logged in: a guest's click starts
 * the login route, while a logged-in click goes through the backend rule. awaitText then polls
 * until the first row rebinds as received. The select list is checked for keeping exactly one
 * voucher checked as clicks move between rows.
 */
package com.ixdelin.mobile.module.business.adapter;

import static com.ixdelin.mobile.module.business.ShownList.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.ShownList;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.util.AccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each test gets a fresh activity and a backend that is running; setUp logs out, so tests start as
 * a guest unless they save an account.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherAdaptersTest {

    // v1 (100 off 10, valid 7 days once received) and v2 (5 off, the platform's, already received)
    private static final String VOUCHERS = "[{\"objectId\":\"v1\",\"name\":\"满100减10\",\"faceValue\":1000,\"manJian\":true,"
            + "\"manJianMoney\":10000,\"useType\":1,\"mallType\":1,\"giveSource\":1,\"voucherEffectiveDateType\":1,"
            + "\"effectiveDays\":7,\"get\":false},"
            + "{\"objectId\":\"v2\",\"name\":\"无门槛5元\",\"faceValue\":500,\"manJian\":false,\"useType\":2,\"mallType\":1,"
            + "\"giveSource\":2,\"effectiveTimes\":[{\"begin\":1735660800000,\"end\":1767196800000}],\"get\":true}]";

    /**
     * Runs around each test; receive clicks are answered through it, which is why their results
     * are awaited and not read at once.
     */
    @Rule
    public final Backend.Running backend = new Backend.Running();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first test depends on starting as a guest, so any account saved by an earlier run is
        // cleared here.
        AccountManager.getInstance().logout(activity);
    }

    private static List<Voucher> vouchers() {
        return new Gson().fromJson(VOUCHERS, new TypeToken<List<Voucher>>() {
        }.getType());
    }

    /**
     * Polls through Backend.await until the first child's view with the given id shows the
     * expected text; "not" plus the text is the message if it never does. It always reads child 0,
     * where v1 is shown.
     */
    private void awaitText(final RecyclerView list, final int id, final String expected) {
        Backend.await("not " + expected, new Backend.Condition() {
            @Override
            public boolean met() {
                return expected.equals(text(list.getChildAt(0), id));
            }
        });
    }

    @Test
    public void shopVouchersAreReceivedOnceLoggedIn() {
        RecyclerView list = ShownList.recycler(activity, new VoucherAdapter(vouchers()));
        View fresh = list.getChildAt(0);
        // Face value 1000 cents shows as ¥10 with no decimals, and manJianMoney 10000 becomes the
        // 100 yuan threshold.
        assertEquals("¥10", text(fresh, R.id.voucher_value));
        assertEquals("满100元可用", text(fresh, R.id.voucher_status));
        assertEquals("店铺优惠券", text(fresh, R.id.voucher_title));
        assertEquals("立即领取", text(fresh, R.id.voucher_btn));
        View received = list.getChildAt(1);
        assertEquals("¥5", text(received, R.id.voucher_value));
        // v2 has no threshold, so its status line is hidden rather than left empty.
        assertEquals(View.GONE, received.findViewById(R.id.voucher_status).getVisibility());
        assertEquals("已领取", text(received, R.id.voucher_btn));

        // a guest is sent to log in
        fresh.performClick();
        // For a guest the click starts only the login route by its data string; the voucher is not
        // received.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("://module.account.login"));
        // Saving an account string logs u1 in. The row is fetched again because the list may have
        // rebound it since the first click.
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"type\":1}");
        list.getChildAt(0).performClick();
        awaitText(list, R.id.voucher_btn, "已领取");
    }

    @Test
    public void voucherListShowsValidityScopeAndTheReceivedState() {
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"type\":1}");
        List<Voucher> vouchers = vouchers();
        // VoucherAdapter2 is given the same list object that is checked at the end, to see the
        // received state written back into the model.
        RecyclerView list = ShownList.recycler(activity, new VoucherAdapter2(vouchers));
        View fresh = list.getChildAt(0);
        assertEquals("满100减10", text(fresh, R.id.voucher_title));
        // giveSource 1 labels a shop voucher and 2 a platform voucher; useType 1 covers all goods.
        assertEquals("店铺券", text(fresh, R.id.voucher_label));
        assertEquals("全部商品可用", text(fresh, R.id.voucher_desc));
        // voucherEffectiveDateType 1 with effectiveDays 7 shows a relative period and no dates.
        assertEquals("领取后7天内有效", text(fresh, R.id.voucher_expire));
        assertTrue(fresh.findViewById(R.id.voucher_btn).isEnabled());
        View received = list.getChildAt(1);
        // the platform's voucher: its scope is the shops
        assertEquals("平台券", text(received, R.id.voucher_label));
        assertEquals("全部店铺可用", text(received, R.id.voucher_desc));
        SimpleDateFormat day = new SimpleDateFormat("yy/MM/dd");
        // Fixed ranges print both ends as yy/MM/dd, formatted here with the default time zone as
        // well.
        assertEquals("有效期：  " + day.format(new Date(1735660800000L)) + " - " + day.format(new Date(1767196800000L)),
                text(received, R.id.voucher_expire));
        assertEquals("已领取", text(received, R.id.voucher_btn));
        // A received voucher's button is disabled as well as relabelled.
        assertFalse(received.findViewById(R.id.voucher_btn).isEnabled());

        // receiving v1: the dates come back from the server
        fresh.findViewById(R.id.voucher_btn).performClick();
        awaitText(list, R.id.voucher_btn, "已领取");
        // Receiving fills the Voucher in place: isGet turns true and the one validity range from
        // the response is added.
        assertTrue(vouchers.get(0).isGet());
        assertEquals(1, vouchers.get(0).getEffectiveTimes().size());
        assertFalse(list.getChildAt(0).findViewById(R.id.voucher_btn).isEnabled());
    }

    @Test
    public void choosingAVoucherUnchoosesTheOthersAndAnEmptyListShowsNothing() {
        // v1 starts checked and v2 not; v2 is a platform voucher limited by mallType 2.
        List<MemberVoucher> vouchers = new Gson().fromJson("[{\"voucherId\":\"v1\",\"voucherName\":\"满100减10\","
                + "\"voucherFaceValue\":1000,\"manJian\":true,\"manJianMoney\":10000,\"voucherUseType\":1,\"checked\":true},"
                + "{\"voucherId\":\"v2\",\"voucherName\":\"无门槛5元\",\"voucherFaceValue\":500,\"voucherUseType\":2,"
                + "\"giveSource\":2,\"mallType\":2}]", new TypeToken<List<MemberVoucher>>() {
                }.getType());
        RecyclerView list = ShownList.recycler(activity, new VoucherSelectAdapter(activity, vouchers));
        View second = list.getChildAt(1);
        // The select list swaps the receive button for a checkbox.
        assertEquals(View.VISIBLE, second.findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.voucher_btn).getVisibility());
        assertEquals("满100元可用", text(list.getChildAt(0), R.id.voucher_status));
        assertEquals("全部商品可用", text(list.getChildAt(0), R.id.voucher_desc));
        // Compared with v2 in the other list (useType 2, mallType 1, shown as all shops), mallType
        // 2 here gives the partial-shops text.
        assertEquals("部分店铺可用", text(second, R.id.voucher_desc));
        assertEquals("¥5", text(second, R.id.voucher_value));

        // Checking one voucher unchecks the other in the models, so at most one stays chosen.
        second.findViewById(R.id.checkbox).performClick();
        assertFalse(vouchers.get(0).isChecked());
        assertTrue(vouchers.get(1).isChecked());
        // and back and forth
        ShadowLooper.idleMainLooper();
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        ShadowLooper.idleMainLooper();
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        assertFalse(vouchers.get(0).isChecked());
        assertTrue(vouchers.get(1).isChecked());

        // Empty lists build no rows and do not fail in either adapter.
        assertEquals(0, ShownList.recycler(activity, new VoucherSelectAdapter(activity, new ArrayList<MemberVoucher>())).getChildCount());
        assertEquals(0, ShownList.recycler(activity, new VoucherAdapter2(new ArrayList<Voucher>())).getChildCount());
    }
}
