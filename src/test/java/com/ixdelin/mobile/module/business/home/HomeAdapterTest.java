/*
 * Feeds HomeAdapter ten home-page sections parsed from JSON, one for each view type it binds. The
 * test then checks the view types, the bound texts and the intents that taps start. ReserveViews
 * builds the activity and the RecyclerView and parses the section list, and area() writes each
 * section's JSON. A last run with a section name outside that set checks that it still produces
 * one row.
 */
package com.ixdelin.mobile.module.business.home;

import static com.ixdelin.mobile.module.business.adapters.HomeAreaAdapterTest.BANNERS;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.BannerPagerAdapter;
import com.ixdelin.mobile.module.business.models.ReserveArea;
import com.ixdelin.mobile.module.reverse.ReserveViews;
import com.ixdelin.mobile.module.reverse.activities.ReserveFirstCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeAdapterTest {

    /**
     * Two items shared by three sections. The first has a mallId, which the popular section passes
     * on when it is tapped; the second has tags and no mallId.
     */
    private static final String ITEMS = "[{\"id\":\"r1\",\"mallId\":\"m1\",\"name\":\"亲子摄影\"},{\"id\":\"r2\",\"name\":\"美甲\",\"tags\":[\"热门\"]}]";

    /**
     * For example, area("quickMenu", "", X) gives
     * {"name":"quickMenu","result":{"quickMenuResults":X}}. The results argument is pasted after
     * the result object, so it must begin with a comma, as in ,"showType":2.
     */
    private static String area(String name, String results, String json) {
        return "{\"name\":\"" + name + "\",\"result\":{\"" + name + "Results\":" + json + "}" + results + "}";
    }

    @Test
    public void reserveHomeSectionsAreBoundInTheirViewTypes() {
        FragmentActivity activity = ReserveViews.activity();
        ArrayList<ReserveArea> areas = ReserveViews.fromJson("[" + area("topBanner", "", BANNERS) + ","
                + area("quickMenu", "", "[{\"quickName\":\"美发\"},{\"quickName\":\"洗车\"}]") + ","
                + area("article", ",\"alias\":\"快讯\"", "[{\"id\":\"c1\",\"title\":\"周末特惠\"},{\"id\":\"c2\",\"title\":\"新店\"}]") + ","
                + area("adsArea", "", "[{\"jumpUrl\":\"https://www.example.com/a\"},{\"bannerName\":\"洗护\",\"jumpUrl\":\"https://www.example.com/b\"},{}]") + ","
                + area("boutique", ",\"defaultName\":\"精品\"", "[{\"id\":\"k1\",\"name\":\"摄影\",\"flag\":0},{\"id\":\"k2\",\"name\":\"丽人\",\"flag\":1}]") + ","
                + area("mallArea", ",\"showType\":2", "[{\"objectId\":\"s1\",\"name\":\"一号店\"},{\"objectId\":\"s2\",\"name\":\"二号店\"}]") + ","
                + area("popularArea", "", ITEMS) + "," + area("newArea", "", ITEMS) + ","
                + area("homePageBottom", ",\"defaultName\":\"猜你喜欢\"", ITEMS) + ","
                + area("slidingAdsArea", "", BANNERS) + "]", ReserveArea.class);
        RecyclerView list = ReserveViews.recycler(activity, new HomeAdapter(areas));

        // Sections are listed in view-type order, so position i must report type i + 1: topBanner
        // is 1 and slidingAdsArea is 10.
        for (int i = 0; i < areas.size(); i++) {
            assertEquals(i + 1, list.getAdapter().getItemViewType(i));
        }
        // Both quick-menu entries land in the first grid page of the menu's ViewPager.
        assertEquals(2, ((GridView) ((ViewPager) row(list, 1).findViewById(R.id.product_type_view_pager)).getChildAt(0)).getCount());
        assertEquals("快讯", text(row(list, 2), R.id.label));
        assertEquals("周末特惠", text(row(list, 2), R.id.title1));

        // The second ad has both a link and a bannerName. Tapping its picture must start a screen
        // that carries them as the url and title extras.
        row(list, 3).findViewById(R.id.pic2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.example.com/b", next.getStringExtra("intent_key_url"));
        assertEquals("洗护", next.getStringExtra("intent_key_title"));

        assertEquals("精品", text(row(list, 4), R.id.middle));
        // Boutique cards sit in a nested RecyclerView; the card with flag 1 opens
        // ReserveFirstCategoryActivity with that card's id.
        RecyclerView cards = (RecyclerView) row(list, 4).findViewById(R.id.recycler_view);
        assertEquals("丽人", text(row(cards, 1), R.id.title));
        row(cards, 1).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReserveFirstCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("k2", next.getStringExtra("id"));

        // Row 5 is mallArea, whose section carries showType 2; the second shop's name must reach
        // that card's title.
        cards = (RecyclerView) row(list, 5).findViewById(R.id.recycler_view);
        assertEquals("二号店", text(row(cards, 1), R.id.title));
        cards = (RecyclerView) row(list, 6).findViewById(R.id.recycler_view);
        // Tapping a popular item sends a custom-action intent that carries the item's id and
        // mallId.
        row(cards, 0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", next.getAction());
        assertEquals("r1", next.getStringExtra("id"));
        assertEquals("m1", next.getStringExtra("mallId"));

        cards = (RecyclerView) row(list, 7).findViewById(R.id.recycler_view);
        assertEquals("美甲", text(row(cards, 1), R.id.title));
        assertEquals("猜你喜欢", text(row(list, 8), R.id.middle));
        cards = (RecyclerView) row(list, 8).findViewById(R.id.recycler_view);
        // The bottom section's nested adapter reports three rows for the two entries in ITEMS.
        assertEquals(3, cards.getAdapter().getItemCount());
        assertTrue(((ViewPager) row(list, 9).findViewById(R.id.view_pager)).getAdapter() instanceof BannerPagerAdapter);

        // a section this version does not know takes an empty row
        list = ReserveViews.recycler(activity, new HomeAdapter(ReserveViews.fromJson("[" + area("liveArea", "", ITEMS) + "]", ReserveArea.class)));
        assertEquals(1, list.getChildCount());
    }
}
