/*
 * Places PoiAddressAdapter in a RecyclerView and PayTypeAdapter in a ListView inside a bare
 * activity, then idles the main looper so the rows are laid out before they are read. The address
 * test checks which places get a row and how the detail line is joined. It also checks that a tap
 * finishes the activity with an Address result. The pay type test changes the enabled channels
 * twice on one adapter and checks that the selection follows the type. The text helper reads a
 * TextView's text from a row.
 */
package com.ixdelin.mobile.module.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonAdaptersTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void poiAddressesSkipPlacesWithoutAreaCodeAndReturnTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Three places are given. The middle one has an empty area code and no point, and only the
        // other two are expected as rows.
        List<PoiItem> pois = new ArrayList<>(Arrays.asList(
                new PoiItem("天河城", "天河路208号", "广东省", "广州市", "天河区", "440106", new LatLonPoint(23.13, 113.32)),
                new PoiItem("无名地点", "", "广东省", "广州市", "天河区", "", null),
                new PoiItem("国贸大厦", "建国门外大街1号", "北京市", "北京市", "朝阳区", "110105", new LatLonPoint(39.9, 116.46))));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PoiAddressAdapter(activity, pois));
        activity.setContentView(list);
        // Layout is posted to the main looper, so the children exist only after it has been idled.
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("天河城", text(first, R.id.address_name));
        // The detail line joins province, city, district and street with no separators: 广东省 + 广州市
        // + 天河区 + 天河路208号.
        assertEquals("广东省广州市天河区天河路208号", text(first, R.id.address_detail));
        // Of the two rows, the first shows the address_current marker and the second hides it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.address_current).getVisibility());
        assertEquals("国贸大厦", text(second, R.id.address_name));
        assertEquals("北京市朝阳区建国门外大街1号", text(second, R.id.address_detail));
        assertEquals(View.GONE, second.findViewById(R.id.address_current).getVisibility());

        // Tapping the second row sets RESULT_OK with an Address built from that place. Its zone
        // code is 110105 from the area code, its street is the joined line and its latitude is
        // 39.9 from the point. Then the activity finishes.
        second.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Address address = (Address) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        assertEquals(110105, address.getZoneCode());
        assertEquals("北京市朝阳区建国门外大街1号", address.getStreet());
        assertEquals(39.9, address.getLatitude(), 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payTypesFromConfigInAListView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is built from the activity alone, so its list of types comes from the app's
        // configuration, not from this test.
        PayTypeAdapter adapter = new PayTypeAdapter(activity);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        // alipay, wechat and unionpay are switched on, paypal is not; the first one is selected
        assertEquals(3, list.getChildCount());
        assertEquals("支付宝支付", text(list.getChildAt(0), R.id.pay_type_text));
        assertEquals("微信支付", text(list.getChildAt(1), R.id.pay_type_text));
        assertEquals("银联支付", text(list.getChildAt(2), R.id.pay_type_text));
        // The selected type is a code, not a position: 2 stays with alipay's row when that row
        // moves from 0 to 1 below.
        assertEquals(2, adapter.getSelectedType());
        ImageView selected = (ImageView) list.getChildAt(0).findViewById(R.id.pay_type_select);
        ImageView unselected = (ImageView) list.getChildAt(1).findViewById(R.id.pay_type_select);
        // Comparing constant states tells the selected tick image from the unselected one without
        // naming the resources.
        assertNotSame(selected.getDrawable().getConstantState(), unselected.getDrawable().getConstantState());

        // the order's channels in another order: the tick and the selection stay on alipay
        adapter.setEnabledTypes(new ArrayList<>(Arrays.asList("3", "2")));
        // setEnabledTypes alone does not redraw the rows. notifyDataSetChanged and another idle
        // are needed before they are read again.
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals("支付宝支付", text(list.getChildAt(1), R.id.pay_type_text));
        assertEquals(2, adapter.getSelectedType());
        // The selected item is the same object as the item at alipay's new position, so the
        // selection follows the type, not the index.
        assertSame(adapter.getSelectedItem(), adapter.getItem(1));

        // the order's channels: only wechat is allowed, so it becomes the selection
        adapter.setEnabledTypes(new ArrayList<>(Arrays.asList("3", "6")));
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        // The list shrinks to a single row. Alipay is no longer in it, so the selection moves to
        // the remaining type 3 and to item 0.
        assertEquals(1, list.getChildCount());
        assertEquals("微信支付", text(list.getChildAt(0), R.id.pay_type_text));
        assertEquals(3, adapter.getSelectedType());
        assertSame(adapter.getSelectedItem(), adapter.getItem(0));
    }
}
