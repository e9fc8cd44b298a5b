package com.ixdelin.mobile.module.common;

import com.ixdelin.mobile.module.common.util.ApiConfig;

/**
 * The app's Application in tests (robolectric.properties): the API is pointed at this machine, at a port nothing
 * listens on, so nothing contacts the hosts named in ApiConfig; tests that need the backend start the stand-in.
 */
public class TestAppConfig extends AppConfig {

    @Override
    public void onCreate() {
        // These are set before super.onCreate(), so anything built there already uses the
        // unreachable address.
        ApiConfig.apiUrl = "http://127.0.0.1:9/1.0/";
        ApiConfig.apiUrlV2 = "http://127.0.0.1:9/2.0/";
        super.onCreate();
    }
}
