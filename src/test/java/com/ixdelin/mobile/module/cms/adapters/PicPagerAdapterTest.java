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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;
import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class)
public class PicPagerAdapterTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gifPageIsDownloadedAndPlayed() throws Exception {
        Activity activity = Robolectric.buildActivity(PicArticleViewActivity.class).setup().get();
        ArrayList<Cms.PicItem> items = new Gson().fromJson("[{\"pic\":\"" + server.url() + "files/gift-rose.png\"},"
                + "{\"pic\":\"" + server.url() + "files/flower.gif\"}]", new TypeToken<ArrayList<Cms.PicItem>>() {
        }.getType());
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PicPagerAdapter(activity, items));
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getChildCount());

        final ImageView gifPage = (ImageView) pager.getChildAt(1);
        assertTrue(gifPage instanceof TouchImageView);
        Samples.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gifPage.getDrawable() instanceof GifDrawable;
            }
        });
        GifDrawable gif = (GifDrawable) gifPage.getDrawable();
        assertTrue(gif.isRunning());
        assertEquals(1, gif.getIntrinsicWidth());
        assertFalse(((ImageView) pager.getChildAt(0)).getDrawable() instanceof GifDrawable);
    }
}
