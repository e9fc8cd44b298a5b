/*
 * Checks that FavorAdapter draws both favourite products and favourite reservations from a Favor
 * list, with the kind chosen by its third argument (1 for products, 0 for reservations). Prices
 * arrive in cents. An entry whose validate flag is false shows an expired text in place of its
 * price, whatever the price is.
 */
package com.ixdelin.mobile.module.account.adapter;

import static com.ixdelin.mobile.module.account.adapter.AdapterHost.read;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.show;
import static com.ixdelin.mobile.module.account.adapter.AdapterHost.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.common.models.Favor;
import com.ixdelin.mobile.module.common.models.FavorProduct;
import com.ixdelin.mobile.module.common.models.FavorReserve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavorAdapterTest {

    @Test
    public void favouriteProductsShowPriceAndCommentsOrThatTheyAreGone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Copying into a new ArrayList<Favor> widens the List<FavorProduct> parsed from JSON to
        // the element type the adapter takes, which a generic list would not allow by assignment.
        List<Favor> favors = new ArrayList<Favor>(read("["
                + "{'title':'有机大米 5kg','pic':'img.example/rice.png','price':6990,'validate':true,'commentNum':12},"
                // taken off the shelf
                + "{'title':'土鸡蛋 30枚','price':3500,'validate':false,'commentNum':0}]", new TypeToken<List<FavorProduct>>() {
        }));
        ListView list = show(activity, new FavorAdapter(activity, favors, 1));
        assertEquals(2, list.getChildCount());
        assertEquals("有机大米 5kg", text(list.getChildAt(0), R.id.favor_title));
        assertEquals("12条评价", text(list.getChildAt(0), R.id.favor_comment));
        // 6990 cents is divided by 100 and shown as 69.90 after the currency sign.
        assertEquals("¥69.90", text(list.getChildAt(0), R.id.favor_price));
        assertEquals("已失效", text(list.getChildAt(1), R.id.favor_price));
    }

    @Test
    public void favouriteReservationsShowSubtitleAndStartingPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Favor> favors = new ArrayList<Favor>(read("["
                + "{'title':'精致洗剪吹','subTitle':'资深发型师','price':19900,'validate':true},"
                + "{'title':'家庭保洁','subTitle':'2小时','price':12000,'validate':false}]", new TypeToken<List<FavorReserve>>() {
        }));
        ListView list = show(activity, new FavorAdapter(activity, favors, 0));
        assertEquals(2, list.getChildCount());
        assertEquals("资深发型师", text(list.getChildAt(0), R.id.favor_subtitle));
        // Reservations add a starting-from suffix after the price: 19900 cents becomes 199.00
        // followed by it.
        assertEquals("¥199.00起", text(list.getChildAt(0), R.id.favor_price));
        assertEquals("2小时", text(list.getChildAt(1), R.id.favor_subtitle));
        assertEquals("已失效", text(list.getChildAt(1), R.id.favor_price));
    }
}
