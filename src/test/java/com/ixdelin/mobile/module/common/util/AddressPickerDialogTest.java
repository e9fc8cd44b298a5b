/*
 * Drives the three wheels of the address picker, province, city and district, on a plain Activity
 * and checks the id and joined name handed to the listener when done is clicked. The listener
 * keeps the last selection in two fields that each step reads after its click.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class AddressPickerDialogTest {
    private int chosenId;
    private String chosenAddress;

    @Test
    public void provinceThenCityThenDistrictFromTheShippedList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddressPickerDialog picker = new AddressPickerDialog(activity);
        picker.setListener(new AddressPickerDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(int addressId, String address) {
                chosenId = addressId;
                chosenAddress = address;
            }
        });
        picker.show();
        // Every later lookup uses this dialog object, so the steps rely on show() displaying this
        // same instance again.
        Dialog dialog = ShadowDialog.getLatestDialog();

        // provinces come sorted by code: 北京市 first, its districts under 市辖区
        dialog.findViewById(R.id.done).performClick();
        assertEquals(110101, chosenId);
        assertEquals("北京市市辖区东城区", chosenAddress);

        // 浙江省, its first city 杭州市, 西湖区
        picker.show();
        ((WheelView) dialog.findViewById(R.id.provinceView)).setCurrentItem(10);
        ((WheelView) dialog.findViewById(R.id.districtView)).setCurrentItem(2);
        dialog.findViewById(R.id.done).performClick();
        assertEquals(330106, chosenId);
        assertEquals("浙江省杭州市西湖区", chosenAddress);

        // 东莞市 has no districts: its own code
        picker.show();
        ((WheelView) dialog.findViewById(R.id.provinceView)).setCurrentItem(18);
        ((WheelView) dialog.findViewById(R.id.cityView)).setCurrentItem(16);
        dialog.findViewById(R.id.done).performClick();
        assertEquals(441900, chosenId);
        // With no district the address joins only province and city names.
        assertEquals("广东省东莞市", chosenAddress);
    }
}
