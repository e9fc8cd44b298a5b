/*
 * Binds products of a list area through ProductAreaAdapter, which uses ProductItemBinder, in a
 * RecyclerView shown on a plain Activity, and checks each row. setUp logs in a level 2 member
 * before the activity is built. The member price, the price shown for a flash sale or a group buy,
 * countdowns, labels and the sold-out state are then traced from the product JSON. The last test
 * starts its own backend and adds a listed product to the cart. Prices are in cents.
 */
package com.ixdelin.mobile.module.business.helpers;

import static com.ixdelin.mobile.module.business.ShownList.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.ShownList;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.adapter.ProductAreaAdapter;
import com.ixdelin.mobile.module.business.models.ProductArea;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.util.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProductItemBinderTest {

    /**
     * Built in setUp after the member is saved, so the rows are bound with that member's level.
     */
    private Activity activity;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().logout(context);
        // a member of level 2, whose price is 90% of the list price
        AccountManager.getInstance().saveAccountString(context, "{\"id\":\"u1\",\"type\":1,\"level\":{\"id\":2}}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The products of a list area (one per row), bound by ProductItemBinder in a RecyclerView. */
    private RecyclerView show(String productsJson) {
        // showType 1 lists one product per row. The second adapter argument is passed as true in
        // every test here.
        ProductArea area = new Gson().fromJson("{\"showType\":1,\"products\":" + productsJson + "}", ProductArea.class);
        return ShownList.recycler(activity, new ProductAreaAdapter(area, true));
    }

    @Test
    public void memberPriceTagsAndLabelsThenASoldOutFlashSaleWithoutPictureCountingDown() {
        long now = System.currentTimeMillis();
        RecyclerView list = show("[{\"id\":\"101\",\"title\":\"有机大米 5kg\",\"coverIcon\":\"http://img.example/rice.png\","
                + "\"price\":6990,\"originalPrice\":7990,\"memberPriceMap\":{\"2\":90},\"tag\":[\"新品\",\"包邮\"],"
                + "\"subscript\":1,\"saleCount\":12,\"baseSaleCount\":100,"
                + "\"panicSwitch\":true,\"promotionType\":3,\"marketingType\":9},"
                + "{\"id\":\"102\",\"title\":\"土鸡蛋 30枚\",\"price\":3900,\"panicSwitch\":true,\"promotionType\":0,"
                + "\"panicType\":1,\"panicStatus\":1,\"panicPrice\":2990,\"panicCount\":0,"
                + "\"panicBegin\":" + (now - 3600000) + ",\"panicEnd\":" + (now + 2 * 3600000) + "}]");
        // One child per product: both rows are laid out at once.
        assertEquals(2, list.getChildCount());

        // an ordinary product: the new layout with the member's price, the list price struck through, tags and labels
        View rice = list.getChildAt(0);
        assertEquals(View.GONE, rice.findViewById(R.id.layout_old).getVisibility());
        assertEquals(View.VISIBLE, rice.findViewById(R.id.layout_custom).getVisibility());
        assertEquals("有机大米 5kg", text(rice, R.id.product_title_custom));
        // 6990 × 90% = 6291 cents, shown as ¥62.91. The member price comes from the price, not
        // from originalPrice.
        assertEquals("¥62.91", text(rice, R.id.product_price_custom));
        TextView original = (TextView) rice.findViewById(R.id.product_original_price_custom);
        // originalPrice 7990 is shown struck through as ¥79.90.
        assertEquals("¥79.90", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("热卖", text(rice, R.id.product_label_custom));
        // saleCount 12 plus baseSaleCount 100 gives the 112 shown.
        assertEquals("已售112件", text(rice, R.id.product_sell_count_custom));
        LinearLayout tags = (LinearLayout) rice.findViewById(R.id.tag_layout_custom);
        assertEquals(2, tags.getChildCount());
        assertEquals("包邮", ((TextView) tags.getChildAt(1)).getText().toString());
        // marketing type 1001: full reduction and gift
        LinearLayout labels = (LinearLayout) rice.findViewById(R.id.active_container_custom);
        assertEquals(2, labels.getChildCount());
        assertEquals("满减", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("赠品", ((TextView) labels.getChildAt(1)).getText().toString());

        // a flash sale ending within the day: the old layout with the sale price and a running countdown, sold out
        View eggs = list.getChildAt(1);
        // A flash sale switches the row to the old layout, and the custom layout is hidden.
        assertEquals(View.VISIBLE, eggs.findViewById(R.id.layout_old).getVisibility());
        assertEquals(View.GONE, eggs.findViewById(R.id.layout_custom).getVisibility());
        // panicPrice 2990 replaces the list price 3900.
        assertEquals("¥29.90", text(eggs, R.id.product_price));
        assertEquals("限时抢购", text(eggs, R.id.limit_buy));
        assertEquals("距结束", text(eggs, R.id.timer_label));
        View countdown = eggs.findViewById(R.id.timer_countdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The end is 2 h from now when the JSON is built. By bind time a little has passed, so the
        // countdown reads just under or at 02:00:00, and both 01 and 02 hours are allowed.
        assertTrue(text(eggs, R.id.timer_countdown).matches("0[12]:[0-5]\\d:[0-5]\\d"));
        assertEquals(View.GONE, eggs.findViewById(R.id.product_sell_count).getVisibility());
        // panicCount 0 marks the sale as sold out. The sold count is hidden for it.
        assertEquals("已抢光", text(eggs, R.id.panic_attend));
        // no picture: the default picture is shown
        assertNotNull(((ImageView) eggs.findViewById(R.id.product_image)).getDrawable());

        eggs.performClick();
        // Tapping a row opens the product's detail page.
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saleStartingInDaysShowsTheDaysAndAGroupBuyNotStartedCountsDown() {
        long now = System.currentTimeMillis();
        RecyclerView list = show("[{\"id\":\"103\",\"title\":\"同城鲜花束\",\"price\":12800,\"panicSwitch\":true,"
                + "\"promotionType\":0,\"panicType\":1,\"panicStatus\":0,\"panicPrice\":9900,\"panicCount\":8,"
                + "\"panicBegin\":" + (now + 3 * 24 * 3600000L - 60000) + ",\"panicEnd\":" + (now + 4 * 24 * 3600000L) + "},"
                + "{\"id\":\"104\",\"title\":\"拼团水果\",\"price\":5000,\"panicSwitch\":true,\"promotionType\":1,"
                + "\"groupPrice\":3500,\"serverTime\":" + now + ",\"groupBegin\":" + (now + 90000)
                + ",\"groupEnd\":" + (now + 24 * 3600000L) + "}]");

        View flowers = list.getChildAt(0);
        assertEquals("¥99.00", text(flowers, R.id.product_price));
        assertEquals("即将开始", text(flowers, R.id.limit_buy));
        assertEquals("3天后开始", text(flowers, R.id.timer_label));
        // When the start is days away, the label states the days and no countdown is shown.
        assertEquals(View.GONE, flowers.findViewById(R.id.timer_countdown).getVisibility());
        // panicCount 8 leaves stock, so the button invites buying rather than saying sold out.
        assertEquals("去抢购", text(flowers, R.id.panic_attend));

        View fruit = list.getChildAt(1);
        // promotionType 1 is a group buy. groupPrice 3500 is shown as ¥35.00, and the flash-sale
        // tag is hidden.
        assertEquals("¥35.00", text(fruit, R.id.product_price));
        assertEquals(View.GONE, fruit.findViewById(R.id.limit_buy).getVisibility());
        assertEquals(View.GONE, fruit.findViewById(R.id.group_layout).getVisibility());
        assertEquals("距开团", text(fruit, R.id.timer_label));
        // groupBegin is 90 000 ms after serverTime, which is 90 s, shown as 00:01:30.
        assertEquals("00:01:30", text(fruit, R.id.timer_countdown));
    }

    @Test
    public void aListedProductIsAddedToTheCartWithItsPictureFromTheServer() throws Exception {
        // This class has no backend rule. The server is started here and stopped in finally, even
        // if an assertion fails.
        BackendServer server = Backend.start();
        try {
            RecyclerView list = show("[{\"id\":\"101\",\"title\":\"有机大米 5kg\",\"price\":6990}]");
            list.getChildAt(0).findViewById(R.id.iv_fast_cart_custom).performClick();
            // Adding ends with a toast, so the wait is for any toast to appear.
            Backend.await("not added to the cart", new Backend.Condition() {
                @Override
                public boolean met() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            ProductData added = null;
            for (ProductData item : CartStorage.getInstance(activity).getItems()) {
                // Keeps the last item with id 101. The cart is not cleared in this class, so other
                // items may be present.
                added = "101".equals(item.getId()) ? item : added;
            }
            // The listed product had no picture. The one stored comes from the server's files
            // path, built on the server's own URL.
            assertEquals(server.url() + "files/gift-star.png", added.getImageUrl());
        } finally {
            server.stop();
        }
    }
}
