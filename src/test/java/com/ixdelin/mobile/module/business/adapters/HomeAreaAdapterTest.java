/*
 * Tests for HomeAreaAdapter, which turns a list of home page areas into RecyclerView sections.
 * Each test fills the shared areas list with Gson-parsed Area subclasses and shows it through
 * ReserveViews. The assertions cover the view type chosen for each area, what is bound into nested
 * pagers and lists, the flash-sale countdown, binding again with changed data and what banner taps
 * open.
 */
package com.ixdelin.mobile.module.business.adapters;

import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapter.BannerCachePagerAdapter;
import com.ixdelin.mobile.module.business.models.ArticleArea;
import com.ixdelin.mobile.module.business.models.Area;
import com.ixdelin.mobile.module.business.models.BannerArea;
import com.ixdelin.mobile.module.business.models.ChannelArea;
import com.ixdelin.mobile.module.business.models.LabelArea;
import com.ixdelin.mobile.module.business.models.MallArea;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.business.models.QuickArea;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.reverse.ReserveViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeAreaAdapterTest {

    /**
     * The sort values run opposite to the list order, so a section that sorts its banners shows
     * the member day first.
     */
    public static final String BANNERS = "[{\"bannerName\":\"春季上新\",\"bannerImageUrl\":\"http://img/b1.jpg\",\"jumpUrl\":\"https://www.example.com/spring\",\"sort\":2},"
            + "{\"bannerName\":\"会员日\",\"bannerImageUrl\":\"http://img/b2.jpg\",\"jumpUrl\":\"https://www.example.com/member\",\"sort\":1}]";
    /**
     * Prices are in cents, and each product has a normal, flash-sale and group price, so a
     * section's price shows which one it uses: 土鸡蛋 shows ¥29.00 in the flash sale and ¥19.00 in
     * the group section.
     */
    public static final String PRODUCTS = "[{\"id\":\"p1\",\"title\":\"有机大米\",\"price\":6990,\"panicPrice\":5990,\"groupPrice\":4990},"
            + "{\"id\":\"p2\",\"title\":\"土鸡蛋\",\"price\":3900,\"panicPrice\":2900,\"groupPrice\":1900}]";

    private final FragmentActivity activity = ReserveViews.activity();
    /**
     * The adapter is given this very list, so replacing an element and binding again shows the new
     * area.
     */
    private final ArrayList<Area> areas = new ArrayList<>();

    /**
     * Parsing into the given subclass fills the fields that only that section type has.
     */
    private void add(Class<? extends Area> type, String json) {
        areas.add(new Gson().fromJson(json, type));
    }

    private RecyclerView show() {
        return ReserveViews.recycler(activity, new HomeAreaAdapter(areas));
    }

    /**
     * A flash-sale area with a single period between start and end, in milliseconds, selling
     * PRODUCTS.
     */
    private String panic(long start, long end) {
        return "{\"recommendArea\":\"home_panic\",\"panicShowType\":1,\"defaultName\":\"限时抢购\",\"panicPeriodList\":"
                + "[{\"start\":" + start + ",\"end\":" + end + ",\"products\":" + PRODUCTS + "}]}";
    }

    @Test
    public void sectionsAreBoundInTheirViewTypes() {
        // The running sale ends 9,030,000 ms from now, which is 2 h 30 min 30 s, so its countdown
        // starts with 02:30:; the second sale ended a second ago.
        long now = System.currentTimeMillis();
        add(Area.class, panic(now - 60000, now + 9030000));
        add(Area.class, panic(now - 60000, now - 1000));
        add(BannerArea.class, "{\"recommendArea\":\"home_banner\",\"banners\":" + BANNERS + "}");
        add(QuickArea.class, "{\"recommendArea\":\"home_menu\",\"quicks\":[{\"quickName\":\"水果\"},{\"quickName\":\"蔬菜\"}]}");
        add(ArticleArea.class, "{\"recommendArea\":\"home_article\",\"defaultName\":\"头条\",\"articles\":[{\"id\":\"c1\",\"title\":\"新店开业\"},{\"id\":\"c2\",\"title\":\"满减活动\"}]}");
        add(BannerArea.class, "{\"recommendArea\":\"home_adv\",\"config\":{\"advStyle\":2},\"banners\":" + BANNERS + "}");
        add(ChannelArea.class, "{\"recommendArea\":\"home_channel\",\"config\":{\"channelStyle\":[1]},\"dataList\":"
                + "[{\"title\":\"生鲜\",\"picsData\":[]},{\"title\":\"酒水\",\"picsData\":[]}]}");
        add(ProductArea.class, "{\"recommendArea\":\"home_product\",\"showType\":10,\"defaultName\":\"新品\",\"products\":" + PRODUCTS + "}");
        add(MallArea.class, "{\"recommendArea\":\"home_mall\",\"showType\":1,\"malls\":[{},{},{},{},{},{},{},{},{\"objectId\":\"m9\"}]}");
        add(LabelArea.class, "{\"recommendArea\":\"home_labels\",\"labels\":[{\"title\":\"五常\",\"products\":" + PRODUCTS + "},{\"title\":\"空品牌\"}]}");
        add(ProductArea.class, "{\"recommendArea\":\"home_group\",\"defaultName\":\"一起拼\",\"products\":" + PRODUCTS + "}");
        RecyclerView list = show();

        // Types follow each area's recommendArea and style fields; both flash sales, running and
        // ended, share type 13.
        int[] types = new int[areas.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = list.getAdapter().getItemViewType(i);
        }
        assertEquals("[13, 13, 4, 5, 3, 6, 9, 2, 10, 11, 14]", Arrays.toString(types));
        assertTrue(((ViewPager) row(list, 2).findViewById(R.id.head_view_pager)).getAdapter() instanceof BannerCachePagerAdapter);
        assertEquals("1/2", text(row(list, 2), R.id.text_indicator));
        GridView quicks = (GridView) ((ViewPager) row(list, 3).findViewById(R.id.product_type_view_pager)).getChildAt(0);
        assertEquals(2, quicks.getCount());
        assertEquals("头条", text(row(list, 4), R.id.label));
        assertEquals("新店开业", text(row(list, 4), R.id.title1));
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.card_view_3).getVisibility());
        FlexboxLayout channels = (FlexboxLayout) row(list, 6).findViewById(R.id.flexbox);
        assertEquals(2, channels.getChildCount());
        assertEquals(0.498f, ((FlexboxLayout.LayoutParams) channels.getChildAt(1).getLayoutParams()).getFlexBasisPercent(), 0);
        assertEquals("酒水", text(channels.getChildAt(1), R.id.product_title));
        assertEquals("新品", text(row(list, 7), R.id.middle));
        RecyclerView products = (RecyclerView) row(list, 7).findViewById(R.id.recycler_view);
        assertEquals("土鸡蛋", text(row(products, 1), R.id.title));
        // the mall ads are a grid of 3 x 3 cells as high as their pictures
        RecyclerView malls = (RecyclerView) row(list, 8).findViewById(R.id.recycler_view);
        assertEquals(9, malls.getChildCount());
        assertEquals(row(malls, 8).findViewById(R.id.pic).getHeight(), row(malls, 8).getHeight());
        RecyclerView brands = (RecyclerView) row(list, 9).findViewById(R.id.recycler_view);
        // The label without products, 空品牌, gets no item, so one brand remains.
        assertEquals(1, brands.getAdapter().getItemCount());
        assertEquals("五常", text(row(brands, 0), R.id.title));
        // The group section's label reads 拼团, not its defaultName 一起拼.
        assertEquals("拼团", text(row(list, 10), R.id.label));
        products = (RecyclerView) row(list, 10).findViewById(R.id.recycler_view);
        assertEquals("¥19.00", text(row(products, 1), R.id.price));

        // a flash sale under way counts down to its end, one that is over says so
        assertEquals("距结束", text(row(list, 0), R.id.desc));
        TextView countdown = (TextView) row(list, 0).findViewById(R.id.timer_countdown);
        String left = countdown.getText().toString();
        assertTrue(left, left.startsWith("02:30:"));
        assertEquals("¥29.00", text(row((RecyclerView) row(list, 0).findViewById(R.id.recycler_view), 1), R.id.price));
        assertEquals("已结束", text(row(list, 1), R.id.desc));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.timer_countdown).getVisibility());
        // Advancing the main looper by one second lets the countdown tick, so its text changes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(left, countdown.getText().toString());
    }

    /**
     * A flash sale with an empty product list and a channel item without picsData must still bind;
     * both rows are laid out.
     */
    @Test
    public void sectionsWithoutProductsOrPicturesStillBind() {
        add(Area.class, "{\"recommendArea\":\"home_panic\",\"panicShowType\":1,\"panicPeriodList\":[{\"start\":1,\"end\":2,\"products\":[]}]}");
        add(ChannelArea.class, "{\"recommendArea\":\"home_channel\",\"config\":{\"channelStyle\":[1]},\"dataList\":[{\"title\":\"生鲜\"}]}");
        RecyclerView list = show();

        assertEquals(2, list.getChildCount());
        assertEquals("生鲜", text(((FlexboxLayout) row(list, 1).findViewById(R.id.flexbox)).getChildAt(0), R.id.product_title));
    }

    /**
     * Period i runs from now plus i + 1 hours to now plus i + 2 hours, so the three periods start
     * one, two and three hours ahead. The row is bound with two periods, then bound again in place
     * with three; selecting the third tab must show that period's product, 第2场, so tabs and
     * products follow the new data.
     */
    @Test
    public void aFlashSaleBoundAgainWithMorePeriodsShowsTheChosenPeriod() {
        long now = System.currentTimeMillis();
        String[] periods = new String[3];
        for (int i = 0; i < periods.length; i++) {
            periods[i] = "{\"start\":" + (now + (i + 1) * 3600000) + ",\"end\":" + (now + (i + 2) * 3600000)
                    + ",\"products\":[{\"id\":\"p" + i + "\",\"title\":\"第" + i + "场\",\"price\":100}]}";
        }
        String panic = "{\"recommendArea\":\"home_panic\",\"panicShowType\":1,\"panicPeriodList\":[" + periods[0] + "," + periods[1];
        add(Area.class, panic + "]}");
        RecyclerView list = show();

        // the same row bound again, as when it scrolls back into view after a refresh
        areas.set(0, new Gson().fromJson(panic + "," + periods[2] + "]}", Area.class));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Binding the existing holder directly reuses the row's views, as happens to a row that
        // scrolls back into view.
        list.getAdapter().bindViewHolder(holder, 0);
        ((TabLayout) holder.itemView.findViewById(R.id.tab_layout)).getTabAt(2).select();
        RecyclerView products = (RecyclerView) holder.itemView.findViewById(R.id.recycler_view);
        // The nested product list needs its own layout pass before its rows can be read.
        ReserveViews.layout(products);
        assertEquals("第2场", text(row(products, 0), R.id.title));
    }

    /**
     * A down and an up at the same point on the head pager make a tap; idling a second lets it be
     * handled, which opens WebViewActivity with the member day's link and name, since that banner
     * sorts first. The advResults pager keeps the list order, so a click on its first page opens
     * the spring link.
     */
    @Test
    public void aTappedBannerOpensItsLinkThroughTheRouter() {
        add(BannerArea.class, "{\"recommendArea\":\"home_banner\",\"banners\":" + BANNERS + "}");
        add(BannerArea.class, "{\"recommendArea\":\"advResults\",\"banners\":" + BANNERS + "}");
        RecyclerView list = show();

        // the head banners are sorted: the member day comes first
        ViewPager pager = (ViewPager) row(list, 0).findViewById(R.id.head_view_pager);
        // Both touch events share this down time, and the up comes 50 ms later.
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/member", web.getStringExtra("intent_key_url"));
        assertEquals("会员日", web.getStringExtra("intent_key_title"));

        // a sliding advert opens on a click
        pager = (ViewPager) row(list, 1).findViewById(R.id.view_pager);
        ((View) pager.getChildAt(0).findViewById(R.id.pic)).performClick();
        web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.example.com/spring", web.getStringExtra("intent_key_url"));
    }
}
