/*
 * Checks that ProductMediaPagerAdapter puts each video's cover in front of the plain pictures, and
 * that tapping a page opens the image viewer with the whole list. The pager is laid out and the
 * main looper drained before its first child is clicked.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.reverse.ReserveViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductMediaPagerAdapterTest {

    @Test
    public void videoCoverComesFirstAndATapOpensTheViewerAtThatPage() {
        FragmentActivity activity = ReserveViews.activity();
        ArrayList<String> pics = new ArrayList<>(Arrays.asList("http://img/1.jpg", "http://img/2.jpg"));
        ArrayList<Product.ProductVideo> videos = fromJson("[{\"sourceUrl\":\"http://video/1.mp4\",\"coverUrl\":\"http://img/cover.jpg\"}]",
                Product.ProductVideo.class);
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new ProductMediaPagerAdapter(activity, pics, videos));
        ReserveViews.layout(pager);
        // Runs work queued on the main looper during layout, so page views are in place before
        // getChildAt(0) is used.
        shadowOf(Looper.getMainLooper()).idle();

        // Two pictures plus one video give three pages.
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the cover followed by the pictures. The video's own address travels
        // separately under "videos" as a single string.
        assertEquals(Arrays.asList("http://img/cover.jpg", "http://img/1.jpg", "http://img/2.jpg"), viewer.getStringArrayListExtra("pics"));
        assertEquals("http://video/1.mp4", viewer.getStringExtra("videos"));
        assertEquals(0, viewer.getIntExtra("position", -1));
    }
}
