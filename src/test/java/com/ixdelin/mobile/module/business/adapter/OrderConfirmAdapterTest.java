/*
 * Robolectric tests for the order confirmation list of OrderConfirmActivity, run with the
 * Backend.Running rule in place. Each test parses products into ProductData, shows them through
 * OrderConfirmAdapter in a ListView and waits until the order fee has come back. It then checks
 * the rows of each shop: freight, vouchers, member discount and totals, the choice of delivery
 * mode and pickup point once an address is set, and the group dialog opened from the shopping card
 * row.
 */
package com.ixdelin.mobile.module.business.adapter;

import static com.ixdelin.mobile.module.business.ShownList.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.ShownList;
import com.ixdelin.mobile.module.business.activities.DeliveryPointActivity;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.business.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.business.fragments.OrderDialogFragment;
import com.ixdelin.mobile.module.business.models.DeliveryPoint;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.models.ReqOrderFee;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.util.AccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The 1600dp tall screen lets the ListView lay out both group rows, so getChildAt can reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderConfirmAdapterTest {

    /**
     * Prices are in cents, 6990 showing as ¥69.90; postType 1 is the courier case that the first
     * test checks.
     */
    private static final String RICE = "{\"id\":\"101\",\"title\":\"有机大米 5kg\",\"price\":6990,\"count\":1,\"mallId\":\"m1\","
            + "\"mallTitle\":\"绿野生鲜\",\"freightId\":\"f1\",\"needPost\":true,\"postType\":1}";
    // delivered by its shop
    private static final String FLOWERS = "{\"id\":\"103\",\"title\":\"同城鲜花束\",\"price\":12800,\"count\":1,\"mallId\":\"m2\","
            + "\"mallTitle\":\"花语小店\",\"freightId\":\"mf2\",\"needPost\":true,\"postType\":2}";

    @Rule
    public final Backend.Running backend = new Backend.Running();
    private ActivityController<OrderConfirmActivity> controller;
    private OrderConfirmActivity activity;
    private ListView list;

    /**
     * Logging out before saving the account gives every test the same signed-in user u1, whatever
     * an earlier test left behind.
     */
    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(OrderConfirmActivity.class).setup();
        activity = controller.get();
        AccountManager.getInstance().logout(activity);
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"type\":1}");
    }

    /** The confirmation list once the server has priced every group. */
    private OrderConfirmAdapter confirm(String products) {
        // The TypeToken keeps the generic list type, so Gson builds ProductData elements.
        ArrayList<ProductData> data = new Gson().fromJson(products, new TypeToken<ArrayList<ProductData>>() {
        }.getType());
        final OrderConfirmAdapter adapter = new OrderConfirmAdapter(activity, data);
        list = ShownList.list(activity, adapter);
        // A positive total integral is taken as the sign that the fee answer has arrived; idling
        // the main looper afterwards lets the rows redraw with it.
        Backend.await("no order fee", new Backend.Condition() {
            @Override
            public boolean met() {
                return adapter.getOrderFee().getTotalIntegral() > 0;
            }
        });
        ShadowLooper.idleMainLooper();
        return adapter;
    }

    private void awaitExpress(final String express) {
        // Rows may be rebuilt after each fee answer, so the first row is looked up again on every
        // poll.
        Backend.await("delivery not " + express, new Backend.Condition() {
            @Override
            public boolean met() {
                return express.equals(text(list.getChildAt(0), R.id.express_type));
            }
        });
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    /**
     * Two groups, one per shop. The rice group, sent by courier, shows 包邮 until an address is set,
     * one voucher worth ¥10.00 and a ¥3.50 member discount. The flowers group, delivered by its
     * shop, has none of these: 128.00 plus 5.00 delivery gives ¥133.00. The voucher row starts
     * OrderVoucherListActivity for a result with request code 20, the group's mall id, its
     * position 0 and its one item.
     */
    @Test
    public void eachShopGroupShowsItsFreightVoucherAndMemberDiscount() {
        confirm("[" + RICE + "," + FLOWERS + "]");
        View rice = list.getChildAt(0);
        assertEquals("绿野生鲜", text(rice, R.id.mall_title));
        assertEquals("¥69.90", text(rice, R.id.item_order_product_price));
        assertEquals("x1", text(rice, R.id.item_order_product_no));
        // courier: free until an address picks the freight template's modes
        assertEquals(View.VISIBLE, visibility(rice, R.id.freight_layout));
        assertEquals("包邮", text(rice, R.id.express_type));
        assertEquals("1张可用", text(rice, R.id.order_voucher_count));
        assertEquals("-¥10.00", text(rice, R.id.order_voucher_value));
        assertEquals(View.VISIBLE, visibility(rice, R.id.vip_order_discount_layout));
        assertEquals("-¥3.50", text(rice, R.id.vip_order_discount_value));
        assertEquals(View.GONE, visibility(rice, R.id.manjian_layout));
        assertEquals("无可用", text(rice, R.id.order_shopping_card_value));
        // 69.90 - member 3.50 - voucher 10.00 + delivery 8.00
        assertEquals("共1件商品 合计：¥64.40（含配送费¥8.00）", text(rice, R.id.product_detail_info));

        // the shop's own delivery: no freight choice, no voucher, no member discount
        View flowers = list.getChildAt(1);
        assertEquals("花语小店", text(flowers, R.id.mall_title));
        assertEquals(View.GONE, visibility(flowers, R.id.freight_layout));
        assertEquals("无可用", text(flowers, R.id.order_voucher_value));
        assertEquals(View.GONE, visibility(flowers, R.id.vip_order_discount_layout));
        assertEquals("共1件商品 合计：¥133.00（含配送费¥5.00）", text(flowers, R.id.product_detail_info));

        // the vouchers of the first group
        rice.findViewById(R.id.voucher_layout).performClick();
        ShadowActivity.IntentForResult vouchers = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OrderVoucherListActivity.class.getName(), vouchers.intent.getComponent().getClassName());
        assertEquals(20, vouchers.requestCode);
        assertEquals("m1", vouchers.intent.getStringExtra("mall_id"));
        assertEquals(0, vouchers.intent.getIntExtra("product_position", -1));
        ArrayList<ReqOrderFee.Item> items = vouchers.intent.getParcelableArrayListExtra("products");
        assertEquals(1, items.size());
    }

    /**
     * Setting an address with a zone code loads the freight template's modes, and the row shows
     * the first, 快递, with express code 1. Choosing the second of the two modes, 到店自提, sets code 5
     * at once, while the row text changes only after the new fee returns. The pickup row then
     * starts DeliveryPointActivity with the address id, and setDeliveryPoint for group 0 stores
     * the point's objectId and shows its name.
     */
    @Test
    public void anAddressBringsTheFreightModesAndSelfFetchAsksForAPoint() {
        final OrderConfirmAdapter adapter = confirm("[" + RICE + "]");
        adapter.setAddress(new Gson().fromJson("{\"id\":\"a1\",\"zoneCode\":440106}", Address.class));
        // the template's first mode, shown once the fee of that mode is back
        awaitExpress("快递");
        View row = list.getChildAt(0);
        assertEquals(1, adapter.getFees().get(0).getExpress());
        assertEquals(View.VISIBLE, visibility(row, R.id.express_select));
        assertEquals(View.GONE, visibility(row, R.id.self_fetch_layout));

        row.findViewById(R.id.freight_layout).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        assertEquals("到店自提", choice.getListView().getAdapter().getItem(1));
        choice.getListView().performItemClick(null, 1, 1);
        assertEquals(5, adapter.getFees().get(0).getExpress());
        awaitExpress("到店自提");
        // The row is fetched again because the ListView may have rebuilt it after the new fee.
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, visibility(row, R.id.self_fetch_layout));

        row.findViewById(R.id.self_fetch_layout).performClick();
        ShadowActivity.IntentForResult points = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeliveryPointActivity.class.getName(), points.intent.getComponent().getClassName());
        assertEquals("a1", points.intent.getStringExtra("address_id"));
        adapter.setDeliveryPoint(new Gson().fromJson("{\"objectId\":\"p1\",\"name\":\"天河城提货点\"}", DeliveryPoint.class), 0);
        // Runs pending main-thread work so the row shows the chosen point before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("天河城提货点", text(list.getChildAt(0), R.id.fetch_address));
        assertEquals("p1", adapter.getFees().get(0).getDeliveryPointId());
    }

    /**
     * The shopping card row of the second group opens OrderDialogFragment for mall m2. Its
     * ScrollView holds a LinearLayout with that group's single row, bound with the same total as
     * in the list. After recreate the fragment comes back without an adapter, dismisses itself,
     * and none is left in the new activity's fragment manager.
     */
    @Test
    public void theShoppingCardRowOpensItsGroupInADialog() {
        confirm("[" + RICE + "," + FLOWERS + "]");
        list.getChildAt(1).findViewById(R.id.shopping_card_layout).performClick();
        ShadowLooper.idleMainLooper();

        OrderDialogFragment dialog = null;
        // If several were added, the last one found is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderDialogFragment) {
                dialog = (OrderDialogFragment) fragment;
            }
        }
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("m2", dialog.getArguments().getString("mallId"));
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(0);
        assertEquals(1, rows.getChildCount());
        assertEquals("同城鲜花束", text(rows.getChildAt(0), R.id.item_order_product_title));
        assertEquals("共1件商品 合计：¥133.00（含配送费¥5.00）", text(rows.getChildAt(0), R.id.product_detail_info));

        // restored by the system (a rotation) without the order behind it, the dialog closes
        controller.recreate();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof OrderDialogFragment);
        }
    }
}
