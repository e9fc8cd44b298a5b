/*
 * Opens the map navigation screen for one place, passing its name, address and coordinates as
 * intent extras.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class MapNaviActivity extends BaseActivity {

    /**
     * Each value goes under a fixed string key. The context should be an Activity, because no
     * new-task flag is added to the intent.
     */
    public static void start(Context context, String title, String name, String address, boolean navigate, double latitude, double longitude) {
        Intent intent = new Intent(context, MapNaviActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("navigate", navigate);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.startActivity(intent);
    }
}
