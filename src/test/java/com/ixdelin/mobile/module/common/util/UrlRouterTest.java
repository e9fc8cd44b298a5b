/*
 * Checks how links are routed to screens: UrlRouter2.handleUrl returns true when it has started a
 * screen and false when the link is left to the web view, and each test reads the started intents
 * from the activity's shadow. A backend is started before each test and stopped after it, since
 * category links are looked up on the server and their screen starts later.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdelin.mobile.appmaker.activities.MainActivity;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.ModuleActivity;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.CustomModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    /**
     * Prefix of the app's own H5 pages; links below it are matched by their path.
     */
    private static final String H5 = "https://ljf.h5.webhost.example/mobileh5/maxh5/";

    private BackendServer server;
    private Activity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowActivity = shadowOf(activity);
        // Signed out, account pages are routed to login.
        AccountManager.getInstance().logout(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent next() {
        // Consumes the intent, so calls return the started intents in order and null once none are
        // left.
        return shadowActivity.getNextStartedActivity();
    }

    @Test
    public void indexOpensTheFirstTabOfTheMainScreen() {
        assertTrue(UrlRouter2.handleUrl(activity, H5 + "index"));

        Intent intent = next();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("page_position", -1));
        // The index link opens the main screen on page 0 and clears the screens above it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void moduleLinksOpenTheModuleTabOrTheModuleOnItsOwn() {
        // "about" is the first tab of the main screen
        assertTrue(UrlRouter2.handleUrl(activity, H5 + "about"));
        Intent tab = next();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(0, tab.getIntExtra("page_position", -1));

        // the cart link shows the cart tab, the second of the main screen
        assertTrue(UrlRouter2.handleUrl(activity, H5 + "mallcart"));
        // Builds the main screen from the routed intent and reads the selected tab's custom title
        // to see which tab was chosen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next()).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        TextView title = (TextView) tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().findViewById(R.id.title);
        assertEquals("购物车", title.getText().toString());

        // "help" is hidden from the tabs: its own screen, the link's query handed to the page
        assertTrue(UrlRouter2.handleUrl(activity, H5 + "help?topic=pay"));
        Intent own = next();
        assertEquals(ModuleActivity.class.getName(), own.getComponent().getClassName());
        // The module travels to its own screen as a serialized CustomModule.
        assertEquals("help", ((CustomModule) own.getSerializableExtra("module")).getModule());
        ModuleActivity screen = Robolectric.buildActivity(ModuleActivity.class, own).setup().get();
        WebView webView = (WebView) screen.getSupportFragmentManager().findFragmentByTag("childFragment")
                .getView().findViewById(R.id.webview);
        // The module page is a local asset and the link's query string is appended to it.
        assertEquals("file:///android_asset/help.html?topic=pay", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loginAndAccountPagesAskForLoginUntilSignedIn() {
        assertTrue(UrlRouter2.handleUrl(activity, H5 + "login"));
        Intent login = next();
        assertEquals("ixdelin.action.goto", login.getAction());
        // The login page maps to the goto action with the login uri.
        assertEquals("ljf://module.account.login", login.getDataString());

        assertTrue(UrlRouter2.handleUrl(activity, H5 + "member/balance"));
        // Signed out, the balance page also leads to login.
        assertEquals("ljf://module.account.login", next().getDataString());

        AccountManager.getInstance().saveAccountString(activity, "{\"id\":\"u1\",\"sessionToken\":\"tok\",\"type\":1}");
        assertTrue(UrlRouter2.handleUrl(activity, H5 + "member/balance"));
        Intent balance = next();
        assertEquals("ixdelin.action.balance", balance.getAction());
        // Signed in, the balance page opens its own action and uri.
        assertEquals("ljf://module.account.mybalance", balance.getDataString());

        // signed in, the member login page has nothing to do: the page loads as it is
        assertFalse(UrlRouter2.handleUrl(activity, H5 + "member/login"));
        assertNull(next());
    }

    @Test
    public void productLinksOfBothFormsOpenTheProductDetail() {
        // The second argument becomes the title extra; the H5 path and the app host path both map
        // to the same detail screen.
        assertTrue(UrlRouter2.handleUrl(activity, H5 + "product/p1", "大米"));
        Intent fromH5 = next();
        assertTrue(UrlRouter2.handleUrl(activity, "https://www.apphost.example/product/p1", "大米"));
        Intent fromAppHost = next();

        for (Intent intent : new Intent[]{fromH5, fromAppHost}) {
            assertEquals("ixdelin.action.goto", intent.getAction());
            assertEquals("ljf://module.product.detail", intent.getDataString());
            assertEquals("p1", intent.getStringExtra("id"));
            assertEquals("大米", intent.getStringExtra("title"));
        }
    }

    @Test
    public void categoryIsLookedUpOnTheServerToChooseItsScreen() {
        // handleUrl returns true at once; the screen starts only after the server answers, hence
        // the wait.
        assertTrue(UrlRouter2.handleUrl(activity, H5 + "mall/product/category/21"));
        Backend.await("no category screen started", new Backend.Condition() {
            @Override
            public boolean met() {
                return shadowActivity.peekNextStartedActivity() != null;
            }
        });

        // category 21 (生鲜) has flag 1: the platform category screen, second level
        Intent intent = next();
        assertEquals("ljf://module.business.platform.super.category", intent.getDataString());
        assertEquals(2, intent.getIntExtra("parentType", 0));
        assertEquals("生鲜", intent.getStringExtra("title"));
        // The title comes from the server's category data, and the screen clears those above it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void linksThatAreNotTheAppsAreLeftToTheWebView() {
        assertFalse(UrlRouter2.handleUrl(activity, "https://www.example.org/news/1"));
        assertFalse(UrlRouter2.handleUrl(activity, H5 + "nosuchmodule"));
        // A foreign host, an unknown module and a path outside the H5 prefix all give false.
        assertFalse(UrlRouter.openUrl(activity, UrlRouter2.getModules(activity), "https://www.example.org/maxh6/index"));
        // None of the rejected links started a screen.
        assertNull(next());
    }
}
