package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.widget.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class AddressPickerDialogTest {
    private static final String DISTRICTS = "{\"districts\":[{\"districts\":["
            + "{\"adcode\":\"440000\",\"name\":\"广东省\",\"districts\":["
            + "{\"adcode\":\"440100\",\"name\":\"广州市\",\"districts\":["
            + "{\"adcode\":\"440106\",\"name\":\"天河区\"},{\"adcode\":\"440104\",\"name\":\"越秀区\"}]},"
            + "{\"adcode\":\"440300\",\"name\":\"深圳市\",\"districts\":[{\"adcode\":\"440305\",\"name\":\"南山区\"}]}]},"
            + "{\"adcode\":\"110000\",\"name\":\"北京市\",\"districts\":["
            + "{\"adcode\":\"110100\",\"name\":\"北京市\",\"districts\":[{\"adcode\":\"110105\",\"name\":\"朝阳区\"}]}]}]}]}";

    private int chosenId;
    private String chosenAddress;

    @Test
    public void provinceThenCityThenDistrict() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DistrictUtils.importDistricts(activity, new JSONObject(DISTRICTS));

        AddressPickerDialog picker = new AddressPickerDialog(activity);
        picker.setListener(new AddressPickerDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(int addressId, String address) {
                chosenId = addressId;
                chosenAddress = address;
            }
        });
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // provinces come sorted by code: 北京 first; a city named like its province is not repeated
        dialog.findViewById(R.id.done).performClick();
        assertEquals(110105, chosenId);
        assertEquals("北京市朝阳区", chosenAddress);

        picker.show();
        ((WheelView) dialog.findViewById(R.id.provinceView)).setCurrentItem(1);
        ((WheelView) dialog.findViewById(R.id.cityView)).setCurrentItem(1);
        dialog.findViewById(R.id.done).performClick();
        assertEquals(440305, chosenId);
        assertEquals("广东省深圳市南山区", chosenAddress);

        picker.show();
        ((WheelView) dialog.findViewById(R.id.cityView)).setCurrentItem(0);
        ((WheelView) dialog.findViewById(R.id.districtView)).setCurrentItem(1);
        dialog.findViewById(R.id.done).performClick();
        assertEquals(440104, chosenId);
        assertEquals("广东省广州市越秀区", chosenAddress);
    }
}
