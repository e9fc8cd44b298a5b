/*
 * Checks that PicPagerAdapter builds one page per picture item. The gif item is downloaded from
 * the test server and shown in a TouchImageView as a running GifDrawable. The png item gets no
 * GifDrawable. The class runs with ShadowGifInfoHandle registered through @Config.
 */
package com.ixdelin.mobile.module.cms.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.api.Samples;
import com.ixdelin.mobile.module.common.widget.TouchImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public class PicPagerAdapterTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void gifPageIsDownloadedAndPlayed() throws Exception {
        Activity activity = Robolectric.buildActivity(PicArticleViewActivity.class).setup().get();
        // Two items, a png and a gif, whose URLs are built from the rule server's base address so
        // the adapter downloads both from it.
        ArrayList<Cms.PicItem> items = new Gson().fromJson("[{\"pic\":\"" + backend.server().url() + "files/gift-rose.png\"},"
                + "{\"pic\":\"" + backend.server().url() + "files/flower.gif\"}]", new TypeToken<ArrayList<Cms.PicItem>>() {
        }.getType());
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PicPagerAdapter(activity, items));
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getChildCount());

        final ImageView gifPage = (ImageView) pager.getChildAt(1);
        assertTrue(gifPage instanceof TouchImageView);
        // The gif arrives asynchronously, so the test polls until the page's drawable becomes a
        // GifDrawable, or fails with the given message.
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                return gifPage.getDrawable() instanceof GifDrawable;
            }
        });
        GifDrawable gif = (GifDrawable) gifPage.getDrawable();
        assertTrue(gif.isRunning());
        assertEquals(1, gif.getIntrinsicWidth());
        // Only the gif item is turned into a GifDrawable; the png page at index 0 must hold some
        // other drawable.
        assertFalse(((ImageView) pager.getChildAt(0)).getDrawable() instanceof GifDrawable);
    }
}
