/*
 * Renders the distribution adapters in Robolectric and checks the rows for members, personal and
 * group income, community reports, ranks and recommendations. Money arrives in cents and is shown
 * with two decimals. Today's and yesterday's times get a day word, while older ones show month,
 * day and time. The zone rule sets UTC, so the fixed time 1735700400000 reads 01-01 03:00. One
 * test switches the default zone to Asia/Shanghai itself, to tell local days from UTC days.
 * times() derives createdAt values from the clock, so the day labels hold whenever the tests run.
 */
package com.ixdelin.mobile.module.account.adapter;

import static com.ixdelin.mobile.module.account.adapter.AdapterHost.read;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.show;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.CommunityOrderReport;
import com.ixdelin.mobile.module.account.models.DistributionMember;
import com.ixdelin.mobile.module.account.models.Distributor;
import com.ixdelin.mobile.module.account.models.GroupDistributor;
import com.ixdelin.mobile.module.account.models.IntegralRank;
import com.ixdelin.mobile.module.account.models.RecommendUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DistributionAdaptersTest {

    /**
     * Milliseconds in one day. It is used both to step back one day and to find the UTC midnight
     * through now % DAY.
     */
    private static final long DAY = 86400000L;

    // the times shown are those of UTC
    @Rule
    public final TestRule timeZone = new AdapterHost.TimeZoneRule("UTC");

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** today, yesterday and a day long past, as the server sends them */
    private static String times() {
        // Returns now, one day earlier, and the fixed older time, joined with commas for the tests
        // to split. Under UTC the first two fall on today and yesterday, and the last on neither.
        long now = System.currentTimeMillis();
        return now + "," + (now - DAY) + "," + 1735700400000L;
    }

    @Test
    public void distributorsSeeTheirMembersSalesAndIncome() {
        // With the flag true, rows carry labels. 12345 cents shows as 123.45, 100000 as 1000.00
        // and the income 1234 as 12.34, and the shop line gets a prefix.
        ListView list = show(activity, new DistributionMemberAdapter(activity, read("["
                + "{'nickName':'小林','level':'黄金','vendorName':'绿野生鲜','thisMonthSale':12345,'totalSale':100000,"
                + "'thisMonthBalanceIncome':1234,'thisMonthIntegralIncome':'0'},"
                // not bound to a shop
                + "{'nickName':'阿强','level':'普通','vendorName':'','thisMonthSale':0,'totalSale':500,"
                + "'thisMonthBalanceIncome':0,'thisMonthIntegralIncome':'0'}]", new TypeToken<List<DistributionMember>>() {
        }), true));
        assertEquals(2, list.getChildCount());

        View first = list.getChildAt(0);
        assertEquals("小林", text(first, R.id.distributor_name));
        assertEquals("等级: 黄金", text(first, R.id.distributor_level));
        assertEquals("本月收益:", text(first, R.id.distributor_month_get_txt));
        assertEquals("本月销售: ¥123.45", text(first, R.id.distributor_month_price));
        assertEquals("累计销售: ¥1000.00", text(first, R.id.distributor_all_price));
        assertEquals("¥12.34", text(first, R.id.distributor_month_get));
        assertEquals("所属店铺: 绿野生鲜", text(first, R.id.distributor_vendor_name));
        // An empty vendorName leaves the whole shop line empty, prefix included.
        assertEquals("", text(list.getChildAt(1), R.id.distributor_vendor_name));
    }

    @Test
    public void membersSeeTheirOwnIncomeWithWholePoints() {
        // With the flag false, the same amounts show without labels. The point income string is
        // shown as a whole number: '120.5' gives 120 and '8' stays 8.
        ListView list = show(activity, new DistributionMemberAdapter(activity, read("["
                + "{'nickName':'小林','level':'黄金','thisMonthSale':12345,'totalSale':100000,"
                + "'thisMonthBalanceIncome':1234,'thisMonthIntegralIncome':'120.5'},"
                + "{'nickName':'阿强','level':'普通','thisMonthSale':0,'totalSale':0,"
                + "'thisMonthBalanceIncome':0,'thisMonthIntegralIncome':'8'}]", new TypeToken<List<DistributionMember>>() {
        }), false));
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("120", text(first, R.id.distribution_month_integral_invest));
        assertEquals("¥12.34", text(first, R.id.distributor_month_get));
        assertEquals("¥123.45", text(first, R.id.distributor_month_price));
        assertEquals("¥1000.00", text(first, R.id.distributor_all_price));
        assertEquals("8", text(list.getChildAt(1), R.id.distribution_month_integral_invest));
    }

    @Test
    public void todayAndYesterdayFollowTheLocalDay() {
        // Replaces the rule's UTC for this test only, so local days and UTC days are eight hours
        // apart.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        // just before the later of the local and the UTC midnight, where counting UTC days gives the other day
        long edge = Math.max(midnight.getTimeInMillis(), now - now % DAY) - 1;
        // At 10:00 UTC the UTC midnight is the later one. The edge is then the last millisecond of
        // the previous UTC day but 07:59 local today, so the expected word is today. At 20:00 UTC
        // the local midnight is later, and the edge falls just before it: yesterday locally, yet
        // still today's UTC day. Either way, the right word differs from the one a count of UTC
        // days would give.
        String day = edge >= midnight.getTimeInMillis() ? "今天 " : "昨天 ";
        ListView reports = show(activity, new CommunityReportAdapter(activity, read("[{'nickName':'小林','createdAt':" + edge + "}]",
                new TypeToken<List<CommunityOrderReport>>() {
                })));
        assertTrue(text(reports.getChildAt(0), R.id.time).startsWith(day));
        // DistributorAdapter takes the personal records second and the group records third. Here
        // null is passed for the group list.
        ListView records = show(activity, new DistributorAdapter(activity, read("[{'distributorName':'小林','incomeType':1,'createdAt':" + edge + "}]",
                new TypeToken<List<Distributor>>() {
                }), null));
        assertTrue(text(records.getChildAt(0), R.id.distributor_time).startsWith(day));
    }

    @Test
    public void personalIncomeShowsPointsMoneyOrBothWithTheDay() {
        String[] t = times().split(",");
        // incomeType 1 shows only points, 2 only money and 3 both. Each row also gets one of the
        // three times from times().
        ListView list = show(activity, new DistributorAdapter(activity, read("["
                + "{'distributorName':'小林','incomeType':1,'integral':30,'billMoney':9900,'createdAt':" + t[0] + "},"
                + "{'distributorName':'阿强','incomeType':2,'income':1234,'billMoney':5000,'createdAt':" + t[1] + "},"
                + "{'distributorName':'小美','incomeType':3,'integral':5,'income':100,'billMoney':2000,'createdAt':" + t[2] + "}]",
                new TypeToken<List<Distributor>>() {
                }), null));
        assertEquals(3, list.getChildCount());

        View points = list.getChildAt(0);
        assertEquals("小林", text(points, R.id.distributor_name));
        assertEquals("+30", text(points, R.id.distributor_integral_get));
        assertEquals(View.GONE, points.findViewById(R.id.distributor_balance_get_area).getVisibility());
        // A billMoney of 9900 cents gives a sales line of 99.00.
        assertEquals("销售额：¥99.00", text(points, R.id.distributor_price));
        assertTrue(text(points, R.id.distributor_time).startsWith("今天 "));

        View money = list.getChildAt(1);
        assertEquals("¥12.34", text(money, R.id.distributor_balance_get));
        assertEquals(View.GONE, money.findViewById(R.id.distributor_integral_get_area).getVisibility());
        assertTrue(text(money, R.id.distributor_time).startsWith("昨天 "));

        View both = list.getChildAt(2);
        assertEquals("+5", text(both, R.id.distributor_integral_get));
        assertEquals("¥1.00", text(both, R.id.distributor_balance_get));
        // The fixed time is older than yesterday, so it shows month, day and the UTC time 03:00
        // without a day word.
        assertEquals("01-01 03:00", text(both, R.id.distributor_time));
    }

    @Test
    public void groupIncomeShowsTheTeamsSales() {
        String[] t = times().split(",");
        // Group mode passes null for the personal list. groupDistributionSale 50000 shows 500.00
        // and distributionMoney 2500 shows 25.00.
        ListView list = show(activity, new DistributorAdapter(activity, null, read("["
                + "{'nickName':'小林','groupDistributionSale':50000,'distributionMoney':2500,'payMoney':9900,'createdAt':" + t[0] + "},"
                + "{'nickName':'阿强','groupDistributionSale':0,'distributionMoney':100,'payMoney':2000,'createdAt':" + t[2] + "}]",
                new TypeToken<List<GroupDistributor>>() {
                })));
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("小林", text(first, R.id.distributor_name));
        assertEquals("团队销售额：¥500.00", text(first, R.id.distributor_group_bonus));
        assertEquals("¥25.00", text(first, R.id.distributor_get));
        assertEquals("订单金额：¥99.00", text(first, R.id.distributor_price));
        assertTrue(text(first, R.id.distributor_time).startsWith("今天 "));
        assertEquals("01-01 03:00", text(list.getChildAt(1), R.id.distributor_time));
    }

    @Test
    public void communityReportsShowIncomeOrderAndDay() {
        String[] t = times().split(",");
        // An income of 150 cents reads 1.50. The three rows take today, yesterday and the fixed
        // older time in turn.
        ListView list = show(activity, new CommunityReportAdapter(activity, read("["
                + "{'nickName':'小林','income':150,'billMoney':9900,'createdAt':" + t[0] + "},"
                + "{'nickName':'阿强','income':20,'billMoney':1000,'createdAt':" + t[1] + "},"
                + "{'nickName':'小美','income':0,'billMoney':500,'createdAt':" + t[2] + "}]",
                new TypeToken<List<CommunityOrderReport>>() {
                })));
        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("小林", text(first, R.id.name));
        assertEquals("¥1.50", text(first, R.id.get));
        assertEquals("订单金额：¥99.00", text(first, R.id.price));
        assertTrue(text(first, R.id.time).startsWith("今天 "));
        assertTrue(text(list.getChildAt(1), R.id.time).startsWith("昨天 "));
        assertEquals("01-01 03:00", text(list.getChildAt(2), R.id.time));
    }

    @Test
    public void ranksAreNumberedInOrder() {
        // Ranks are numbered from the row position plus one. The second entry has no icon and
        // still renders its name.
        RecyclerView list = show(activity, new IntegralRankAdapter(activity, read("["
                + "{'nickName':'小林','integral':9800,'icon':'img.example/a.png'},"
                // no avatar
                + "{'nickName':'阿强','integral':5600}]", new TypeToken<List<IntegralRank>>() {
        })));
        assertEquals(2, list.getChildCount());
        assertEquals("1", text(list.getChildAt(0), R.id.tv_index));
        assertEquals("小林", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("9800", text(list.getChildAt(0), R.id.tv_integral));
        assertEquals("2", text(list.getChildAt(1), R.id.tv_index));
        assertEquals("阿强", text(list.getChildAt(1), R.id.tv_name));
    }

    @Test
    public void recommendedUsersShowNameAndLevel() {
        RecyclerView list = show(activity, new RecommendUserAdapter(read("["
                + "{'nickName':'小林','levelName':'黄金会员','icon':'img.example/a.png'},"
                + "{'nickName':'阿强','levelName':'普通会员'}]", new TypeToken<List<RecommendUser>>() {
        })));
        assertEquals(2, list.getChildCount());
        assertEquals("小林", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("黄金会员", text(list.getChildAt(0), R.id.tv_id));
        assertEquals("普通会员", text(list.getChildAt(1), R.id.tv_id));

        // nothing recommended yet
        assertEquals(0, show(activity, new RecommendUserAdapter(null)).getChildCount());
    }
}
