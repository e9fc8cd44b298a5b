/*
 * Shows the balance, point and cashier payment adapters in a ListView on a bare Robolectric
 * Activity and checks each row's title, time, signed amount and amount color. Amounts arrive as
 * integers and are asserted as text, so the cases pin how a type code picks a title and a sign and
 * how cents become yuan. Times are epoch milliseconds expected in Asia/Shanghai, such as
 * 1735700400000 shown as 2025-01-01 11:00:00.
 */
package com.ixdelin.mobile.module.account.adapter;

import static com.ixdelin.mobile.module.account.adapter.AdapterHost.read;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.show;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.BalanceDetail;
import com.ixdelin.mobile.module.account.models.PointDetail;
import com.ixdelin.mobile.module.common.models.CashierCreateInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointAndBalanceAdaptersTest {

    /**
     * Built anew for each test method, so every test formats its times in this zone.
     */
    @Rule
    public final TestRule timeZone = new AdapterHost.TimeZoneRule("Asia/Shanghai");

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Resolves a color resource to its ARGB int, the same form getCurrentTextColor reports, so the
     * two compare directly.
     */
    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    /**
     * An id that is absent or not a TextView makes the test fail with an exception rather than a
     * failed assertion.
     */
    private static int textColor(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void balanceChangesAreSignedByTheirUseType() {
        ListView list = show(activity, new BalanceDetailAdapter(activity, read("["
                + "{'useType':'01','useBalance':12345,'createdAt':1735700400000},"
                + "{'useType':'11','useBalance':2000,'createdAt':1735786800000},"
                // a type this version does not know
                + "{'useType':'99','useBalance':500,'createdAt':1735786800000}]", new TypeToken<List<BalanceDetail>>() {
        })));
        assertEquals(3, list.getChildCount());

        View charge = list.getChildAt(0);
        assertEquals("余额充值", text(charge, R.id.item_point_detail_title));
        assertEquals("2025-01-01 11:00:00", text(charge, R.id.item_point_detail_time));
        // useType 01 is a recharge: 12345 is divided by 100 and printed with two decimals and a
        // plus sign, giving +123.45 in the highlight color.
        assertEquals("+123.45", text(charge, R.id.item_point_detail_event));
        assertEquals(color(R.color.text_color_high_light), textColor(charge, R.id.item_point_detail_event));

        View purchase = list.getChildAt(1);
        assertEquals("购物消费", text(purchase, R.id.item_point_detail_title));
        // useType 11 is a purchase: 2000 becomes -20.00, in the normal font color.
        assertEquals("-20.00", text(purchase, R.id.item_point_detail_event));
        assertEquals(color(R.color.normal_font_color), textColor(purchase, R.id.item_point_detail_event));

        View unknown = list.getChildAt(2);
        // An unlisted code such as 99 falls back to 其他 and gets no sign, so 500 shows as 5.00.
        assertEquals("其他", text(unknown, R.id.item_point_detail_title));
        assertEquals("5.00", text(unknown, R.id.item_point_detail_event));
    }

    @Test
    public void pointChangesNameDailySignInsAndHideAnEmptyDescription() {
        ListView list = show(activity, new PointDetailAdapter(activity, read("["
                + "{'changeType':1,'integralType':'01','currentNum':3,'integral':10,'createdAt':1735700400000,"
                + "'integralDescription':'连续签到奖励积分'},"
                + "{'changeType':1,'integralType':'01','currentNum':1,'integral':5,'createdAt':1735700400000},"
                + "{'changeType':2,'integralType':'05','changeReason':'积分兑换商品','integral':50,'createdAt':1735786800000}]",
                new TypeToken<List<PointDetail>>() {
                })));
        assertEquals(3, list.getChildCount());

        View streak = list.getChildAt(0);
        // integralType 01 with currentNum 3 names the streak, 连续签到3天, and changeType 1 puts a plus
        // before the integral, giving +10.
        assertEquals("连续签到3天", text(streak, R.id.item_point_detail_title));
        assertEquals("连续签到奖励积分", text(streak, R.id.item_point_detail_desc));
        assertEquals("2025-01-01 11:00:00", text(streak, R.id.item_point_detail_time));
        assertEquals("+10", text(streak, R.id.item_point_detail_event));

        // currentNum 1 reads as 每日签到 rather than a one-day streak; with no integralDescription the
        // description view is GONE.
        assertEquals("每日签到", text(list.getChildAt(1), R.id.item_point_detail_title));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_point_detail_desc).getVisibility());

        View exchange = list.getChildAt(2);
        // Here the title comes from changeReason, and changeType 2 prints the integral with a
        // minus, -50, in the normal color.
        assertEquals("积分兑换商品", text(exchange, R.id.item_point_detail_title));
        assertEquals("-50", text(exchange, R.id.item_point_detail_event));
        assertEquals(color(R.color.normal_font_color), textColor(exchange, R.id.item_point_detail_event));
    }

    @Test
    public void cashierPaymentsShowTheirAmountInYuan() {
        ListView list = show(activity, new PointsDetailAdapter(activity, read("["
                + "{'billNum':'C1','payPrice':8850,'createdAt':1735700400000},"
                + "{'billNum':'C2','payPrice':100,'createdAt':1735786800000}]", new TypeToken<List<CashierCreateInfo>>() {
        })));
        assertEquals(2, list.getChildCount());
        // Cashier rows carry the fixed title 买单支付; payPrice is in cents, so 8850 shows as 88.50
        // and 100 as 1.00, each with two decimals.
        assertEquals("买单支付", text(list.getChildAt(0), R.id.item_point_detail_title));
        assertEquals("2025-01-01 11:00:00", text(list.getChildAt(0), R.id.item_point_detail_time));
        assertEquals("88.50", text(list.getChildAt(0), R.id.item_point_detail_event));
        assertEquals("1.00", text(list.getChildAt(1), R.id.item_point_detail_event));
    }
}
