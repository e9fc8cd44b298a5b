/*
 * Binds cashier orders, parsed from JSON with Gson, into CashierOrderAdapter and
 * CashierDetailAdapter, then checks the rows through their texts, visibilities and clicks.
 * ShownList.list places an adapter in a ListView on a plain Robolectric Activity that is built
 * afresh before each test. ShownList.text reads the text of one view inside a row. The h1600dp
 * qualifier gives the screen a height of 1600dp, leaving room for every row that is read with
 * getChildAt to be laid out.
 */
package com.ixdelin.mobile.module.business.adapter;

import static com.ixdelin.mobile.module.business.ShownList.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.ShownList;
import com.ixdelin.mobile.module.business.activities.CashierOrderDetailActivity;
import com.ixdelin.mobile.module.business.helpers.OrderActionListener;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CashierAdaptersTest {

    /**
     * A paid order (status 2) with every shop field and the member name, but no member phone; both
     * tests use it. Prices are in cents, so payPrice 8800 is shown as ¥88.00.
     */
    private static final String PAID_AT_SHOP = "{\"billNum\":\"C002\",\"mallName\":\"花语小店\",\"mallTel\":\"020-88886666\","
            + "\"mallAddress\":\"天河路1号\",\"memberName\":\"小明\",\"payPrice\":8800,\"status\":2,\"createdAt\":1735700000000}";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void cashierOrdersShowTheirStateAndActions() {
        // Three states: C001 is unpaid (status 1, and 1250 cents shows as ¥12.50), C002 is paid,
        // and C003 is closed (status 4), carrying only its number and status.
        List<CashierCreateInfo> orders = new Gson().fromJson("[{\"billNum\":\"C001\",\"mallName\":\"绿野生鲜\",\"payPrice\":1250,"
                + "\"status\":1,\"createdAt\":1735700000000}," + PAID_AT_SHOP + ",{\"billNum\":\"C003\",\"status\":4}]",
                new TypeToken<List<CashierCreateInfo>>() {
                }.getType());
        CashierOrderAdapter adapter = new CashierOrderAdapter(activity, orders);
        final List<String> actions = new ArrayList<>();
        // Each action is recorded as "position:action", so the assertion below checks both the row
        // that raised it and the code it sent.
        adapter.setListener(new OrderActionListener() {
            @Override
            public void onOrderAction(int position, int action) {
                actions.add(position + ":" + action);
            }
        });
        ListView list = ShownList.list(activity, adapter);

        View unpaid = list.getChildAt(0);
        assertEquals("订单号：C001", text(unpaid, R.id.tv_order_no));
        assertEquals("待支付", text(unpaid, R.id.tv_order_state));
        assertEquals("绿野生鲜", text(unpaid, R.id.item_order_product_title));
        assertEquals("¥12.50", text(unpaid, R.id.tv_order_product_price));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.order_btn_1).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.order_btn_2).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.order_btn_3).getVisibility());
        View paid = list.getChildAt(1);
        assertEquals("已支付", text(paid, R.id.tv_order_state));
        assertEquals(View.GONE, paid.findViewById(R.id.order_btn_2).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.order_btn_3).getVisibility());
        assertEquals("已关闭", text(list.getChildAt(2), R.id.tv_order_state));

        // The recorded codes give the mapping: an unpaid order's second button sends 1 and its
        // first button sends 2, while a paid order's third button sends 0.
        unpaid.findViewById(R.id.order_btn_2).performClick();
        unpaid.findViewById(R.id.order_btn_1).performClick();
        paid.findViewById(R.id.order_btn_3).performClick();
        // pay 1, cancel 2, delete 0
        assertEquals("[0:1, 0:2, 1:0]", actions.toString());

        // Tapping the row body starts CashierOrderDetailActivity for a result and hands over the
        // whole order as JSON in the "cashierOrder" extra.
        paid.findViewById(R.id.rl_order).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CashierOrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertTrue(detail.intent.getStringExtra("cashierOrder").contains("\"billNum\":\"C002\""));
    }

    @Test
    public void cashierOrderDetailListsTheShopThePaymentAndTheBuyer() {
        // The detail adapter turns one order into eight key/value rows. The indices checked here
        // are 0 shop name, 1 shop phone, 3 bill number, 5 amount paid, 6 member name and 7 member
        // phone.
        ListView list = ShownList.list(activity, new CashierDetailAdapter(activity, new Gson().fromJson(PAID_AT_SHOP, CashierCreateInfo.class)));
        assertEquals(8, list.getCount());
        assertEquals("店铺名称", text(list.getChildAt(0), R.id.tv_key));
        assertEquals("花语小店", text(list.getChildAt(0), R.id.tv_value));
        assertEquals("020-88886666", text(list.getChildAt(1), R.id.tv_value));
        assertEquals("C002", text(list.getChildAt(3), R.id.tv_value));
        assertEquals("实付金额", text(list.getChildAt(5), R.id.tv_key));
        assertEquals("¥88.00", text(list.getChildAt(5), R.id.tv_value));
        assertEquals("小明", text(list.getChildAt(6), R.id.tv_value));
        // no phone given
        assertEquals("", text(list.getChildAt(7), R.id.tv_value));
    }
}
