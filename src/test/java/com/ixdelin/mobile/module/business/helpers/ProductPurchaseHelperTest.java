/*
 * Tests ProductPurchaseHelper, which opens a dialog to choose a product's spec and quantity and
 * then adds it to the cart, against the test backend. setUp clears CartStorage before building the
 * activity, so each test starts from the cart kept in preferences. Counts are held between
 * minBuyNumber and the chosen spec's stock, stepping by addNumber. The cart's contents also count
 * toward that stock when adding. A product without specs and with no stock is refused before any
 * dialog.
 */
package com.ixdelin.mobile.module.business.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.BusinessActivity;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.Product;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductPurchaseHelperTest {

    // two specs: 5kg (5 left) and 10kg (sold out); at least 2 a time
    private static final String RICE = "{\"id\":\"101\",\"title\":\"有机大米\",\"unit\":\"袋\",\"coverIcon\":\"http://img.example/rice.png\","
            + "\"icons\":[\"http://img.example/rice.png\"],\"price\":6990,\"stock\":5,\"stockControl\":1,\"valid\":true,"
            + "\"minBuyNumber\":2,\"addNumber\":1,\"mall\":{\"objectId\":\"m1\",\"name\":\"绿野生鲜\"},"
            + "\"customAttr\":[{\"text\":\"规格\",\"val\":[{\"val\":\"5kg\"},{\"val\":\"10kg\"}]}],"
            + "\"customAttrs\":[{\"attrs\":[\"5kg\"],\"ids\":[\"11\"],\"price\":6990,\"stock\":5},"
            + "{\"attrs\":[\"10kg\"],\"ids\":[\"12\"],\"price\":12990,\"stock\":0}]}";

    @Rule
    public final Backend.Running backend = new Backend.Running();
    private BusinessActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static singleton so the next getInstance builds the cart again. Without this,
        // items from an earlier test would stay.
        Field instance = CartStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(BusinessActivity.class).setup().get();
    }

    private List<ProductData> cart() {
        return CartStorage.getInstance(activity).getItems();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void chooseSpecAndQuantityWithinStockThenAddToCart() {
        // bindProduct shows the dialog at once. It is taken as the latest dialog.
        new ProductPurchaseHelper(activity).bindProduct(new Gson().fromJson(RICE, Product.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // the first spec is chosen; the sold-out one cannot be
        ViewGroup specs = (ViewGroup) dialog.findViewById(R.id.flow_layout);
        assertEquals(2, specs.getChildCount());
        assertTrue(specs.getChildAt(0).isSelected());
        // The 10kg spec has stock 0, so its button is disabled and 5kg is chosen by default.
        assertFalse(specs.getChildAt(1).isEnabled());
        assertEquals("规格", text(dialog, R.id.flow_title));
        assertEquals("已选 \"5kg\"", text(dialog, R.id.dialog_attr));
        assertEquals("¥69.90", text(dialog, R.id.dialog_product_price));
        // The stock shown is the chosen spec's 5, with the product's unit.
        assertEquals("库存5袋", text(dialog, R.id.dialog_stock_control));
        // The count starts at minBuyNumber 2.
        assertEquals("2", text(dialog, R.id.product_count));

        // not below the minimum
        dialog.findViewById(R.id.minus_btn).performClick();
        assertEquals("2", text(dialog, R.id.product_count));
        // Going below 2 is refused with a toast naming the minimum and the step (addNumber 1).
        assertEquals("2件起购，每次增加1件", ShadowToast.getTextOfLatestToast());

        // a typed count above the stock is refused and the count stays
        dialog.findViewById(R.id.product_count).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.buy_no)).setText("9");
        input.findViewById(R.id.btn_confirm).performClick();
        assertEquals("库存不足，不能再多了", ShadowToast.getTextOfLatestToast());

        // not above the stock of the spec
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(R.id.add_btn).performClick();
        }
        // From 2, three steps reach 5. The fourth is refused at the stock limit.
        assertEquals("5", text(dialog, R.id.product_count));
        assertEquals("库存不足，不能再多了", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.dialog_add_btn).performClick();
        // Adding waits for the server before the item is stored, hence the wait for a non-empty
        // cart.
        Backend.await("nothing added to the cart", new Backend.Condition() {
            @Override
            public boolean met() {
                return !cart().isEmpty();
            }
        });
        assertFalse(dialog.isShowing());
        ProductData item = cart().get(0);
        assertEquals("101", item.getId());
        assertEquals(5, item.getCount());
        assertEquals("11", item.getCustomAttrKey());
        // The spec is stored as "name:value" from customAttr, and the key as the spec's id.
        assertEquals("规格:5kg", item.getAttrContent());
        assertEquals(6990, item.getPrice());
        assertEquals("m1", item.getMallId());
        // the product's promotion (from the server) goes with it
        assertEquals("so1", item.getSpecialOfferId());
        // Offer id and type are not in RICE. They come from the server's promotion for product
        // 101.
        assertEquals(3, item.getSpecialOfferType());

        // the cart already holds the whole stock of the spec: two more are refused
        new ProductPurchaseHelper(activity).bindProduct(new Gson().fromJson(RICE, Product.class));
        // The toast count before adding. The wait below is for the next toast, since the latest
        // text may already be the same stock message.
        final int toasts = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_btn).performClick();
        Backend.await("no answer to adding", new Backend.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        // 5 are in the cart and the stock is 5. Adding the minimum of 2 more would make 7, so
        // nothing changes.
        assertEquals("库存不足，不能再多了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cart().size());
        assertEquals(5, cart().get(0).getCount());
    }

    @Test
    public void aSoldOutProductWithoutSpecsIsNotAdded() {
        new ProductPurchaseHelper(activity).bindProduct(new Gson().fromJson("{\"id\":\"102\",\"title\":\"土鸡蛋\","
                + "\"price\":3900,\"stock\":0,\"stockControl\":1,\"mall\":{\"objectId\":\"m1\"}}", Product.class));
        // With stock 0 and no specs, bindProduct shows the sold-out toast and the cart stays
        // empty.
        assertEquals("已售罄", ShadowToast.getTextOfLatestToast());
        assertTrue(cart().isEmpty());
    }
}
