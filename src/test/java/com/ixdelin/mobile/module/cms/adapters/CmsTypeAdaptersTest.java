/*
 * Exercises the cms adapters behind the type grids, the type pager, a plain text list and the
 * looping banner pager. Each is placed in a CmsTypeActivity and laid out by idling the main
 * looper. fromJson parses the items with Gson from inline JSON. The type-pager test sets the
 * static rank in CmsSettings, and tearDown puts it back to 0 so the value does not carry into
 * other tests.
 */
package com.ixdelin.mobile.module.cms.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.access.CmsSettings;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.models.CmsBanner;
import com.ixdelin.mobile.module.cms.models.CmsType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CmsTypeAdaptersTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CmsTypeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        CmsSettings.setRank(0);
    }

    private static <T> ArrayList<T> fromJson(String json, TypeToken<ArrayList<T>> type) {
        // The TypeToken keeps the generic element type, so Gson builds CmsType or CmsBanner
        // objects.
        return new Gson().fromJson(json, type.getType());
    }

    private void show(View view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typeGridPagesHoldEightTypesEach() {
        StringBuilder json = new StringBuilder("[");
        // Builds ten types, t1 to t10, each with a name and an icon path.
        for (int i = 1; i <= 10; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":\"t").append(i).append("\",\"name\":\"分类").append(i)
                    .append("\",\"ico\":\"img.cn/t").append(i).append(".png\"}");
        }
        ArrayList<CmsType> types = fromJson(json.append("]").toString(), new TypeToken<ArrayList<CmsType>>() {
        });
        List<GridView> pages = new ArrayList<>();
        // Each grid gets the same full list plus a page index, and the adapter picks that page's
        // slice: page 0 shows types 1 to 8 and page 1 the remaining two.
        for (int page = 0; page < 2; page++) {
            GridView grid = new GridView(activity);
            grid.setNumColumns(4);
            grid.setAdapter(new CmsTypeGridAdapter(activity, types, page));
            pages.add(grid);
        }
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new GridPagerAdapter(pages));
        show(pager);

        GridView first = pages.get(0);
        assertEquals(8, first.getChildCount());
        assertEquals("分类1", ((TextView) first.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertTrue(first.getChildAt(7).findViewById(R.id.image) instanceof ImageView);
        GridView second = pages.get(1);
        // Ten types at eight per page leave two for the second page, and the last of them is type
        // 10.
        assertEquals(2, second.getChildCount());
        assertEquals("分类10", ((TextView) second.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void typePagerMakesOneListPerType() {
        // The first type has an empty id, the second has flag 1 and the third flag 0. The argument
        // checks below show that flag 1 yields show_secondary and flag 0 yields leaf.
        ArrayList<CmsType> types = fromJson("[{\"id\":\"\",\"name\":\"推荐\"},{\"id\":\"t1\",\"name\":\"养生\",\"flag\":1},"
                + "{\"id\":\"t2\",\"name\":\"美食\",\"flag\":0}]", new TypeToken<ArrayList<CmsType>>() {
        });
        CmsSettings.setRank(2);
        ViewPager pager = new ViewPager(activity);
        // The pager needs an id because its pages are fragments added through the activity's
        // fragment manager.
        pager.setId(View.generateViewId());
        CmsTypePagerAdapter adapter = new CmsTypePagerAdapter(activity.getSupportFragmentManager(), types, true);
        pager.setAdapter(adapter);
        // An offscreen limit of 2 keeps all three pages created, which is why three fragments
        // exist.
        pager.setOffscreenPageLimit(2);
        show(pager);

        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        assertEquals("推荐", adapter.getPageTitle(0));
        assertEquals("美食", adapter.getPageTitle(2));
        // instantiateItem hands back the fragment for each position, and its arguments carry id,
        // leaf and show_secondary.
        Bundle all = ((Fragment) adapter.instantiateItem(pager, 0)).getArguments();
        assertEquals("", all.getString("id"));
        assertFalse(all.getBoolean("leaf"));
        assertFalse(all.getBoolean("show_secondary"));
        Bundle parent = ((Fragment) adapter.instantiateItem(pager, 1)).getArguments();
        assertEquals("t1", parent.getString("id"));
        assertFalse(parent.getBoolean("leaf"));
        assertTrue(parent.getBoolean("show_secondary"));
        Bundle leaf = ((Fragment) adapter.instantiateItem(pager, 2)).getArguments();
        assertTrue(leaf.getBoolean("leaf"));
    }

    @Test
    public void simpleTextListShowsEachText() {
        ListView listView = new ListView(activity);
        listView.setAdapter(new SimpleTextAdapter(activity, new ArrayList<>(Arrays.asList("最新", "最热"))));
        show(listView);
        assertEquals(2, listView.getChildCount());
        assertEquals("最热", ((TextView) listView.getChildAt(1)).getText().toString());
    }

    @Test
    public void bannerPagerGoesRoundItsBanners() {
        ArrayList<CmsBanner> banners = fromJson("[{\"bannerImageUrl\":\"img.cn/b1.png\"},{\"bannerImageUrl\":\"img.cn/b2.png\"}]",
                new TypeToken<ArrayList<CmsBanner>>() {
                });
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new BannerPagerAdapter(activity, banners));
        // Moving to 1001 only works because the adapter reports more pages than the two banners,
        // and the check below confirms the pager stayed there.
        pager.setCurrentItem(1001, false);
        show(pager);
        // pages 1000, 1001 and 1002 of two banners
        assertEquals(1001, pager.getCurrentItem());
        assertEquals(3, pager.getChildCount());
        // Each banner page is a bare ImageView that crops its picture to fill the page.
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) pager.getChildAt(0)).getScaleType());
    }
}
