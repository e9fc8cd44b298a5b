/*
 * Drives the page-facing JavaScript bridge of the web screen directly, the way page script would,
 * and checks how the Activity answers each call. setUp starts a WebViewActivity on an order page
 * URL and finds the WebView inside the fragment tagged "childFragment". It then takes the object
 * registered on that WebView under the name android_bridge. Each test reads the outcome from what
 * Robolectric records: started Activities, the latest dialog, permission requests and JavaScript
 * evaluated in the WebView. Bridge calls whose effects are posted to the main thread need the main
 * looper idled before those effects can be read.
 */
package com.ixdelin.mobile.module.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;
import com.ixdelin.mobile.module.common.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private WebViewActivity activity;
    private JsBridge bridge;
    private WebView webView;

    /** The bridge the page reaches as window.android_bridge. */
    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so its fragment and WebView
        // exist before they are looked up.
        activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("intent_key_url", "https://ljf.h5.webhost.example/mobileh5/order")).setup().get();
        // The WebView is found only through the fragment's view, so a different fragment tag or
        // view id leaves this lookup with null and every test fails here.
        webView = (WebView) activity.getSupportFragmentManager().findFragmentByTag("childFragment")
                .getView().findViewById(R.id.webview);
        // getJavascriptInterface returns the object the screen registered under that name, so the
        // cast holds only while a JsBridge is registered as android_bridge.
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("android_bridge");
    }

    @Test
    public void toPayOrderOpensThePayScreenWithTheOrder() {
        // Each argument is matched to one extra below, except the image-free fourth and the empty
        // sixth, which goes with the check that no mall_id extra is added.
        bridge.toPayOrder("o1", "B001", 1990, "大米", 2, "", "https://ljf.h5.webhost.example/paid");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("o1", intent.getStringExtra("orderId"));
        assertEquals("B001", intent.getStringExtra("bilNum"));
        // The price must be put as a long: getLongExtra gives back the default 0 for an extra
        // stored as an int, so this also checks the extra's type.
        assertEquals(1990, intent.getLongExtra("order_price", 0));
        assertEquals(2, intent.getIntExtra("payType", 0));
        assertEquals("https://ljf.h5.webhost.example/paid", intent.getStringExtra("callback_url"));
        // no mall: no mall id
        assertFalse(intent.hasExtra("mall_id"));
    }

    @Test
    public void showPicOpensTheViewerAtTheTappedPicture() {
        // Index 1 means the second picture, b.jpg.
        bridge.showPic(new String[]{"https://img.example/a.jpg", "https://img.example/b.jpg"}, 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), intent.getComponent().getClassName());
        // The page's array has to arrive as a string ArrayList in the same order, since
        // getStringArrayListExtra reads only that type.
        assertEquals(Arrays.asList("https://img.example/a.jpg", "https://img.example/b.jpg"),
                intent.getStringArrayListExtra("pics"));
        // The default -1 keeps a missing position from passing as 0.
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    @Test
    public void toShareOffersTheShareDialogWhoseSecondChoiceSendsTheLink() {
        bridge.toShare("https://ljf.h5.webhost.example/p/1", "https://img.example/a.jpg", "好米", "东北大米");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Position 1 is the dialog's second list entry.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        // Idling runs the click's posted work, so the chooser has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a newline, then the link; the image and description
        // arguments do not appear in it.
        assertEquals("好米\nhttps://ljf.h5.webhost.example/p/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startRecordAsksForTheMicrophoneAndTellsThePageOnceGranted() {
        bridge.startRecord();
        // The permission request is posted to the main thread, so it is only recorded after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are requested together and in this order.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));

        // Robolectric only records the request, so the grant is fed back by hand with the recorded
        // request code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Once both are granted, the page's getRecord function is called through a javascript: URL
        // with an empty string and 0.
        assertEquals("javascript:getRecord(\"\",0);", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
