/*
 * Decides when to show the advertisement screen by watching every activity of the app through
 * lifecycle callbacks. init registers the callbacks once and starts AdvDownloader.loadAdv, which
 * stores the config here through saveConfig. A counter of started activities detects the move to
 * foreground (0 to 1) and to background (1 to 0). The background time is saved in preferences, and
 * on returning to foreground AdvActivity is started when the stored config is enabled, its
 * interval has passed and the ad directory holds a file. The config is cached in a static field
 * backed by a JSON string in the same preferences.
 */
package com.ixdelin.mobile.module.common.util;

import android.app.Activity;
import android.app.Application;
import android.app.LauncherActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.activities.AdvActivity;
import com.ixdelin.mobile.module.common.models.AdvConfig;

import java.io.File;

public class AdvManager {

    /**
     * Only the started, stopped, resumed and paused events call into this class; the resumed and
     * paused handlers have empty bodies.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            checkAdvOnStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            onPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            onAppBackground(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Number of activities started but not yet stopped; it reaches 1 when the app comes to the
     * foreground and 0 when the last visible activity stops.
     */
    private int startedCount;
    private boolean registered;
    /**
     * A one-shot skip flag: when set through setEnabled(true), the next foreground check clears it
     * and shows no ad.
     */
    private boolean enabled;

    private static AdvConfig cachedConfig;

    /**
     * Holding the instance in an enum constant creates it once, on first access, under the JVM's
     * class-initialization guarantees.
     */
    private enum SingletonHolder {
        INSTANCE;
        private AdvManager instance;

        SingletonHolder() {
            instance = new AdvManager();
        }

        public AdvManager getInstance() {
            return instance;
        }
    }

    private AdvManager() {

    }

    public static AdvManager getInstance() {
        return SingletonHolder.INSTANCE.getInstance();
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("adv_sp", Activity.MODE_PRIVATE);
    }

    private boolean isLauncher(Activity activity) {
        // Matches subclasses of the platform LauncherActivity or any activity whose local class
        // name contains LaunchActivity.
        return activity instanceof LauncherActivity || activity.getLocalClassName().contains("LaunchActivity");
    }

    private void checkAdvOnStart(Activity activity) {
        startedCount++;
        // Only the first started activity, which is the background-to-foreground transition, is
        // checked; starts of later activities while the app is visible do nothing.
        if (startedCount == 1) {
            if (isEnabled()) {
                enabled = false;
                return;
            }

            long time = getStopTime(activity);
            AdvConfig config = getCachedConfig(activity);
            if (time > 0 && config != null && config.isEnabled()) {
                int interval = config.getInterval();
                // The interval is in minutes: with an interval of 5 the ad appears only if more
                // than 300000 ms passed since the stored stop time.
                if (System.currentTimeMillis() - time > interval * 60 * 1000) {
                    if (isLauncher(activity)) {
                        return;
                    }

                    File advDir = FileUtils.getAdvDir(activity);
                    if (advDir != null && advDir.listFiles() != null && advDir.listFiles().length > 0) {
                        AdvActivity.start(activity);
                        // Saving the time here as well as at background time measures the next
                        // interval from when this ad was shown.
                        saveStopTime(activity);
                    }
                }
            }
        }
    }

    private void saveStopTime(Context context) {
        long time = System.currentTimeMillis();
        getPrefs(context).edit().putLong("stopTime", time).apply();
    }

    private long getStopTime(Context context) {
        return getPrefs(context).getLong("stopTime", 0);
    }

    private void onAppBackground(Activity activity) {
        // Paired with the increment in checkAdvOnStart; when the count returns to 0 the app has
        // gone to the background and that moment is recorded.
        startedCount--;
        if (startedCount == 0) {
            saveStopTime(activity);
        }
    }

    private void onResumed(Activity activity) {

    }

    private void onPaused(Activity activity) {

    }

    /**
     * Returns the static copy when present, otherwise parses the stored JSON. An empty or missing
     * string leaves it null, and a later successful parse is kept for every following call.
     */
    public AdvConfig getCachedConfig(Context context) {
        if (cachedConfig != null) {
            return cachedConfig;
        }
        String json = getPrefs(context).getString("advConfig", null);
        if (!TextUtils.isEmpty(json)) {
            cachedConfig = new Gson().fromJson(json, AdvConfig.class);
        }
        return cachedConfig;
    }

    /**
     * Unlike the foreground check, this path ignores the interval, the stop time and the launcher
     * test; it needs only an enabled config and a file in the ad directory.
     */
    public void showAdvIfReady(Activity activity) {
        AdvConfig config = getCachedConfig(activity);
        if (config != null && config.isEnabled()) {
            File advDir = FileUtils.getAdvDir(activity);
            if (advDir != null && advDir.listFiles() != null && advDir.listFiles().length > 0) {
                AdvActivity.start(activity);
                saveStopTime(activity);
            }
        }
    }

    /**
     * Repeated calls register the callbacks only once but start a new config fetch each time.
     */
    public void init(Application app) {
        if (!registered) {
            registered = true;
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        Context context = app.getApplicationContext();
        AdvDownloader.loadAdv(context);
    }

    public void saveConfig(Context context, AdvConfig config) {
        cachedConfig = config;
        if (config == null) {
            // A null config is stored as an empty string, which getCachedConfig treats the same as
            // no config.
            getPrefs(context).edit().putString("advConfig", "").apply();
        } else {
            getPrefs(context).edit().putString("advConfig", new Gson().toJson(cachedConfig)).apply();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
