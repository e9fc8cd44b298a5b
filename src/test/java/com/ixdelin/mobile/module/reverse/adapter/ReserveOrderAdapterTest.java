/*
 * Binds ten orders parsed from JSON into a ReserveOrderAdapter and checks each row's labels, its
 * state text and which action buttons show. Clicks on those buttons reach the listener, which
 * records them as "position:action". The test then checks which action code each button sends. A
 * tap on the row body is expected to open the order detail screen for a result.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.ReserveViews;
import com.ixdelin.mobile.module.reverse.activities.ReserveOrderDetailActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReserveOrderAdapterTest {

    private static final int[] BUTTONS = {R.id.order_btn_1, R.id.order_btn_2, R.id.order_btn_3, R.id.order_btn_3_1, R.id.order_btn_4};

    /** The order's state text and which of pay / cancel / delete / review / again are shown, as "10010". */
    private static String state(View row) {
        StringBuilder shown = new StringBuilder(text(row, R.id.tv_order_state)).append(' ');
        for (int id : BUTTONS) {
            // Only VISIBLE counts as shown; INVISIBLE and GONE both give '0'.
            shown.append(row.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return shown.toString();
    }

    @Test
    public void ordersShowTheirStateButtonsAndTime() {
        FragmentActivity activity = ReserveViews.activity();
        // Only the first order carries the display fields. The others set just the status and
        // payment flags that decide the buttons. payMoney 2550 is expected as "¥25.50".
        List<ReserveOrder> orders = fromJson("[{\"id\":\"o1\",\"billNum\":\"B001\",\"reserveName\":\"洗剪吹\",\"reserveSubTitle\":\"人民路店\","
                + "\"status\":1,\"payMoney\":2550,\"expireDate\":1735700400000,\"aliasForDeposit\":\"预付款\"},"
                + "{\"status\":2,\"immutablePayType\":1,\"immutablePayStatus\":true,\"durationDate\":\"2025-05-01,2025-05-02,2025-05-03\"},"
                + "{\"status\":2,\"durationDate\":\"2025-05-01\",\"durationTime\":\"10:00-11:00\"},"
                + "{\"status\":4},{\"status\":5},{\"status\":6},{\"status\":7},"
                + "{\"status\":9,\"immutablePayType\":2,\"immutablePayStatus\":true},{\"status\":9},{\"status\":10}]", ReserveOrder.class);
        final List<String> actions = new ArrayList<>();
        ReserveOrderAdapter adapter = new ReserveOrderAdapter(activity, orders);
        adapter.setActionListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, int type) {
            }

            @Override
            public void onAction(int position, int action) {
                // Entries are recorded in click order, so the final list also shows that each of
                // the five clicks reached the listener once.
                actions.add(position + ":" + action);
            }
        });
        ListView listView = ReserveViews.list(activity, adapter);

        View first = row(listView, 0);
        assertEquals("订单号：B001", text(first, R.id.tv_order_no));
        assertEquals("洗剪吹", text(first, R.id.item_order_title));
        assertEquals("人民路店", text(first, R.id.tv_order_address));
        assertEquals("¥25.50", text(first, R.id.reserve_price));
        assertEquals("预付款:", text(first, R.id.tv_unit_name));
        // The expected text is formatted with the default time zone and locale, so it follows the
        // machine running the test.
        assertEquals("保留至：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1735700400000L)), text(first, R.id.tv_order_time));
        // A comma-separated durationDate is expected to show only its first and last dates, joined
        // by " 至 ".
        assertEquals("预约时间：2025-05-01 至 2025-05-03", text(row(listView, 1), R.id.tv_order_time));
        assertEquals("预约时间：2025-05-01 10:00-11:00", text(row(listView, 2), R.id.tv_order_time));

        assertEquals("待付款 11000", state(first));
        // Rows 1 and 2 share status 2, and only the immutablePayType / immutablePayStatus pair on
        // row 1 turns the first button on. Rows 7 and 8, with status 9, differ in the same way.
        assertEquals("已付款 10001", state(row(listView, 1)));
        assertEquals("已付款 00001", state(row(listView, 2)));
        // Status 4 shows the fourth button (order_btn_3_1) and statuses 5 to 7 the third
        // (order_btn_3). The last button shows on every row except the unpaid first one.
        assertEquals("已预约 00011", state(row(listView, 3)));
        assertEquals("已预约 00101", state(row(listView, 4)));
        assertEquals("已取消 00101", state(row(listView, 5)));
        assertEquals("已取消 00101", state(row(listView, 6)));
        assertEquals("待分配 10001", state(row(listView, 7)));
        assertEquals("待分配 00001", state(row(listView, 8)));
        assertEquals("已分配 00001", state(row(listView, 9)));

        first.findViewById(R.id.order_btn_1).performClick();
        first.findViewById(R.id.order_btn_2).performClick();
        // Only buttons asserted visible above are clicked: order_btn_3_1 on row 3, and order_btn_3
        // and order_btn_4 on row 5.
        row(listView, 3).findViewById(R.id.order_btn_3_1).performClick();
        row(listView, 5).findViewById(R.id.order_btn_3).performClick();
        row(listView, 5).findViewById(R.id.order_btn_4).performClick();
        // The codes are: order_btn_1 sends 2, order_btn_2 sends 1, order_btn_3 sends 0,
        // order_btn_3_1 sends 3 and order_btn_4 sends 4.
        assertEquals("[0:2, 0:1, 3:3, 5:0, 5:4]", actions.toString());

        first.findViewById(R.id.rl_order).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        // The detail screen is started for a result with request code 31. The order's id and the
        // whole serialised order go along with it.
        assertEquals(31, detail.requestCode);
        assertEquals(ReserveOrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("o1", detail.intent.getStringExtra("id"));
        assertEquals("B001", ((ReserveOrder) detail.intent.getSerializableExtra("reserve_order_intent_key")).getBillNum());
    }
}
