package com.ixdelin.mobile.appmaker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fy.ljf.R;
import com.ixdelin.mobile.appmaker.more.MoreFragment;
import com.ixdelin.mobile.module.common.AppConfig;
import com.ixdelin.mobile.module.common.activities.ModuleActivity;
import com.ixdelin.mobile.module.common.fragment.CustomModuleFragment;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.web.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String tabTitle(TabLayout tabs, int position) {
        return ((TextView) tabs.getTabAt(position).getCustomView().findViewById(R.id.title)).getText().toString();
    }

    private static WebView webViewOf(Fragment fragment) {
        return (WebView) fragment.getView().findViewById(R.id.webview);
    }

    @Test
    public void enabledModulesAreTabsAndTheHiddenOneIsInMore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);

        // raw/custom.json: "about" (index 3) is a tab, "help" (isHide) goes to "more"
        assertEquals(2, tabs.getTabCount());
        assertEquals("关于我们", tabTitle(tabs, 0));
        assertEquals("更多", tabTitle(tabs, 1));
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(AppConfig.getInstance().getUnreadBadgeView() == tabs.getTabAt(1).getCustomView().findViewById(R.id.badge));

        Fragment about = activity.getSupportFragmentManager().findFragmentByTag("about");
        assertTrue(about instanceof CustomModuleFragment);
        assertEquals("file:///android_asset/about.html", shadowOf(webViewOf(about)).getLastLoadedUrl());
        assertTrue(shadowOf(webViewOf(about)).getJavascriptInterface("android_bridge") instanceof JsBridge);
        assertEquals("关于我们", ((Toolbar) about.getView().findViewById(R.id.toolbar)).getTitle());

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment more = activity.getSupportFragmentManager().findFragmentByTag("more");
        assertTrue(more instanceof MoreFragment);
        assertTrue(more.isVisible());
        assertTrue(about.isHidden());
        ListView listView = (ListView) more.getView().findViewById(R.id.listview);
        assertEquals(1, listView.getCount());
        assertEquals("帮助中心", ((TextView) listView.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // back to the first tab: the same fragment is shown again
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isVisible());
        assertTrue(more.isHidden());
    }

    @Test
    public void tappingAModuleInMoreOpensItsActivityShowingItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("page_position", 1)).setup().get();
        Fragment more = activity.getSupportFragmentManager().findFragmentByTag("more");
        ListView listView = (ListView) more.getView().findViewById(R.id.listview);

        listView.performItemClick(listView.getChildAt(0), 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), started.getComponent().getClassName());
        CustomModule module = (CustomModule) started.getSerializableExtra("module");
        assertEquals("help", module.getModule());

        ModuleActivity moduleActivity = Robolectric.buildActivity(ModuleActivity.class, started).setup().get();
        Fragment child = moduleActivity.getSupportFragmentManager().findFragmentByTag("childFragment");
        assertTrue(child instanceof CustomModuleFragment);
        assertEquals("file:///android_asset/help.html", shadowOf(webViewOf(child)).getLastLoadedUrl());
        // help is configured with isHideBar
        assertEquals(View.GONE, child.getView().findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void pagePositionSelectsTheTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("page_position", 1)).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);

        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("more").isVisible());
        // the other tab's fragment is made only when it is first shown
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("about"));
        assertFalse(tabs.getTabAt(0).isSelected());
    }
}
