/*
 * Builds WebViewActivity from an intent carrying a URL and a title, then uses Robolectric shadows
 * to check the fragment it hosts. The checks cover the toolbar title, the page loaded in the
 * WebView, JavaScript being on, and the JsBridge registered as android_bridge. It then calls the
 * WebViewClient's shouldOverrideUrlLoading directly with two URLs and reads the activity's next
 * started intent after each. This shows which links leave the page for a native screen.
 */
package com.ixdelin.mobile.module.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.web.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsThePageWithTheBridgeAndOpensAppLinksNatively() {
        Intent start = new Intent()
                .putExtra("intent_key_url", "https://ljf.h5.webhost.example/getPrize?id=7")
                .putExtra("intent_key_title", "领取奖品");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();

        // The page lives in a child fragment tagged childFragment, so its views are looked up
        // through that fragment rather than through the activity.
        Fragment child = activity.getSupportFragmentManager().findFragmentByTag("childFragment");
        assertEquals("领取奖品", ((Toolbar) child.getView().findViewById(R.id.toolbar)).getTitle());
        WebView webView = (WebView) child.getView().findViewById(R.id.webview);
        assertEquals("https://ljf.h5.webhost.example/getPrize?id=7", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getJavascriptInterface("android_bridge") instanceof JsBridge);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A product path on the page's host is taken over: the client returns true and starts the
        // product detail route. The last path segment, p1, is passed as the id extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://ljf.h5.webhost.example/mobileh5/maxh5/product/p1"));
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals("ljf://module.product.detail", product.getDataString());
        assertEquals("p1", product.getStringExtra("id"));

        // an ordinary web link loads in the page itself
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.example.org/news/1"));
        // getNextStartedActivity removes the intent it returns, so null here means the ordinary
        // link started nothing after the product screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
