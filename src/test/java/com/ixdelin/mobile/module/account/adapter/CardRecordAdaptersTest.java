/*
 * Checks three card-record adapters in Robolectric by reading their row texts and tapping rows.
 * ShoppingCardUseAdapter fills a ListView. PrePayCardAdapter and PrePayCardHistoryAdapter fill
 * RecyclerViews and report taps to a Clicks listener that records positions. Amounts arrive in
 * cents and times in milliseconds, and the zone rule makes them read in Asia/Shanghai.
 */
package com.ixdelin.mobile.module.account.adapter;

import static com.ixdelin.mobile.module.account.adapter.AdapterHost.read;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.show;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.PrePayCardChargeInfo;
import com.ixdelin.mobile.module.account.models.PrePayCardInfo;
import com.ixdelin.mobile.module.common.listener.OnItemClickListener;
import com.ixdelin.mobile.module.common.models.ShoppingCardUseRecord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardRecordAdaptersTest {

    @Rule
    public final TestRule timeZone = new AdapterHost.TimeZoneRule("Asia/Shanghai");

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Keeps every position passed to onItemClick, in order, so a test can check both that a tap
     * was reported and which row it came from.
     */
    private static class Clicks implements OnItemClickListener {
        final List<Integer> positions = new ArrayList<>();

        @Override
        public void onItemClick(int position) {
            positions.add(position);
        }
    }

    @Test
    public void shoppingCardUsesShowTheChangeAndTheBalanceLeft() {
        ListView list = show(activity, new ShoppingCardUseAdapter(activity, read("["
                // order type 6 gives money back to the card
                + "{'billNum':'20250101000501','orderType':6,'beforeFee':10000,'changeFee':5000,'createdAt':1735700400000},"
                + "{'billNum':'20250101000502','orderType':1,'beforeFee':10000,'changeFee':2550,'createdAt':1735786800000}]",
                new TypeToken<List<ShoppingCardUseRecord>>() {
                })));
        assertEquals(2, list.getChildCount());

        View refund = list.getChildAt(0);
        assertEquals("订单号：20250101000501", text(refund, R.id.item_title));
        assertEquals("2025-01-01 11:00:00", text(refund, R.id.item_time));
        // orderType 6 adds changeFee to beforeFee: 10000 + 5000 cents gives +50.00 and a balance
        // of 150.00.
        assertEquals("+50.00", text(refund, R.id.item_event));
        assertEquals("余额：￥150.00", text(refund, R.id.item_balance));

        View purchase = list.getChildAt(1);
        // Other order types subtract: 10000 - 2550 cents gives -25.50 and a balance of 74.50.
        assertEquals("-25.50", text(purchase, R.id.item_event));
        assertEquals("余额：￥74.50", text(purchase, R.id.item_balance));
    }

    @Test
    public void tappingAPrepaidCardSelectsIt() {
        PrePayCardAdapter adapter = new PrePayCardAdapter(read("[{'name':'100元储值卡'},{'name':'500元储值卡'}]",
                new TypeToken<List<PrePayCardInfo>>() {
                }));
        Clicks clicks = new Clicks();
        adapter.setListener(clicks);
        RecyclerView list = show(activity, adapter);
        assertEquals(2, list.getChildCount());
        assertEquals("100元储值卡", text(list.getChildAt(0), R.id.tv_content));
        assertEquals("500元储值卡", text(list.getChildAt(1), R.id.tv_content));
        // No card is selected until one is tapped, which the adapter reports as -1.
        assertEquals(-1, adapter.getSelectedPosition());

        list.getChildAt(1).performClick();
        // The selection is checked only after the main looper idles, so any work the click posted
        // has run first.
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter.getSelectedPosition());
        // The listener receives the same position that becomes selected. The tint on the mark then
        // tells the selected row from the other.
        assertEquals(1, (int) clicks.positions.get(0));
        // the selected card's mark is tinted, the other one is plain
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.iv_status)).getDrawable().getColorFilter());
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_status)).getDrawable().getColorFilter());
    }

    @Test
    public void prepaidCardHistorySignsChargesAndPayments() {
        PrePayCardHistoryAdapter adapter = new PrePayCardHistoryAdapter(read("["
                + "{'changeReason':'充值','changeType':1,'changePrice':10000,'createdAt':1735700400000},"
                + "{'changeReason':'消费','changeType':2,'changePrice':3050,'createdAt':1735786800000}]",
                new TypeToken<List<PrePayCardChargeInfo>>() {
                }));
        Clicks clicks = new Clicks();
        adapter.setListener(clicks);
        RecyclerView list = show(activity, adapter);
        assertEquals(2, list.getChildCount());

        assertEquals("充值", text(list.getChildAt(0), R.id.tv_type));
        assertEquals("2025-01-01 11:00:00", text(list.getChildAt(0), R.id.tv_time));
        // changeType 1 is signed plus and type 2 minus, each with the cents divided by 100: 10000
        // gives + 100.00 and 3050 gives - 30.50.
        assertEquals("+ 100.00", text(list.getChildAt(0), R.id.tv_price));
        assertEquals("消费", text(list.getChildAt(1), R.id.tv_type));
        assertEquals("- 30.50", text(list.getChildAt(1), R.id.tv_price));

        // A tap on a history row is reported without idling the looper.
        list.getChildAt(1).performClick();
        assertEquals(1, (int) clicks.positions.get(0));
    }
}
