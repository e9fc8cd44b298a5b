/*
 * Checks the share domain: it is fetched from the backend and saved, product links are rewritten
 * onto it when shared, and a saved domain is still used once the server is down. shareProduct
 * builds a link on the default share url, shares it, waits for the started chooser and reads the
 * text from the send intent inside it.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.models.ShareContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * The domain the test backend reports; it differs from the built-in default so a saved update
     * can be told apart.
     */
    private static final String SHARE_DOMAIN = "https://share.example.invalid/ljf";

    @Rule
    public Backend.Running backend = new Backend.Running();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void awaitSavedDomain() {
        Backend.await("share domain not saved", new Backend.Condition() {
            @Override
            public boolean met() {
                return ShareHelper.getSavedShareUrl(activity).equals(SHARE_DOMAIN);
            }
        });
    }

    /** Shares a product link the way ProductItemBinder builds it; returns the text handed to the system share. */
    private String shareProduct() {
        // The link is built on the default share url, yet the expected text uses the share domain,
        // so sharing replaces that leading part of the url.
        ShareContent content = new ShareContent.Builder().title("有机大米 5kg")
                .shareUrl(ShareHelper.getDefaultShareUrl(activity) + "/mall/product/101").build();
        ShareHelper.prepareAndShare(activity, content, false);
        Backend.await("nothing shared", new Backend.Condition() {
            @Override
            public boolean met() {
                // peekNextStartedActivity does not consume the intent, so getNextStartedActivity
                // below still returns it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // Runs the main looper tasks posted within the next second before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareDomainIsSaved() {
        // Before any update the saved url is the built-in default.
        assertEquals("https://ljf.h5.webhost.example/mobileh5", ShareHelper.getSavedShareUrl(activity));
        ShareHelper.updateShareDomain(activity);
        awaitSavedDomain();
    }

    @Test
    public void sharedLinkIsBuiltOnTheShareDomain() {
        assertEquals("有机大米 5kg\n" + SHARE_DOMAIN + "/mall/product/101", shareProduct());
        // Sharing by itself fetched and saved the domain.
        assertEquals(SHARE_DOMAIN, ShareHelper.getSavedShareUrl(activity));
    }

    @Test
    public void serverDownSharesOnTheSavedDomain() {
        ShareHelper.updateShareDomain(activity);
        awaitSavedDomain();
        // The domain is saved before the server stops, so the share has to fall back on the saved
        // value.
        backend.server().stop();
        assertEquals("有机大米 5kg\n" + SHARE_DOMAIN + "/mall/product/101", shareProduct());
    }
}
