/*
 * Parses two reserve items from JSON, binds them into a RecyclerView through ReserveItemAdapter,
 * and checks each row's texts and view visibilities. It then clicks the first row and checks the
 * intent that the click starts. The first item carries every optional field: subtitle, distance,
 * usable voucher, mall id and tags. The second leaves them out and has openUp 0, so together they
 * cover both the shown and the hidden state of each optional view.
 */
package com.ixdelin.mobile.module.reverse.helper;

import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.ReserveViews;
import com.ixdelin.mobile.module.reverse.adapter.ReserveItemAdapter;
import com.ixdelin.mobile.module.reverse.model.ReserveItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReserveAdapterTest {

    @Test
    public void reservableItemsShowPriceAndStateAndOpenTheirDetail() {
        FragmentActivity activity = ReserveViews.activity();
        List<ReserveItem> items = fromJson("[{\"id\":\"r1\",\"mallId\":\"m1\",\"name\":\"洗剪吹\",\"subTitle\":\"资深发型师\","
                + "\"deposit\":1250,\"totalReserveNum\":3,\"existsUsableVoucher\":true,\"distance\":1.5,\"openUp\":1,"
                + "\"tags\":[\"免费停车\",\"可刷卡\"]},"
                + "{\"id\":\"r2\",\"name\":\"深度保洁\",\"deposit\":9900,\"totalReserveNum\":0,\"openUp\":0}]", ReserveItem.class);
        RecyclerView recyclerView = ReserveViews.recycler(activity, new ReserveItemAdapter(items, activity, false));

        View first = row(recyclerView, 0);
        assertEquals("洗剪吹", text(first, R.id.title));
        assertEquals("资深发型师", text(first, R.id.subtitle));
        // The asserted texts treat deposit as hundredths: 1250 is shown as ¥12.50 here, and 9900
        // as ¥99.00 in the second row.
        assertEquals("¥12.50", text(first, R.id.money));
        assertEquals("已预约3次", text(first, R.id.reserved_no));
        assertEquals("1.5km", text(first, R.id.reserved_distance));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_voucher).getVisibility());
        // This view is VISIBLE for openUp 1 here and GONE for the second item's openUp 0.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_reserve_shop_close_tag).getVisibility());
        ViewGroup tags = first.findViewById(R.id.reserve_tag);
        // One child view is added per tag, in the JSON array's order, so index 1 holds the second
        // tag.
        assertEquals(2, tags.getChildCount());
        assertEquals("可刷卡", ((TextView) tags.getChildAt(1)).getText().toString());

        View second = row(recyclerView, 1);
        assertEquals("¥99.00", text(second, R.id.money));
        assertEquals(View.GONE, second.findViewById(R.id.tv_voucher).getVisibility());
        // The second item has no distance in its JSON, and its distance view is GONE.
        assertEquals(View.GONE, second.findViewById(R.id.reserved_distance).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.rl_reserve_shop_close_tag).getVisibility());

        first.performClick();
        // Robolectric's shadow records activities started from the activity, so the intent fired
        // by performClick can be read back here.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("ljf://module.reserve.detail", detail.getDataString());
        assertEquals("r1", detail.getStringExtra("id"));
        assertEquals("m1", detail.getStringExtra("mallId"));
        // The whole item travels as JSON in the reserveItem extra. Only its name is checked inside
        // it.
        assertTrue(detail.getStringExtra("reserveItem").contains("\"name\":\"洗剪吹\""));
    }
}
