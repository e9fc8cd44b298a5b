/*
 * Opens CommentActivity for an order with two products and checks that a picture picked for the
 * second product joins only that product's grid. The test taps that grid's picture cell and
 * answers the started content picker with a content Uri whose PNG bytes are registered on the
 * shadow content resolver. It then reads the grids again. The main looper is idled after setup and
 * after the result, so queued work runs before rows are read.
 */
package com.ixdelin.mobile.module.business.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void pickedPictureJoinsThatProductsGrid() {
        ArrayList<ProductData> products = new Gson().fromJson("[{id:'101',title:'有机大米 5kg',count:1},{id:'102',title:'土鸡蛋',count:2}]",
                new TypeToken<ArrayList<ProductData>>() {
                }.getType());
        // The products travel as a Serializable ArrayList under intent_key_product_data_list, with
        // the bill number under order_bill_num.
        Intent intent = new Intent().putExtra("order_bill_num", "B1").putExtra("intent_key_product_data_list", products);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.comment_list);
        shadowOf(Looper.getMainLooper()).idle();

        // Before any pick each grid holds one cell; tapping its image in row 1 starts the picker.
        grid(list, 1).getChildAt(0).findViewById(R.id.send_comment_src).performClick();
        // getNextStartedActivityForResult removes the request, and its intent is handed back to
        // receiveResult below so the result matches that request.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The Activity reads the picked Uri through its content resolver, so the PNG bytes must be
        // registered under that Uri before the result arrives.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();

        // The grid is looked up again because the rows may have been rebound after the result.
        GridView grid = grid(list, 1);
        assertEquals(2, grid.getChildCount());
        // The picked Uri's string becomes item 0 and the grid grows from 1 child to 2, with a
        // visible delete mark on the picture.
        assertEquals(picture.toString(), grid.getAdapter().getItem(0));
        assertNotNull(((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.send_comment_src)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.send_comment_del).getVisibility());
        // Row 0's grid still holds its single cell, so the picture went only to the product whose
        // grid was tapped.
        assertEquals(1, grid(list, 0).getChildCount());
    }

    private static GridView grid(ListView list, int position) {
        // position is a child index among the ListView's laid-out rows, which matches the product
        // index only while the rows are laid out from the top.
        return (GridView) list.getChildAt(position).findViewById(R.id.item_comment_pics);
    }
}
