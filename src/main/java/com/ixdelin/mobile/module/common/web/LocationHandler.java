/*
 * Answers a web page's location request from the device's last known fixes, without starting a new
 * location request. It checks permission, picks the newest fix, and passes it to the page through
 * the JsBridge.
 */
package com.ixdelin.mobile.module.common.web;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * 网页请求定位：取最近一次已知位置（需已授权），回调网页的 getLocation(latitude, longitude)
 */
public class LocationHandler {

    private Context context;
    private JsBridge jsBridge;

    public LocationHandler(Context context, JsBridge jsBridge) {
        this.context = context;
        this.jsBridge = jsBridge;
    }

    public void requestLocation() {
        // Either fine or coarse permission is enough; with neither, the method returns without
        // calling the page.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Keeps the most recent fix across the enabled providers, compared by getTime.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location != null) {
            // Concatenating a double always uses a dot, so the script reads like
            // getLocation(31.23,121.47); with no fix, the page is not called.
            jsBridge.evaluateScript("javascript:getLocation(" + location.getLatitude() + "," + location.getLongitude() + ");");
        }
    }
}
