/*
 * Exercises the member-area adapters in Robolectric: levels, menu rows, the four-page pager,
 * vouchers and point purchases. Where an adapter reads the current account from AccountManager,
 * the test stores the account it needs beforehand. Taps are checked through the intents
 * Robolectric records. The voucher transfer runs against a local backend that its test starts and
 * stops itself. Times read in Asia/Shanghai through the zone rule.
 */
package com.ixdelin.mobile.module.account.adapter;

import static com.ixdelin.mobile.module.account.adapter.AdapterHost.await;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.read;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.show;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.VoucherDetailActivity;
import com.ixdelin.mobile.module.account.fragments.MemberPageFragment;
import com.ixdelin.mobile.module.account.models.BuyPoint;
import com.ixdelin.mobile.module.account.models.MemberLevel;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;
import com.ixdelin.mobile.module.common.models.MemberMenuItem;
import com.ixdelin.mobile.module.common.models.MemberVoucher;
import com.ixdelin.mobile.module.common.util.AccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MemberAdaptersTest {

    @Rule
    public final TestRule timeZone = new AdapterHost.TimeZoneRule("Asia/Shanghai");

    private BaseActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Reads the text colour in effect, used to tell the member's own level from a higher one.
     */
    private int textColor(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void levelsAboveTheMembersOwnCanBeBought() {
        // The member holds level id 2, and every level row is compared against it.
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"level\":{\"id\":2}}");
        // expireTime is a duration in ms: 2592000000 / 86400000 = 30 days and 31536000000 /
        // 86400000 = 365 days. The value -1 hides the range.
        MemberLevelAdapter adapter = new MemberLevelAdapter(read("["
                // a level that never expires has no range
                + "{'id':1,'name':'普通会员','amount':0,'expireTime':-1},"
                + "{'id':2,'name':'黄金会员','amount':9900,'expireTime':2592000000},"
                + "{'id':3,'name':'钻石会员','amount':29900,'expireTime':31536000000}]", new TypeToken<List<MemberLevel>>() {
        }), activity);
        final List<Integer> bought = new ArrayList<>();
        adapter.setBuyListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bought.add(position);
            }
        });
        RecyclerView list = show(activity, adapter);
        // loadUserLevel is called after the list is shown. The looper is then idled, so whatever
        // it posts reaches the rows before they are read.
        adapter.loadUserLevel();
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getChildCount());

        View basic = list.getChildAt(0);
        assertEquals("普通会员", text(basic, R.id.tv_name));
        assertEquals(View.GONE, basic.findViewById(R.id.tv_range).getVisibility());
        // Prices are in cents: 0 shows 0.00 and 9900 shows 99.00.
        assertEquals("¥0.00", text(basic, R.id.tv_price));

        View current = list.getChildAt(1);
        assertEquals("30天 / ", text(current, R.id.tv_range));
        assertEquals("¥99.00", text(current, R.id.tv_price));
        int gray = activity.getResources().getColor(R.color.text_color_gray);
        // The member's own level is drawn gray, while a higher level uses the major colour.
        assertEquals(gray, textColor(current, R.id.tv_name));

        View higher = list.getChildAt(2);
        assertEquals("365天 / ", text(higher, R.id.tv_range));
        assertEquals(activity.getResources().getColor(R.color.r_color_major), textColor(higher, R.id.tv_name));

        // Tapping buy on the member's own level is ignored. Only the higher level, at position 2,
        // reaches the listener.
        current.findViewById(R.id.tv_buy).performClick();
        higher.findViewById(R.id.tv_buy).performClick();
        assertEquals(1, bought.size());
        assertEquals(2, (int) bought.get(0));
    }

    @Test
    public void menuRowsFallBackToTheOriginalNameAndHideMissingIcons() {
        // The second item has an empty name and icon, with both flags false, to drive every
        // fallback.
        ArrayList<MemberMenuItem> items = new ArrayList<>(read("["
                + "{'name':'我的订单','oname':'订单','icon':'img.example/order.png','split':true,'showRed':true},"
                + "{'name':'','oname':'收货地址','icon':'','split':false,'showRed':false}]", new TypeToken<List<MemberMenuItem>>() {
        }));
        RecyclerView list = show(activity, new MemberMenuAdapter(activity, 0, items));
        assertEquals(2, list.getChildCount());

        View orders = list.getChildAt(0);
        assertEquals("我的订单", text(orders, R.id.member_menu_title));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.member_menu_icon).getVisibility());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.member_menu_split).getVisibility());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.member_menu_red_point).getVisibility());

        View address = list.getChildAt(1);
        // An empty name falls back to oname. An empty icon and split false hide their views, while
        // showRed false keeps the red point's space as INVISIBLE.
        assertEquals("收货地址", text(address, R.id.member_menu_title));
        assertEquals(View.GONE, address.findViewById(R.id.member_menu_icon).getVisibility());
        assertEquals(View.GONE, address.findViewById(R.id.member_menu_split).getVisibility());
        assertEquals(View.INVISIBLE, address.findViewById(R.id.member_menu_red_point).getVisibility());

        // Mode 1 uses the grid layout with its own name view, and the same name fallback applies
        // there.
        RecyclerView grid = show(activity, new MemberMenuAdapter(activity, 1, items));
        assertEquals("我的订单", text(grid.getChildAt(0), R.id.name));
        assertEquals("收货地址", text(grid.getChildAt(1), R.id.name));
    }

    @Test
    public void memberPagerHoldsFourPages() {
        ViewPager pager = new ViewPager(activity);
        // The pager gets a generated id because fragments are attached to their container by id.
        pager.setId(View.generateViewId());
        pager.setAdapter(new MemberPagerAdapter(activity.getSupportFragmentManager()));
        activity.setContentView(pager);
        ShadowLooper.idleMainLooper();
        assertEquals(4, pager.getAdapter().getCount());

        // On the last page, the pager keeps that page and its neighbour attached by default. Their
        // type arguments must include 3 and 4.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        List<Integer> types = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The support fragment manager's list can hold null slots, hence the null check before
            // reading arguments.
            if (fragment != null && fragment.isAdded()) {
                assertTrue(fragment instanceof MemberPageFragment);
                types.add(fragment.getArguments().getInt("type"));
            }
        }
        assertTrue(types.contains(3));
        assertTrue(types.contains(4));
    }

    @Test
    public void vouchersShowTheirStateAndAUsableOneIsSharedWithTheShareDomain() throws IOException {
        // Four vouchers with statuses 2, 1, 30 and 3. Only the first carries validity periods and
        // a giving code.
        List<MemberVoucher> vouchers = read("["
                + "{'voucherId':'v1','voucherName':'满100减10','voucherType':0,'voucherFaceValue':1000,'manJian':true,"
                + "'manJianMoney':10000,'voucherUseType':2,'status':2,'giveItemType':1,'giveSource':2,'mallType':1,"
                + "'shareType':true,'givingCode':'G123','voucherEffectiveTimes':[{'begin':1735660800000,'end':1736265600000}]},"
                // no validity periods sent
                + "{'voucherId':'v2','voucherName':'八五折券','voucherType':1,'discountStr':'8.5','voucherUseType':1,'status':1,"
                + "'giveItemType':2,'giveSource':1},"
                + "{'voucherId':'v3','voucherName':'无门槛5元','voucherType':0,'voucherFaceValue':500,'status':30,'giveSource':1},"
                + "{'voucherId':'v4','voucherName':'新人券','voucherType':0,'voucherFaceValue':800,'status':3,'giveSource':1}]",
                new TypeToken<List<MemberVoucher>>() {
                });
        RecyclerView list = show(activity, new MemberVoucherAdapter(true, activity, vouchers));
        assertEquals(4, list.getChildCount());

        View usable = list.getChildAt(0);
        // voucherType 0 shows the face value in yuan, so 1000 cents gives 10. A manJianMoney of
        // 10000 gives a spending threshold of 100.
        assertEquals("¥10", text(usable, R.id.voucher_value));
        assertEquals("满100元可用", text(usable, R.id.voucher_status));
        assertEquals("满100减10", text(usable, R.id.voucher_title));
        assertEquals("平台券", text(usable, R.id.voucher_label));
        assertEquals("全部店铺可用", text(usable, R.id.voucher_desc));
        // The period runs from begin to end, which are 604800000 ms (seven days) apart, printed as
        // yy/MM/dd in local time.
        assertEquals("有效期：  25/01/01 - 25/01/08", text(usable, R.id.voucher_expire));
        assertEquals("转赠", text(usable, R.id.voucher_btn));
        assertEquals(View.GONE, usable.findViewById(R.id.iv_icon).getVisibility());

        View used = list.getChildAt(1);
        // voucherType 1 shows discountStr followed by the discount word instead of an amount.
        assertEquals("8.5折", text(used, R.id.voucher_value));
        assertEquals("店铺券", text(used, R.id.voucher_label));
        assertEquals("全部项目可用", text(used, R.id.voucher_desc));
        // With no periods sent, the expiry line keeps only its label and a space.
        assertEquals("有效期： ", text(used, R.id.voucher_expire));
        // Only the usable status 2 gets the transfer button. The other vouchers hide it and show
        // the status icon instead.
        assertEquals(View.GONE, used.findViewById(R.id.voucher_btn).getVisibility());
        assertEquals(View.VISIBLE, used.findViewById(R.id.iv_icon).getVisibility());
        assertEquals("已使用", text(used, R.id.voucher_status));
        assertEquals("已过期", text(list.getChildAt(2), R.id.voucher_status));
        assertEquals("已作废", text(list.getChildAt(3), R.id.voucher_status));

        // Tapping a row opens the voucher detail, with the voucher as a serializable extra.
        used.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoucherDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v2", ((MemberVoucher) detail.getSerializableExtra("voucher")).getVoucherId());

        // the transfer link is moved onto the share domain the server names, then copied
        BackendServer server = Backend.start();
        try {
            // The transfer asks the backend for the share domain first, so the choice dialog
            // appears only after that reply, and the test polls for it.
            usable.findViewById(R.id.voucher_btn).performClick();
            await("no share dialog", new AdapterHost.Check() {
                @Override
                public boolean done() {
                    return ShadowDialog.getLatestDialog() instanceof AlertDialog;
                }
            });
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The first choice copies a link built from the server's share domain and the giving
            // code G123.
            shadowOf(choices).performItemClick(0);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("https://share.example.invalid/ljf/voucher/receive/bycode?code=G123",
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            // Stops the server, then advances the looper by one second, so callbacks still posted
            // by the request run inside this test.
            server.stop();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void boughtPointsAreAddedToTheAccount() {
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"integral\":100}");
        List<BuyPoint> points = read("["
                + "{'objectId':'bp1','title':'100积分','integral':100,'price':990},"
                + "{'objectId':'bp2','title':'500积分','integral':500,'price':4500}]", new TypeToken<List<BuyPoint>>() {
        });
        BuyPointAdapter adapter = new BuyPointAdapter(activity, points);
        ListView list = show(activity, adapter);
        assertEquals(2, list.getChildCount());
        assertEquals("100积分", text(list.getChildAt(0), R.id.item_buy_point_no));
        assertEquals("￥9.90", text(list.getChildAt(0), R.id.item_buy_point_price));
        assertEquals("￥45.00", text(list.getChildAt(1), R.id.item_buy_point_price));

        // The price view, not the row, is the tap target that starts payment.
        list.getChildAt(1).findViewById(R.id.item_buy_point_price).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent carries payType 13, the price in cents as a long, the title as subject
        // and the pack's objectId.
        assertEquals(13, pay.getIntExtra("payType", 0));
        assertEquals(4500L, pay.getLongExtra("order_price", 0));
        assertEquals("500积分", pay.getStringExtra("order_subject"));
        assertEquals("bp2", pay.getStringExtra("objectId"));

        // paid: the chosen points join the account's
        adapter.exchangePoints();
        // exchangePoints adds the chosen pack to the stored integral, 100 + 500 = 600, and
        // finishes the activity. It relies on the tap above having chosen bp2.
        assertEquals(600L, ((Number) AccountManager.getInstance().getField(activity, "integral")).longValue());
        assertTrue(activity.isFinishing());
    }
}
