/*
 * Tests the order adapters: a plain order list, an order list with action buttons, split-package
 * rows together with the logistics text helper, and the order trace timeline. Orders are parsed
 * from JSON with Gson and shown through ShownList on a plain Robolectric Activity. Amounts are in
 * cents and are displayed in yuan with two decimals. OrderActionListener receives
 * "position:action" for most buttons, but the rider-call button starts an activity itself.
 */
package com.ixdelin.mobile.module.business.adapter;

import static com.ixdelin.mobile.module.business.ShownList.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.ShownList;
import com.ixdelin.mobile.module.business.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.business.helpers.OrderActionListener;
import com.ixdelin.mobile.module.business.helpers.OrderLogisticsUtil;
import com.ixdelin.mobile.module.business.models.Order;
import com.ixdelin.mobile.module.business.models.OrderSplit;
import com.ixdelin.mobile.module.business.models.OrderTrace;
import com.ixdelin.mobile.module.common.activities.ExpressWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrderAdaptersTest {

    /**
     * Creation time in epoch milliseconds. Dates are checked by formatting this value in the
     * default time zone, the same way the rows show it, so the result does not depend on the
     * machine's zone.
     */
    private static final long CREATED = 1735700000000L;
    // waiting for payment; sent by courier; delivered by a rider, on its way
    private static final String ORDERS = "[{\"id\":\"5001\",\"mallId\":\"m1\",\"mallTitle\":\"绿野生鲜\",\"orderStatus\":1,"
            + "\"express\":1,\"realPrice\":13980,\"freightFee\":800,\"createdAt\":" + CREATED + ","
            + "\"items\":[{\"productId\":101,\"title\":\"有机大米 5kg\",\"price\":6990,\"count\":2}]},"
            + "{\"id\":\"5002\",\"mallId\":\"m1\",\"mallTitle\":\"绿野生鲜\",\"orderStatus\":3,\"express\":1,"
            + "\"realPrice\":3900,\"expressCompanyCode\":\"shunfeng\",\"expressNum\":\"SF1001\",\"createdAt\":" + CREATED + ","
            + "\"items\":[{\"productId\":102,\"title\":\"土鸡蛋 30枚\",\"price\":3900,\"count\":1}]},"
            + "{\"id\":\"5003\",\"mallId\":\"m2\",\"mallTitle\":\"花语小店\",\"orderStatus\":11,\"express\":3,"
            + "\"realPrice\":12800,\"freightFee\":500,\"distInfo\":{\"shipperPhone\":\"13800000000\"},\"createdAt\":" + CREATED + ","
            + "\"items\":[{\"productId\":103,\"title\":\"同城鲜花束\",\"price\":12800,\"count\":1}]}]";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Keeps the generic element type that a TypeToken carries, which a plain Class could not
     * express.
     */
    private static <T> T fromJson(String json, TypeToken<T> type) {
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void ordersInDifferentStatesShowTheirStatusAndButtons() {
        List<Order> orders = fromJson(ORDERS, new TypeToken<List<Order>>() {
        });

        // the simple list
        ListView simple = ShownList.list(activity, new OrderAdapter(activity, orders));
        View unpaid = simple.getChildAt(0);
        assertEquals("绿野生鲜", text(unpaid, R.id.mall_title));
        assertEquals("待付款", text(unpaid, R.id.item_order_state));
        // realPrice 13980 and freightFee 800 give ¥139.80 and ¥8.00. The item count of 2 comes
        // from the single item's count.
        assertEquals("共2件商品 合计：¥139.80（含运费¥8.00）", text(unpaid, R.id.order_detail_info));
        assertEquals("下单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(CREATED)), text(unpaid, R.id.order_ts));
        assertEquals("x2", text(unpaid, R.id.item_order_product_no));
        assertEquals("待收货", text(simple.getChildAt(1), R.id.item_order_state));
        // The third order, with express 3, labels its fee 配送费 rather than 运费.
        assertEquals("共1件商品 合计：¥128.00（含配送费¥5.00）", text(simple.getChildAt(2), R.id.order_detail_info));
        // Tapping the products area opens OrderDetailActivity with the order id.
        unpaid.findViewById(R.id.item_order_products).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", detail.getStringExtra("id"));

        // the list with actions
        OrderAdapter2 adapter = new OrderAdapter2(activity, orders);
        final List<String> actions = new ArrayList<>();
        adapter.setListener(new OrderActionListener() {
            @Override
            public void onOrderAction(int position, int action) {
                actions.add(position + ":" + action);
            }
        });
        RecyclerView list = ShownList.recycler(activity, adapter);
        // OrderAdapter2 rows are the RecyclerView's children, read with getChildAt in list order.
        unpaid = list.getChildAt(0);
        assertEquals("待付款", text(unpaid, R.id.item_order_state));
        assertEquals("取消订单", text(unpaid, R.id.order_btn_1));
        assertEquals(View.GONE, unpaid.findViewById(R.id.order_btn_2).getVisibility());
        assertEquals("去支付", text(unpaid, R.id.order_btn_3));
        View sent = list.getChildAt(1);
        assertEquals("待收货", text(sent, R.id.item_order_state));
        assertEquals("查看物流", text(sent, R.id.order_btn_1));
        assertEquals("再次购买", text(sent, R.id.order_btn_2));
        assertEquals("确认收货", text(sent, R.id.order_btn_3));
        // The third order, in state 11 with express 3, shows the rider state and a button to call
        // the rider.
        View riding = list.getChildAt(2);
        assertEquals("骑手配送中", text(riding, R.id.item_order_state));
        assertEquals("联系骑手", text(riding, R.id.order_btn_1));

        // The six clicks produce six records in the same order, and the rider order's third button
        // also reports 4.
        unpaid.findViewById(R.id.order_btn_3).performClick();
        unpaid.findViewById(R.id.order_btn_1).performClick();
        sent.findViewById(R.id.order_btn_1).performClick();
        sent.findViewById(R.id.order_btn_2).performClick();
        sent.findViewById(R.id.order_btn_3).performClick();
        riding.findViewById(R.id.order_btn_3).performClick();
        // pay 1, cancel 2, logistics 8, buy again 4, received 5
        assertEquals("[0:1, 0:2, 1:8, 1:4, 1:5, 2:4]", actions.toString());

        // calling the rider is done here, not by the listener
        riding.findViewById(R.id.order_btn_1).performClick();
        // The dial intent carries distInfo.shipperPhone as a tel: URI. The action count stays at
        // 6, so the listener was not called.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        assertEquals(6, actions.size());
    }

    @Test
    public void splitPackagesAndTheLogisticsText() {
        // Package 1 has empty tracking fields and carries a gift item; package 2 has a courier
        // code and a tracking number.
        String packages = "[{\"id\":1,\"expressCompanyCode\":\"\",\"expressNum\":\"\",\"items\":[{\"title\":\"有机大米 5kg\","
                + "\"price\":6990,\"count\":1},{\"title\":\"环保袋\",\"gift\":true,\"count\":1}]},"
                + "{\"id\":2,\"expressCompanyCode\":\"zhongtong\",\"expressNum\":\"ZT2002\",\"items\":[{\"title\":\"土鸡蛋 30枚\","
                + "\"price\":3900,\"count\":2}]}]";
        List<OrderSplit> splits = fromJson(packages, new TypeToken<List<OrderSplit>>() {
        });
        // The adapter is given the order id 5002, which it passes on when a package is opened.
        RecyclerView list = ShownList.recycler(activity, new OrderSplitAdapter(splits, "5002"));
        View first = list.getChildAt(0);
        // Packages are named by their position, counting from 1.
        assertEquals("包裹1", text(first, R.id.package_name));
        ViewGroup items = (ViewGroup) first.findViewById(R.id.package_products);
        assertEquals(2, items.getChildCount());
        assertEquals("¥69.90", text(items.getChildAt(0), R.id.item_order_product_price));
        // A gift item shows 赠品 in place of a price.
        assertEquals("赠品", text(items.getChildAt(1), R.id.item_order_product_price));
        View second = list.getChildAt(1);
        // The courier code zhongtong is shown as the courier's name.
        assertEquals("快递公司： 中通快递", text(second, R.id.package_express_company));
        assertEquals("快递单号： ZT2002", text(second, R.id.package_express_code));
        assertEquals("x2", text(second, R.id.item_order_product_no));
        // Tapping a package opens ExpressWebActivity with its tracking number, its courier code,
        // the order id, the package id as a string and the package name.
        second.findViewById(R.id.package_layout).performClick();
        Intent express = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressWebActivity.class.getName(), express.getComponent().getClassName());
        assertEquals("ZT2002", express.getStringExtra("id"));
        assertEquals("zhongtong", express.getStringExtra("type"));
        assertEquals("5002", express.getStringExtra("order_id"));
        assertEquals("2", express.getStringExtra("package_id"));
        assertEquals("包裹2", express.getStringExtra("title"));

        // a split order: the first package with a tracking number; an unsplit one: its own number
        Order split = new Gson().fromJson("{\"orderSplitType\":1,\"expressCompanyCode\":\"shunfeng\",\"expressNum\":\"SF1\","
                + "\"memberOrderSplitLogisticsList\":" + packages + "}", Order.class);
        // For a split order, the text comes from the first package that has a tracking number,
        // which is package 2, and not from the order's own SF1.
        assertTrue(OrderLogisticsUtil.hasLogistics(split));
        assertEquals("(中通快递 ZT2002)", OrderLogisticsUtil.getLogisticsText(split));
        // An order without orderSplitType uses its own courier and tracking number.
        Order single = new Gson().fromJson("{\"expressCompanyCode\":\"shunfeng\",\"expressNum\":\"SF1001\"}", Order.class);
        assertEquals("(顺丰速运 SF1001)", OrderLogisticsUtil.getLogisticsText(single));
        // A split order whose packages carry no tracking data has no logistics and an empty text.
        Order none = new Gson().fromJson("{\"orderSplitType\":1,\"memberOrderSplitLogisticsList\":[{\"id\":1}]}", Order.class);
        assertFalse(OrderLogisticsUtil.hasLogistics(none));
        assertEquals("", OrderLogisticsUtil.getLogisticsText(none));
    }

    /**
     * Wraps a traces array into an OrderTrace and passes status as the order's current status.
     */
    private ListView traceOf(String traces, int status) {
        return ShownList.list(activity, new OrderTraceAdapter(activity,
                new Gson().fromJson("{\"traces\":" + traces + "}", OrderTrace.class), status));
    }

    /**
     * Collects the state label of each laid-out row, from top to bottom.
     */
    private static List<String> states(ListView list) {
        List<String> states = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            states.add(text(list.getChildAt(i), R.id.order_trace_state));
        }
        return states;
    }

    @Test
    public void orderTraceNewestFirstFillingInTheStepsItImplies() {
        // Four traces, given oldest first, become six rows shown newest first, because the adapter
        // fills in the steps that the traced ones imply.
        ListView list = traceOf("[{\"status\":1,\"time\":" + CREATED + "},{\"status\":17,\"time\":" + (CREATED + 60000)
                + "},{\"status\":2,\"time\":" + (CREATED + 120000) + "},{\"status\":10,\"time\":" + (CREATED + 180000) + "}]", 10);
        assertEquals("[骑手已接单, 商家已接单，等待骑手接单, 等待商家接单, 订单已付款, 等待付款, 订单已提交]", states(list).toString());
        // The newest row shows the time of the last trace, the current marker and no line above
        // it. The oldest row shows the past marker and no line below it.
        View newest = list.getChildAt(0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(CREATED + 180000)), text(newest, R.id.order_trace_time));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.order_trace_state_now).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.head_line).getVisibility());
        View oldest = list.getChildAt(5);
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.order_trace_state_past).getVisibility());
        assertEquals(View.GONE, oldest.findViewById(R.id.foot_line).getVisibility());

        // only "on its way" is known: the earlier steps are filled in
        assertEquals("[骑手配送中, 骑手已接单, 商家已接单，等待骑手接单, 等待商家接单, 订单已付款, 等待付款, 订单已提交]",
                states(traceOf("[{\"status\":11,\"time\":" + CREATED + "}]", 11)).toString());
        // an unpaid order shows only that it was placed
        assertEquals("[订单已提交]", states(traceOf("[{\"status\":1,\"time\":" + CREATED + "}]", 1)).toString());
    }
}
