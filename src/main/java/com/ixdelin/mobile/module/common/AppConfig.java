/*
 * Application subclass that stores itself in a static field during onCreate and then initialises
 * AdvManager, so getInstance returns null before onCreate runs. It holds process-wide state:
 * static style and mode ints, a login type, a badge view, the home config and a Location. Unread
 * markers live in the SharedPreferences file named unread, and clearUnread removes one key with
 * apply, which writes in the background.
 */
package com.ixdelin.mobile.module.common;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;

import com.ixdelin.mobile.module.common.models.HPVisualConfigBBC;
import com.ixdelin.mobile.module.common.util.AdvManager;

public class AppConfig extends Application {

    public static int shopCategoryStyle;
    public static int appMode;

    private static AppConfig instance;

    public int loginType;
    private View unreadBadgeView;
    private HPVisualConfigBBC homeConfig;
    private Location location = new Location();

    public static AppConfig getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdvManager.getInstance().init(this);
    }

    public View getUnreadBadgeView() {
        return unreadBadgeView;
    }

    public void setUnreadBadgeView(View unreadBadgeView) {
        this.unreadBadgeView = unreadBadgeView;
    }

    public void clearImUnread() {
        clearUnread("im");
    }

    public void clearSupportUnread() {
        clearUnread("support");
    }

    private void clearUnread(String key) {
        getSharedPreferences("unread", Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public HPVisualConfigBBC getHomeConfig() {
        return homeConfig;
    }

    public Location getLocation() {
        return location;
    }

    public void resetSession() {
        // Resets only loginType; cookies and the location are cleared by their own methods.
        loginType = 0;
    }

    public void clearCookies() {
        // Passing a null callback means the caller is not told when removal finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void clearUserInfo() {
        // Replaces the object rather than zeroing it, so any Location fetched earlier keeps its
        // old coordinates.
        location = new Location();
    }

    public static class Location {
        public double latitude;
        public double longitude;
    }
}
