/*
 * Drives ArticleAccessHelper.checkAndOpen from a CmsTypeActivity, using articles fetched from the
 * test backend. When an article can open at once, checkAndOpen returns true and starts the screen
 * for that article's type. Otherwise it returns false and shows a dialog whose message depends on
 * sign-in and on the integral held. Accepting the payment dialog sends a request to the server;
 * the tests wait for the answer, then check the article's pay flag, the stored integral and the
 * screen that was started.
 */
package com.ixdelin.mobile.module.cms.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.api.Samples;
import com.ixdelin.mobile.module.common.util.AccountManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ArticleAccessHelperTest {

    /**
     * This rule supplies the server that cms() reads articles from and that payment requests go
     * to.
     */
    @Rule
    public final Backend.Running backend = new Backend.Running();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(CmsTypeActivity.class).setup().get();
        // Logging out here means a test starts as a guest even if an earlier test saved an
        // account.
        AccountManager.getInstance().logout(activity);
    }

    private Cms cms(String id) throws Exception {
        // Takes the first article Samples.list returns for the id, parsed as a Cms.
        return Samples.list(backend.server(), "cms", Cms.class, id).get(0);
    }

    private void signIn(String integral) throws Exception {
        // Saves an account whose integral is a string; the payment test later reads it back as 50,
        // after a charge of 50 against 100.
        AccountManager.getInstance().saveAccount(activity, new JSONObject().put("id", "u1").put("integral", integral));
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idling the main looper runs the work the button click posts, so its effects are visible to
     * the next assertion.
     */
    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeArticleOpensTheScreenOfItsType() throws Exception {
        // c1 is free, so no dialog appears (checked below), and the article's id, title and desc
        // travel as extras.
        assertTrue(new ArticleAccessHelper(activity).checkAndOpen(cms("c1")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra("id"));
        assertEquals("春季养生指南", intent.getStringExtra("title"));
        assertEquals("换季饮食要点", intent.getStringExtra("desc"));

        // c4 opens the picture-article screen, which shows that the screen is chosen by the
        // article's type.
        new ArticleAccessHelper(activity).checkAndOpen(cms("c4"));
        assertEquals(PicArticleViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void paidArticleAsksAGuestToSignIn() throws Exception {
        assertFalse(new ArticleAccessHelper(activity).checkAndOpen(cms("c2")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("付费文章需登录后阅读，是否登录？", message(dialog));

        // For a guest, the positive button starts login for a result with request code 10.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("ljf://module.account.login", login.intent.getDataString());
        assertEquals(10, login.requestCode);
    }

    @Test
    public void memberPaysWithIntegralThroughTheServerAndReads() throws Exception {
        signIn("100");
        final Cms cms = cms("c2");
        // A one-element array lets the anonymous callback set a flag that the test can read
        // afterwards.
        final boolean[] paid = new boolean[1];
        ArticleAccessHelper helper = new ArticleAccessHelper(activity);
        helper.setPayCallback(new ArticleAccessHelper.PayCallback() {
            @Override
            public void onPaid() {
                paid[0] = true;
            }
        });
        assertFalse(helper.checkAndOpen(cms));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("阅读本文需支付50积分，是否支付？", message(dialog));

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The payment answer arrives asynchronously, so await keeps polling until onPaid has run.
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                return paid[0];
            }
        });
        assertTrue(cms.getPay());
        assertEquals("已支付50积分", ShadowToast.getTextOfLatestToast());
        assertEquals("50", AccountManager.getInstance().getIntegral(activity));
        assertEquals(VideoArticleViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Fetches c2 from the server again to show that the pay flag was stored there, not only in
        // the local Cms object.
        Backend.Result<ResponseBody> onServer = new Backend.Result<>();
        ApiClient.getInstance().downloadFile(backend.server().url() + "cms/c2", onServer);
        assertTrue(new JSONObject(onServer.get().string()).getBoolean("pay"));

        // paid once, it opens straight away
        assertTrue(new ArticleAccessHelper(activity).checkAndOpen(cms));
        assertEquals(VideoArticleViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooFewIntegralsOnlyTellSo() throws Exception {
        // An integral of 10 is below the price of 50, so only a notice appears and nothing is
        // started.
        signIn("10");
        assertFalse(new ArticleAccessHelper(activity).checkAndOpen(cms("c2")));
        assertEquals("积分不足，无法阅读本文", message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedPaymentOpensNothing() throws Exception {
        signIn("100");
        final Cms cms = cms("c2");
        assertFalse(new ArticleAccessHelper(activity).checkAndOpen(cms));
        // With the server stopped, the payment request fails: the article stays unpaid and the
        // stored integral stays at 100.
        backend.server().stop();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(cms.getPay());
        assertEquals("100", AccountManager.getInstance().getIntegral(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancellingOnTheArticleScreenLeavesIt() throws Exception {
        signIn("100");
        Activity articleView = Robolectric.buildActivity(VideoArticleViewActivity.class).setup().get();
        assertFalse(new ArticleAccessHelper(articleView).checkAndOpen(cms("c2")));
        // When the helper runs on an article screen, the negative button finishes that screen's
        // activity.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(articleView.isFinishing());
    }
}
