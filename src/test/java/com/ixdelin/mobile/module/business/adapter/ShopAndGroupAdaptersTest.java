/*
 * Checks how the shop list and group-purchase adapters bind JSON-built models into rows and which
 * activities their clicks start. Each test builds a RecyclerView over an adapter through
 * ReserveViews, reads row texts and visibilities, then clicks views and reads the next started
 * Intent from the Robolectric shadow of the shared activity. The group tests fill one JSON
 * template with a status, the member count, the server time and the rule's floor. By advancing the
 * main looper, they let the countdown run out and check that the adapter's end listener fires once
 * and that the rows rebind to the failed state.
 */
package com.ixdelin.mobile.module.business.adapter;

import static com.ixdelin.mobile.module.business.ShownList.text;
import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.business.activities.ShopActivity;
import com.ixdelin.mobile.module.business.models.BusinessShop;
import com.ixdelin.mobile.module.business.models.GroupPurchase;
import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.reverse.ReserveViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShopAndGroupAdaptersTest {

    // two members joined a group of three, which stays open for 25 hours (from the server's time given, in
    // minutes); the rule returns 1 yuan from 3 members
    private static final String GROUP = "{\"status\":%d,\"productId\":7,\"productTitle\":\"苹果\",\"groupPrice\":1000,"
            + "\"groupPerson\":3,\"currentPerson\":%d,\"createdAt\":0,\"groupTimeInterval\":1500,\"currentSystemTime\":%d,"
            + "\"rule\":{\"floor\":%d,\"priceRules\":[{\"floor\":3,\"ceil\":-1,\"price\":900}]},"
            + "\"partakers\":[{\"memberNick\":\"张三\",\"createdAt\":0},{\"memberNick\":\"李四\",\"createdAt\":60000}]}";

    /**
     * Hosts every list built in a test; the map, shop and detail Intents are read back from its
     * shadow in the order they were started.
     */
    private final FragmentActivity activity = ReserveViews.activity();
    /**
     * Counts calls to the countdown end listener of every group built in one test. JUnit makes a
     * new instance for each test, so it starts at zero each time.
     */
    private int ended;

    /**
     * Fills GROUP in the order status, currentPerson, currentSystemTime, rule floor, parses it
     * with Gson and shows it in a list whose listener only bumps ended.
     */
    private RecyclerView group(int status, int currentPerson, long now, int floor) {
        GroupPurchase groupPurchase = new Gson().fromJson(String.format(GROUP, status, currentPerson, now, floor), GroupPurchase.class);
        return ReserveViews.recycler(activity, new GroupPurchaseAdapter(groupPurchase, new GroupPurchaseAdapter.OnCountdownEndListener() {
            @Override
            public void onCountdownEnd() {
                ended++;
            }
        }));
    }

    @Test
    public void shopListShowsPlainShopsAndShopsWithPromotions() {
        // Two shops: a type 1 shop with an address and coordinates but no delivery fields, and a
        // type 2 shop with a tag, delivery money and all three kinds of promotion.
        RecyclerView list = ReserveViews.recycler(activity, new ShopListAdapter(fromJson("[{\"objectId\":\"m1\",\"name\":\"鲜果店\","
                + "\"type\":1,\"score\":4.5,\"monthSalesVolume\":30,\"openUp\":1,\"address\":\"人民路1号\",\"latitude\":30.5,"
                + "\"longitude\":120.1,\"distance\":1.2},{\"objectId\":\"m2\",\"name\":\"小吃店\",\"type\":2,\"tags\":[\"热卖\"],"
                + "\"enableDist\":true,\"beginMoney\":2000,\"distMoney\":500,\"voucher\":[{\"faceValue\":500}],"
                + "\"jianVoucher\":[{\"faceValue\":1000,\"manJianMoney\":10000}],"
                + "\"specialOfferEntities\":[{\"info\":[{\"conditionsAmount\":5000,\"preferential\":500}]}]}]", BusinessShop.class), activity));
        // Two shops give three children: the shops are bound at rows 1 and 2, after one extra row
        // at 0.
        assertEquals(3, list.getChildCount());
        View plain = row(list, 1);
        // The type 1 shop shows a fixed label before its name; the tagged shop below shows its
        // first tag there instead.
        assertEquals(" 自营  鲜果店", text(plain, R.id.title));
        assertEquals("4.5分", text(plain, R.id.business_shop_scope_txt));
        assertEquals("月售30", text(plain, R.id.business_shop_sell));
        assertEquals("人民路1号", text(plain, R.id.tv_address));
        // Without enableDist the delivery line is hidden; with openUp at 1 the closed view is
        // shown, and the distance is shown because the shop has a location.
        assertEquals(View.GONE, plain.findViewById(R.id.ll_delivery).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.waimai_shop_close).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tv_distance).getVisibility());

        View promo = row(list, 2);
        assertEquals(" 热卖  小吃店", text(promo, R.id.title));
        // Money fields are in cents: beginMoney 2000 shows as ¥20.00 and distMoney 500 as ¥5.00.
        assertEquals("起送¥20.00", text(promo, R.id.tv_delivery_start));
        assertEquals("配送¥5.00", text(promo, R.id.tv_delivery));
        // The voucher, jianVoucher and special offer amounts are also in cents: face value 500
        // gives 5 yuan, 10000/1000 gives 100 off 10, and 5000/500 gives 50 off 5.
        assertEquals("5元券", text(promo, R.id.tv_voucher_info));
        assertEquals("满100减10", text(promo, R.id.tv_sale_info));
        assertEquals("满50减5", text(promo, R.id.tv_full_minus_info));
        // a shop without a location shows neither its distance nor the map
        assertEquals(View.GONE, promo.findViewById(R.id.tv_distance).getVisibility());
        assertEquals(View.GONE, promo.findViewById(R.id.business_shop_address).getVisibility());

        // Tapping the location area passes the shop's address and latitude as extras to the map
        // screen.
        plain.findViewById(R.id.business_location_area).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("人民路1号", map.getStringExtra("intent_key_address"));
        assertEquals(30.5, map.getDoubleExtra("intent_key_latitude", 0), 0);
        // A tap anywhere else on the row opens the shop by its objectId.
        promo.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("m2", shop.getStringExtra("id"));
    }

    @Test
    public void openGroupCountsDownTheTimeLeftAndFailsWhenItRunsOut() {
        // Open group (status 1) with two of three members at server time 0: the full 1500 minutes
        // are left.
        RecyclerView list = group(1, 2, 0, 3);
        View product = row(list, 0);
        assertEquals("已拼2人", text(product, R.id.group_count));
        // groupPrice 1000 cents is shown as ¥10.00; the result picture stays hidden while the
        // group is open.
        assertEquals("拼团价 ¥10.00", text(product, R.id.top_product_price));
        assertEquals(View.GONE, product.findViewById(R.id.group_result_pic).getVisibility());
        View people = row(list, 1);
        // Three needed minus two joined leaves one.
        assertEquals("还差1人成团", text(people, R.id.group_pic_desc));
        // the two members and the "who is next" place
        assertEquals(3, ((ViewGroup) people.findViewById(R.id.group_pic_container)).getChildCount());
        // 1500 minutes is 25 hours, split into one whole day and 01:00:00.
        assertEquals("1天", text(people, R.id.group_timer_day));
        assertEquals("01:00:00", text(people, R.id.group_timer_countdown));

        // Expanding the control layout fills the nested partaker list; the outer list has to be
        // laid out again before its rows exist.
        people.findViewById(R.id.group_control_layout).performClick();
        RecyclerView partakers = (RecyclerView) people.findViewById(R.id.group_recycler_view);
        ReserveViews.layout(list);
        // The times are formatted in the default time zone, so the expected strings are built the
        // same way instead of being hard-coded.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("团长 张三", text(row(partakers, 0), R.id.people_detail_name));
        assertEquals(format.format(new Date(0)) + " 开团", text(row(partakers, 0), R.id.people_detail_time));
        assertEquals("李四", text(row(partakers, 1), R.id.people_detail_name));
        assertEquals(format.format(new Date(60000)) + " 参团", text(row(partakers, 1), R.id.people_detail_time));

        // two seconds before the end
        list = group(1, 2, 1500 * 60000L - 2000, 3);
        // With under a day left, the day view is hidden and only the clock is shown.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.group_timer_day).getVisibility());
        assertEquals("00:00:02", text(row(list, 1), R.id.group_timer_countdown));
        // Three seconds of looper time pass the two-second mark; the listener must have fired
        // exactly once, and the relayout picks up the failed state.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ReserveViews.layout(list);
        assertEquals(1, ended);
        assertEquals("拼团失败，人数未满", text(row(list, 1), R.id.group_pic_desc));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.group_result_pic).getVisibility());

        // The product row opens its detail screen; productId is a number in the JSON but travels
        // as the string "7".
        row(list, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("id"));
    }

    @Test
    public void fullGroupsTellTheRefundAndSucceededOnesStopTheClock() {
        // enough members for the lower price: the difference is returned once the group succeeds
        assertEquals("3人已参团，成团后返还¥1.00", text(row(group(1, 3, 0, 2), 1), R.id.group_pic_desc));

        // Status 2 is the succeeded group: it shows the result picture and hides the timer.
        RecyclerView list = group(2, 3, 0, 2);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.group_result_pic).getVisibility());
        View people = row(list, 1);
        assertEquals("3人已参团", text(people, R.id.group_pic_desc));
        assertEquals(View.GONE, people.findViewById(R.id.group_timer_layout).getVisibility());
        // Only the two listed partakers get pictures, with no place left for a next member.
        assertEquals(2, ((ViewGroup) people.findViewById(R.id.group_pic_container)).getChildCount());
        assertTrue(people.findViewById(R.id.group_hot_recommend).getVisibility() == View.GONE);
    }
}
