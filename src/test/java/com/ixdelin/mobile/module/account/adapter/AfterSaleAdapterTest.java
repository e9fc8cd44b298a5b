/*
 * Drives the after-sale adapters through Robolectric and checks what each row shows and which
 * activity a tap starts, with which extras. AfterSaleAdapter shows a search header followed by one
 * row per order, and SaleProgressAdapter shows one row per request. A local backend is started
 * before every test and stopped after it, so confirming receipt makes a real request. That request
 * answers off the test thread, so its outcome is polled with AdapterHost.await rather than
 * asserted right after the click. The zone rule fixes Asia/Shanghai, so the millisecond times in
 * the JSON become the local times asserted.
 */
package com.ixdelin.mobile.module.account.adapter;

import static com.ixdelin.mobile.module.account.adapter.AdapterHost.await;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.read;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.show;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.activities.AfterSaleApplyDetailActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleProgressDetailActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleRefundActivity;
import com.ixdelin.mobile.module.account.activities.AfterSaleRefundProgressActivity;
import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.util.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The h1600dp qualifier gives a screen tall enough for every row to be laid out, so getChildCount
 * counts all of them and not only the visible ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AfterSaleAdapterTest {

    /**
     * The three orders cover the three button layouts. Status 3 has a per-product after-sale
     * button. Status 6, paid online (payMethod 2), has a refund button for the whole order. Status
     * 7, with afterSaleStatus 5, shows the order button but disabled.
     */
    private static final String ORDERS = "["
            // delivered: each product may ask for after-sale once receipt is confirmed
            + "{'id':'5001','billNum':'20250101000501','mallId':'m1','orderStatus':3,'afterSaleStatus':0,'payMethod':1,"
            + "'createdAt':1735700400000,'items':[{'orderId':'5001','billNum':'20250101000501','mallId':'m1',"
            + "'title':'有机大米 5kg','count':2,'saleServiceStatus':'0'}]},"
            // cancelled by the user after an online payment: refund for the whole order
            + "{'id':'5002','billNum':'20250101000502','mallId':'m1','orderStatus':6,'afterSaleStatus':0,'payMethod':2,"
            + "'createdAt':1735700400000,'items':[{'title':'土鸡蛋 30枚','count':1,'saleServiceStatus':'0'}]},"
            // cancelled by the shop, a request already running
            + "{'id':'5003','billNum':'20250101000503','mallId':'m1','orderStatus':7,'afterSaleStatus':5,'payMethod':1,"
            + "'createdAt':1735700400000,'items':[{'title':'鲜牛奶','count':1,'saleServiceStatus':'1'}]}]";

    /**
     * Sets the default zone for each test, so the millisecond createdAt values turn into the
     * wall-clock texts the assertions expect.
     */
    @Rule
    public final TestRule timeZone = new AdapterHost.TimeZoneRule("Asia/Shanghai");

    private BackendServer server;
    private BaseActivity activity;

    @Before
    public void setUp() throws IOException {
        // A fresh backend for each test. The receipt tests depend on it answering for order 5001
        // and not knowing order 9999.
        server = Backend.start();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Stores an account for user u1 before any adapter is built, so code that reads the
        // current account finds one.
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"nickName\":\"小林\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each order row holds its products in the item_sale_products container. Every test here looks
     * only at the first product.
     */
    private static View product(View row) {
        return ((LinearLayout) row.findViewById(R.id.item_sale_products)).getChildAt(0);
    }

    /**
     * Builds the adapter with a preset search word, which the header row echoes in its field, and
     * with the given listener.
     */
    private RecyclerView showOrders(String json, AfterSaleAdapter.OnSearchListener listener) {
        List<Order> orders = read(json, new TypeToken<List<Order>>() {
        });
        return show(activity, new AfterSaleAdapter(orders, "大米", listener));
    }

    /**
     * Taps the after-sale button of the first product in row 1, the delivered order, and accepts
     * the dialog it opens. Receipt is confirmed through that dialog's positive button.
     */
    private void confirmReceipt(RecyclerView list) {
        product(list.getChildAt(1)).findViewById(R.id.sale_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ordersShowTheirStateAndButtonsAndConfirmedReceiptOpensTheRequest() {
        final List<String> searches = new ArrayList<>();
        RecyclerView list = showOrders(ORDERS, new AfterSaleAdapter.OnSearchListener() {
            @Override
            public void onSearch(String search) {
                searches.add(search);
            }
        });
        // One search header plus three orders gives four rows.
        assertEquals(4, list.getChildCount());

        EditText search = (EditText) list.getChildAt(0).findViewById(R.id.search_content);
        assertEquals("大米", search.getText().toString());
        search.setText("鸡蛋");
        // The new text reaches the listener through the IME search action fired on the field.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("鸡蛋", searches.get(0));

        View delivered = list.getChildAt(1);
        assertEquals("订单编号：20250101000501", text(delivered, R.id.item_sale_no));
        assertEquals("已发货", text(delivered, R.id.item_sale_state));
        // 1735700400000 ms falls at 11:00:00 local time in Asia/Shanghai. The same instant would
        // read 03:00 in UTC.
        assertEquals("下单时间：2025-01-01 11:00:00", text(delivered, R.id.item_sale_time));
        assertEquals(View.GONE, delivered.findViewById(R.id.order_btn).getVisibility());
        assertEquals("有机大米 5kg", text(product(delivered), R.id.item_sale_product_title));
        assertEquals("数量：2", text(product(delivered), R.id.item_sale_product_no));
        assertTrue(product(delivered).findViewById(R.id.sale_btn).isEnabled());

        View refund = list.getChildAt(2);
        assertEquals("已取消", text(refund, R.id.item_sale_state));
        assertEquals("申请退款", text(refund, R.id.order_btn));
        assertEquals(View.GONE, product(refund).findViewById(R.id.sale_btn).getVisibility());
        refund.findViewById(R.id.order_btn).performClick();
        Intent refundIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AfterSaleRefundActivity.class.getName(), refundIntent.getComponent().getClassName());
        // The id arrives as the string '5002' but is read back as an int extra, so the adapter
        // converts it before starting the refund screen.
        assertEquals(5002, refundIntent.getIntExtra("order_id", 0));
        assertEquals("m1", refundIntent.getStringExtra("mall_id"));

        View running = list.getChildAt(3);
        assertEquals("商家已取消", text(running, R.id.item_sale_state));
        assertEquals("申请售后", text(running, R.id.order_btn));
        // Order 5003 already has a request running (afterSaleStatus 5), so its button is drawn but
        // cannot be tapped.
        assertFalse(running.findViewById(R.id.order_btn).isEnabled());

        // the delivered order: confirm receipt on the server, then the request opens
        confirmReceipt(list);
        // getNextStartedActivity removes the intent it returns, so the poll must keep the one it
        // finds. The one-slot array lets the anonymous Check hand it out.
        final Intent[] started = new Intent[1];
        await("receipt not confirmed", new AdapterHost.Check() {
            @Override
            public boolean done() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        Intent apply = started[0];
        // The toast and the apply screen appear only once the server has confirmed receipt, which
        // is why they are read after the wait.
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
        assertEquals(AfterSaleApplyDetailActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(5001, apply.getIntExtra("order_id", 0));
        assertEquals("20250101000501", apply.getStringExtra("order_bill_num"));
        // order_status passes on the order's status 3 from the JSON.
        assertEquals(3, apply.getIntExtra("order_status", 0));
        assertEquals("有机大米 5kg", ((Item) apply.getSerializableExtra("order_item")).getTitle());
    }

    @Test
    public void receiptOfAnOrderTheServerDoesNotKnowIsNotConfirmed() {
        // Renaming order 5001 to 9999 leaves the backend without that order, so the same
        // confirmation fails. A null listener is enough here, since the search field is never
        // used.
        RecyclerView list = showOrders(ORDERS.replace("'id':'5001'", "'id':'9999'"), null);
        confirmReceipt(list);

        // The failure is detected by the adapter's log line under the ixdelin tag, since no toast
        // or screen change marks it.
        await("no answer from the server", new AdapterHost.Check() {
            @Override
            public boolean done() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ixdelin")) {
                    if (item.msg.startsWith("updateOrderStatus throwable")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A failed confirmation must leave no toast and start no activity.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void progressShowsTheStateAndOpensRefundOrProductDetails() {
        // The first request has itemId -1 and two items. The second has a real itemId and only
        // productInfo.
        List<SaleServiceProgress> progresses = read("["
                + "{'applyNumber':'AS001','billNum':'20250101000501','applyProgress':1,'itemId':-1,'createdAt':1735786800000,"
                + "'items':[{'title':'有机大米 5kg'},{'title':'土鸡蛋 30枚'}]},"
                // no item list: the product of the request is shown
                + "{'applyNumber':'AS002','billNum':'20250101000502','applyProgress':3,'itemId':7,'createdAt':1735786800000,"
                + "'productInfo':{'title':'鲜牛奶'}}]", new TypeToken<List<SaleServiceProgress>>() {
        });
        RecyclerView list = show(activity, new SaleProgressAdapter(progresses));
        assertEquals(2, list.getChildCount());

        View refund = list.getChildAt(0);
        assertEquals("服务单号：AS001", text(refund, R.id.item_sale_no));
        assertEquals("订单编号：20250101000501", text(refund, R.id.item_order_no));
        assertEquals("待审核", text(refund, R.id.item_sale_state));
        assertEquals("有机大米 5kg", text(refund, R.id.item_sale_product_title));
        // With two items, the first title is shown and the label counts the items.
        assertEquals("共2件商品", text(refund, R.id.product_label));
        // 1735786800000 is exactly 86400000 ms after the orders' time, so it shows the next day at
        // the same 11:00:00.
        assertEquals("申请时间：2025-01-02 11:00:00", text(refund, R.id.item_sale_product_no));

        View single = list.getChildAt(1);
        assertEquals("审核通过", text(single, R.id.item_sale_state));
        assertEquals("鲜牛奶", text(single, R.id.item_sale_product_title));
        // Without an item list, the product comes from productInfo and the count label is hidden.
        assertEquals(View.GONE, single.findViewById(R.id.product_label).getVisibility());

        // A request with itemId -1 opens the refund progress screen. One with an item opens the
        // detail screen, which receives the whole progress as a serializable extra.
        refund.performClick();
        assertEquals(AfterSaleRefundProgressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        single.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AfterSaleProgressDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("AS002", ((SaleServiceProgress) detail.getSerializableExtra("service_progress")).getApplyNumber());
    }
}
