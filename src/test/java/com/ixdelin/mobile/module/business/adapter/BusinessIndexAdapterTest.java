/*
 * Builds BusinessIndexAdapter with banners, a quick menu and the shared product fixture, shows it
 * in a RecyclerView and checks the header's sections and two taps. Row 0 is the header, holding a
 * quick menu grid inside a ViewPager and a banner pager. A tap on a quick entry or on a banner
 * must start the right screen, read from the Activity's shadow after each tap. Empty shop and
 * middle banner lists are passed, so those parts are expected hidden.
 */
package com.ixdelin.mobile.module.business.adapter;

import static com.ixdelin.mobile.module.business.adapters.HomeAreaAdapterTest.PRODUCTS;
import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.business.models.Quick;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.reverse.ReserveViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BusinessIndexAdapterTest {

    @Test
    public void headerWithBannersAndQuickMenuThenTheProducts() {
        FragmentActivity activity = ReserveViews.activity();
        ArrayList<NewBanner> banners = fromJson("[{\"bannerName\":\"外链\",\"mallBannerType\":3,\"custom\":{\"urlStr\":\"https://www.example.com/sale\"}},"
                + "{\"bannerName\":\"商品\",\"mallBannerType\":2,\"product\":{\"id\":\"p1\"}}]", NewBanner.class);
        ArrayList<Quick> quicks = fromJson("[{\"quickName\":\"全部分类\",\"quickTypes\":1,\"category\":{\"jump\":1}},"
                + "{\"quickName\":\"领券\",\"quickTypes\":2,\"custom\":{\"urlStr\":\"https://www.example.com/coupon\"}}]", Quick.class);
        RecyclerView list = ReserveViews.recycler(activity, new BusinessIndexAdapter(activity, new ArrayList<BusinessShop>(),
                fromJson(PRODUCTS, Product.class), banners, new ArrayList<NewBanner>(), quicks));

        // Three items with one product fixture: the header at 0 with view type 1 and a product row
        // at 2 with view type 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals(2, list.getAdapter().getItemViewType(2));
        View head = row(list, 0);
        assertEquals(View.VISIBLE, head.findViewById(R.id.banner_layout).getVisibility());
        // middle_banner_layout is GONE because the middle banner list passed in is empty, while
        // the non-empty top banner list keeps banner_layout visible.
        assertEquals(View.GONE, head.findViewById(R.id.middle_banner_layout).getVisibility());
        assertEquals(View.VISIBLE, head.findViewById(R.id.all_product_title_layout).getVisibility());
        assertEquals("土鸡蛋", text(row(list, 2), R.id.product_title_custom));

        // The first page of the quick menu pager is a GridView; clicking its position 0 triggers
        // the 全部分类 entry, whose quickTypes is 1.
        GridView grid = (GridView) ((ViewPager) head.findViewById(R.id.product_type_view_pager)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductAllTypeActivity.class.getName(), next.getComponent().getClassName());
        // The quick entry's name goes along as the title extra.
        assertEquals("全部分类", next.getStringExtra("title"));

        // a tapped banner of a custom link opens it through the router
        ViewPager pager = (ViewPager) head.findViewById(R.id.head_view_pager);
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on the first banner page, the
        // 外链 banner with mallBannerType 3.
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Lets tasks queued on the main looper, including delayed ones due within a second, run
        // before the started Intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.example.com/sale", next.getStringExtra("intent_key_url"));
        // The custom banner's urlStr arrives as intent_key_url, and only the ending of the started
        // class name is checked.
        assertTrue(next.getComponent().getClassName().endsWith("WebViewActivity"));
    }
}
