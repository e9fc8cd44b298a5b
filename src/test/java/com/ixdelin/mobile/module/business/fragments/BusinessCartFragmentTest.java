/*
 * Drives the cart tab (BusinessCartFragment) inside a real BusinessActivity against the test
 * backend, checking what it shows and stores. setUp clears the CartStorage and ProductCartSync
 * singletons, then builds the activity and logs out, so each test starts from the stored cart with
 * no account. Tests fill the cart through putInCart, open the tab with showCartTab, which waits
 * for the server sync, and read the first shop's product rows through products(). Settling,
 * deleting, refreshing and the category tab's shop-delivered products are exercised too, along
 * with the empty cart. Prices are in cents.
 */
package com.ixdelin.mobile.module.business.fragments;

import static com.ixdelin.mobile.module.business.ShownList.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BusinessActivity;
import com.ixdelin.mobile.module.business.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.business.helpers.CartStorage;
import com.ixdelin.mobile.module.business.helpers.ProductCartSync;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.util.AccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessCartFragmentTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();
    private BusinessActivity activity;
    /**
     * Set by showCartTab. products() and the wait conditions read it, so showCartTab must run
     * before either.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared before the activity is built, so the activity's fragments
        // get fresh instances that read the cart from preferences.
        restart(CartStorage.class);
        restart(ProductCartSync.class);
        activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        // Logged out at the start, so settling first leads to the login screen, which
        // refreshSyncsAgain... depends on.
        AccountManager.getInstance().logout(activity);
    }

    /** A new process: the singleton is made again (the cart from its preferences). */
    private static void restart(Class<?> singleton) throws Exception {
        // Clears the private static "instance" field with reflection. The next getInstance call
        // builds a new object, as in a new process.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void putInCart(String json) {
        // The JSON gives the cart's fields directly. Prices put in here (100) are replaced by the
        // server's after syncing.
        CartStorage.getInstance(activity).addItem(new Gson().fromJson(json, ProductData.class));
    }

    /** The cart tab, once it has synced with the server and lists {@code malls} shops. */
    private BusinessCartFragment showCartTab(final int malls) {
        BusinessCartFragment fragment = new BusinessCartFragment();
        // Added under the cart tab's name string as its tag, which the activity may use to find
        // the tab. The commitNow makes the view exist before the RecyclerView is looked up.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, activity.getString(R.string.module_bcart_name)).commitNow();
        list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        Backend.await("cart not synced", new Backend.Condition() {
            @Override
            public boolean met() {
                // The adapter holds one item per shop plus one more, so 1 shop gives 2 items and
                // an empty cart gives 1. For the empty cart that one item holds the empty layout.
                return list.getAdapter().getItemCount() == malls + 1;
            }
        });
        // Runs the work posted to the main looper, so the rows bound after the sync are laid out
        // before the test reads children.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ViewGroup products() {
        // Idles first so that a rebinding caused by a click or refresh is visible. It then returns
        // the product rows of the first shop in the list.
        ShadowLooper.idleMainLooper();
        return (ViewGroup) list.getChildAt(0).findViewById(R.id.product_container);
    }

    @Test
    public void cartKeptAcrossRestartsIsPricedByTheServerWithPromotionAndTotals() throws Exception {
        putInCart("{\"id\":\"101\",\"count\":2,\"price\":100,\"checked\":true,\"valid\":true,\"mallId\":\"m1\",\"mallTitle\":\"绿野生鲜\"}");
        putInCart("{\"id\":\"102\",\"count\":1,\"price\":100,\"checked\":true,\"valid\":true,\"mallId\":\"m1\",\"mallTitle\":\"绿野生鲜\"}");
        putInCart("{\"id\":\"103\",\"count\":1,\"price\":100,\"checked\":true,\"valid\":true,\"mallId\":\"m2\",\"mallTitle\":\"花语小店\"}");
        // The cart is read back from preferences by a new CartStorage. All three items survive,
        // including 103, which the cart tab will not show.
        restart(CartStorage.class);
        assertEquals(3, CartStorage.getInstance(activity).getItems().size());

        // 103 is delivered by its shop (post type 2): it is not in the cart tab
        showCartTab(1);
        View mall = list.getChildAt(0);
        assertEquals("绿野生鲜", text(mall, R.id.mall_title));
        ViewGroup rows = products();
        // Four rows: the offer header, the rice (101), a separator, then the eggs (102), which are
        // in no offer.
        assertEquals(4, rows.getChildCount());
        // 101 is in the shop's "100 off 10" offer and reaches it; 102 in no offer, after a separator
        assertEquals("满减", text(rows.getChildAt(0), R.id.promotion_label));
        // Rice costs 2 × 69.90 = 139.80, which reaches the 100 threshold, so the header says it
        // has been reached and 10 taken off.
        assertEquals("已满100元，已减10元", text(rows.getChildAt(0), R.id.promotion_content));
        View rice = rows.getChildAt(1);
        assertEquals("有机大米 5kg", text(rice, R.id.product_title));
        assertEquals("¥69.90", text(rice, R.id.product_price));
        assertEquals("2", text(rice, R.id.product_count));
        // 102 is sold out: its count drops to the stock
        View eggs = rows.getChildAt(3);
        assertEquals("土鸡蛋 30枚", text(eggs, R.id.product_title));
        assertEquals("已售罄", text(eggs, R.id.product_tip));
        assertEquals("0", text(eggs, R.id.product_count));
        // 139.80 − 10.00 = 129.80. The eggs add nothing, because their count dropped to the stock
        // of 0.
        assertEquals("合计：¥129.80", shown(R.id.cart_total));
        assertEquals("结算(2)", shown(R.id.cart_settle));
        // the server's prices and offer are kept
        restart(CartStorage.class);
        ProductData stored = CartStorage.getInstance(activity).getItems().get(0);
        // The server's price (6990) replaced the 100 put in, and the offer id was written back to
        // the stored item.
        assertEquals(6990, stored.getPrice());
        assertEquals("so1", stored.getSpecialOfferId());

        // unchecking 101: nothing to pay and the offer is no longer reached
        ((CheckBox) rice.findViewById(R.id.checkbox)).setChecked(false);
        rows = products();
        // With 101 unchecked, nothing in the offer is checked. The header goes back to stating the
        // condition instead of the amount taken off.
        assertEquals("满100元减10元", text(rows.getChildAt(0), R.id.promotion_content));
        assertEquals("合计：¥0.00", shown(R.id.cart_total));
        assertEquals("结算(0)", shown(R.id.cart_settle));
        // The checkbox change is written to storage, not only to the view.
        assertFalse(CartStorage.getInstance(activity).getItems().get(0).isChecked());
        // the shop is not all checked any more
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.mall_checkbox)).isChecked());
    }

    @Test
    public void refreshSyncsAgainDeleteAndSettleTheCheckedOnes() {
        // No price is given here. The total of 69.90 later shows the server's price is used.
        putInCart("{\"id\":\"101\",\"count\":1,\"checked\":true,\"valid\":true,\"mallId\":\"m1\",\"mallTitle\":\"绿野生鲜\"}");
        BusinessCartFragment fragment = showCartTab(1);
        // the offer 101 is in, then 101
        assertEquals(2, products().getChildCount());

        putInCart("{\"id\":\"102\",\"count\":1,\"checked\":false,\"valid\":true,\"mallId\":\"m1\",\"mallTitle\":\"绿野生鲜\"}");
        // 102 is only in storage until refreshCart syncs again. The wait is for its two extra
        // rows, the separator and the product.
        fragment.refreshCart();
        Backend.await("cart not synced again", new Backend.Condition() {
            @Override
            public boolean met() {
                return products().getChildCount() == 4;
            }
        });
        // Only the checked 101, one at 69.90, counts. The unchecked 102 does not.
        assertEquals("合计：¥69.90", shown(R.id.cart_total));

        // a long press asks, then removes the product from the cart
        products().getChildAt(3).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, products().getChildCount());
        assertEquals(1, CartStorage.getInstance(activity).getItems().size());

        // settling needs a login, then goes to the order confirmation with the checked products
        activity.findViewById(R.id.cart_settle).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // Without an account the settle button starts the login route, matched by its data URI's
        // ending.
        assertTrue(login.getDataString().endsWith("://module.account.login"));
        // Saving an account string logs in, so the second click reaches the order confirmation.
        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"type\":1}");
        activity.findViewById(R.id.cart_settle).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ProductData> settled = (ArrayList<ProductData>) confirm.getSerializableExtra("intent_key_product_data_list");
        assertEquals(1, settled.size());
        assertEquals("101", settled.get(0).getId());
    }

    @Test
    public void productsTheirShopDeliversAreInTheCategoryTabByShop() {
        putInCart("{\"id\":\"101\",\"count\":1,\"checked\":true,\"valid\":true,\"mallId\":\"m1\",\"mallTitle\":\"绿野生鲜\"}");
        putInCart("{\"id\":\"103\",\"count\":1,\"checked\":true,\"valid\":true,\"mallId\":\"m2\",\"mallTitle\":\"花语小店\"}");
        // The category tab is added before the cart tab, so the shop-delivered 103 can be listed
        // there while the cart tab shows only m1's 101.
        BusinessProductCategoryFragment category = new BusinessProductCategoryFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, category, activity.getString(R.string.module_bcategory_name)).commitNow();
        showCartTab(1);
        assertEquals("有机大米 5kg", text(products().getChildAt(1), R.id.product_title));

        final RecyclerView shops = (RecyclerView) category.getView();
        Backend.await("no shop in the category tab", new Backend.Condition() {
            @Override
            public boolean met() {
                // Waits until the category tab shows exactly one shop row, the shop that delivers
                // 103.
                return shops.getChildCount() == 1;
            }
        });
        View shop = shops.getChildAt(0);
        assertEquals("花语小店", text(shop, R.id.mall_title));
        // The shop's minimum order (50.00) and what it would cost (128.00) are shown on the shop
        // row.
        assertEquals("起送价¥50.00", text(shop, R.id.start_deliver_fee));
        assertEquals("¥128.00", text(shop, R.id.deliver_total_pay));
        assertEquals("同城鲜花束", text(shop, R.id.product_title));

        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"type\":1}");
        // Pay needs a login, which was saved just above. It opens the confirmation for this shop
        // with the shop's freight template id.
        shop.findViewById(R.id.pay_btn).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("m2", confirm.getStringExtra("mall_id"));
        assertEquals("mf2", confirm.getStringExtra("freight_id"));
    }

    @Test
    public void anEmptyCartSaysSo() {
        // Zero shops: the adapter's single item is the empty layout.
        showCartTab(0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.empty_layout).getVisibility());
        assertEquals("购物车空空如也，去逛逛吧", shown(R.id.empty_text));
        assertEquals("合计：¥0.00", shown(R.id.cart_total));
        activity.findViewById(R.id.cart_settle).performClick();
        // Settling with nothing checked shows a toast and starts no activity.
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }
}
