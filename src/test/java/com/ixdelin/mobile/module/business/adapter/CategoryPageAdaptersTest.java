/*
 * Checks the multi-type category page adapters, BannerCategoryAdapter and HomeAdapter, reusing the
 * BANNERS and PRODUCTS JSON from HomeAreaAdapterTest. items builds one MultiplyItem of each kind
 * in a fixed order, so each row index below stands for one item type. ReserveViews.row reaches
 * both the outer rows and the rows of the RecyclerViews nested inside them.
 */
package com.ixdelin.mobile.module.business.adapter;

import static com.ixdelin.mobile.module.business.adapters.HomeAreaAdapterTest.BANNERS;
import static com.ixdelin.mobile.module.business.adapters.HomeAreaAdapterTest.PRODUCTS;
import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductFirstCategoryActivity;
import com.ixdelin.mobile.module.common.models.MultiplyItem;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.reverse.ReserveViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryPageAdaptersTest {

    /**
     * Two second-level categories, 苹果 (31) and 梨 (32). They serve as the children of the category
     * row and as the list given to BannerCategoryAdapter.
     */
    private static final String CATEGORIES = "[{\"id\":31,\"name\":\"苹果\"},{\"id\":32,\"name\":\"梨\"}]";

    private final FragmentActivity activity = ReserveViews.activity();

    /**
     * childLevel is pasted into the itemType 1 object just before "children". It must therefore be
     * either empty or a JSON member ending in a comma, such as "\"itemTypeLevel\":1,".
     */
    private static String items(String childLevel) {
        return "[{\"itemType\":0,\"bannerList\":" + BANNERS + "},{\"itemType\":1," + childLevel + "\"children\":" + CATEGORIES + "},"
                + "{\"itemType\":4,\"secondCategory\":{\"id\":3,\"name\":\"水果\",\"prodCount\":5}},"
                + "{\"itemType\":2,\"product\":{\"id\":\"p1\",\"title\":\"有机大米\"}},{\"itemType\":7},{\"itemType\":5}]";
    }

    @Test
    public void categoryItemsAreBoundInTheirTypes() {
        // Rows follow the JSON order: 0 banners, 1 categories, 2 the 水果 head, 3 a product, 4 the
        // itemType 7 item and 5 the footer.
        RecyclerView list = ReserveViews.recycler(activity, new MultiplyItemAdapter(activity, fromJson(items(""), MultiplyItem.class)));

        // The banner pager has two pages, and its indicator is shown.
        assertEquals(2, ((ViewPager) row(list, 0).findViewById(R.id.head_view_pager)).getChildCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.head_indicator_layout).getVisibility());
        assertEquals("梨", text(row((RecyclerView) row(list, 1).findViewById(R.id.recycler_view), 1), R.id.category_name));
        assertEquals("水果", text(row(list, 2), R.id.head_name));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.head_more).getVisibility());
        assertEquals("有机大米", text(row(list, 3), R.id.product_title_custom));
        assertEquals("已经到底了", text(row(list, 5), R.id.load_more_footer));

        // style 4: a first-level child opens its category screen
        list = ReserveViews.recycler(activity, new Style4MultiplyItemAdapter(activity, fromJson(items("\"itemTypeLevel\":1,"), MultiplyItem.class)));
        // Row 1 of the nested list is 梨, whose id 32 is passed to ProductFirstCategoryActivity.
        row((RecyclerView) row(list, 1).findViewById(R.id.recycler_view), 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductFirstCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(32, next.getIntExtra("id", 0));
    }

    @Test
    public void bannerListsAndTheirCategoriesOrProducts() {
        // One banner row plus one row per category gives 3 items. The category at row 2 links to a
        // web page whose URL ends in its id.
        RecyclerView list = ReserveViews.recycler(activity, new BannerCategoryAdapter(activity,
                fromJson(BANNERS, NewBanner.class), fromJson(CATEGORIES, SecondCategory.class)));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("梨", text(row(list, 2), R.id.category_name));
        row(list, 2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.mall.example/mall/platform/category/32", next.getStringExtra("intent_key_url"));

        // HomeAdapter puts the banner pager at row 0 and the product rows after it.
        list = ReserveViews.recycler(activity, new HomeAdapter(activity, fromJson(BANNERS, NewBanner.class), fromJson(PRODUCTS, Product.class)));
        assertEquals(2, ((ViewPager) row(list, 0).findViewById(R.id.head_view_pager)).getChildCount());
        assertEquals("土鸡蛋", text(row(list, 2), R.id.product_title_custom));
    }
}
