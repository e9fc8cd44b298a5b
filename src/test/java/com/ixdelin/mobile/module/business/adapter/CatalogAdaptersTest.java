/*
 * Robolectric tests that put catalogue adapters into lists and pagers of a live activity, then
 * check the text, visibility and colours of their rows and the intents or callbacks their taps
 * produce. Lists are created and laid out with ReserveViews helpers, and the listeners under test
 * write into plain lists that the assertions read afterwards.
 */
package com.ixdelin.mobile.module.business.adapter;

import static com.ixdelin.mobile.module.business.ShownList.text;
import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.request.SingleRequest;
import com.google.gson.Gson;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.activities.ReviewActivity;
import com.ixdelin.mobile.module.business.models.Brand;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.common.widget.SquareImageView;
import com.ixdelin.mobile.module.reverse.ReserveViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogAdaptersTest {

    // an anonymous review with two pictures and the shop's reply, then a plain one with the chosen spec
    private static final String COMMENTS = "[{\"userName\":\"张三丰\",\"anonymous\":true,\"score\":5,\"content\":\"很好\","
            + "\"createdAt\":0,\"businessReply\":\"谢谢\",\"pics\":[\"http://img/1.jpg\",\"http://img/2.jpg\"]},"
            + "{\"userName\":\"李四\",\"score\":3,\"content\":\"一般\",\"createdAt\":0,\"proCustomAttrInfo\":\"红色\"}]";

    /**
     * One host activity per test instance; every list and pager is attached to it, so the intents
     * that taps start are read from its shadow.
     */
    private final FragmentActivity activity = ReserveViews.activity();
    /**
     * Collects what the category and review listeners report, in call order; JUnit makes a new
     * instance for each test, so it starts empty every time.
     */
    private final List<String> selected = new ArrayList<>();

    /**
     * A product row is created before the brand header and then bound at position 1, so the test
     * checks that the product's thumbnail request does not depend on the header row having been
     * made first. The relative cover path is expected as an http URL with the thumbnail query
     * appended.
     */
    @Test
    public void brandProductsLoadThumbnailsWhicheverRowIsMadeFirst() throws Exception {
        BrandProductAdapter adapter = new BrandProductAdapter(fromJson("[{\"id\":\"p1\",\"title\":\"有机大米\",\"coverIcon\":\"img/p1.jpg\"}]", Product.class));
        adapter.setBrand(new Gson().fromJson("{\"title\":\"五常\"}", Brand.class));
        RecyclerView list = ReserveViews.recycler(activity, adapter);
        // a product row made before the brand header, as when the list scrolls back to the top
        BrandProductAdapter.BrandProductViewHolder product = adapter.createHolder(list, 2);
        // The header row, view type 1, is made second; only the product holder from view type 2 is
        // bound and checked.
        adapter.createHolder(list, 1);
        adapter.bindHolder(product, 1);
        // Glide keeps its request in the image view's tag, and the request's model field is
        // private, so it is read by reflection to see which URL was asked for.
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("http://img/p1.jpg?imageView2/1/w/100", model.get(product.itemView.findViewById(R.id.product_image_custom).getTag()));
    }

    /**
     * Only the first top category has secondaries, so only its arrow shows. Clicking it inserts 苹果
     * and 香蕉 right under it, giving rows 水果, 苹果, 香蕉, 饮料, and turns the arrow 180 degrees.
     * Selecting 香蕉 and then 饮料 keeps one selection across both levels, and the listener gets id
     * and name joined, 12 and 香蕉 giving "12香蕉". A second click on 水果 collapses back to two items.
     */
    @Test
    public void categoriesExpandAndOneIsSelectedAtATime() {
        CategoryAdapter2 adapter = new CategoryAdapter2(activity, fromJson("[{\"id\":1,\"name\":\"水果\",\"secondary\":"
                + "[{\"id\":11,\"name\":\"苹果\"},{\"id\":12,\"name\":\"香蕉\"}]},{\"id\":2,\"name\":\"饮料\"}]", ProductType.class));
        adapter.setOnCategorySelectListener(new CategoryAdapter2.OnCategorySelectListener() {
            @Override
            public void onSelected(int id, String name) {
                selected.add(id + name);
            }
        });
        RecyclerView list = ReserveViews.recycler(activity, adapter);
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.first_category_arrow).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.first_category_arrow).getVisibility());

        row(list, 0).performClick();
        // A click changes the adapter's data; laying out again makes the RecyclerView rebind its
        // children before they are read.
        ReserveViews.layout(list);
        assertEquals(4, list.getChildCount());
        assertEquals(180f, row(list, 0).findViewById(R.id.first_category_arrow).getRotation(), 0);
        assertEquals("香蕉", text(row(list, 2), R.id.second_category_name));

        row(list, 2).performClick();
        ReserveViews.layout(list);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.second_category_yes).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.text_color_control),
                ((TextView) row(list, 2).findViewById(R.id.second_category_name)).getCurrentTextColor());
        row(list, 3).performClick();
        ReserveViews.layout(list);
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.second_category_yes).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.first_category_yes).getVisibility());
        assertEquals(Arrays.asList("12香蕉", "2饮料"), selected);

        row(list, 0).performClick();
        // getItemCount reads the adapter directly, so no layout pass is needed for this check.
        assertEquals(2, adapter.getItemCount());
    }

    /**
     * The header shows the total passed to the constructor, 5, not the two comments in the list.
     * An anonymous name keeps only its first and last characters, so 张三丰 becomes 张***丰. Position
     * 3, after the two comments, holds the footer whose more link opens ReviewActivity with the
     * product id.
     */
    @Test
    public void productCommentsShowPicturesAndTheShopsReply() {
        RecyclerView list = ReserveViews.recycler(activity, new CommentAdapter(fromJson(COMMENTS, Comment.class), "p1", 5, activity));
        assertEquals("商品评价（5）", text(row(list, 0), R.id.review_title));
        View withPics = row(list, 1);
        assertEquals("张***丰", text(withPics, R.id.username));
        assertEquals("商家回复：谢谢", text(withPics, R.id.tv_business_comment));
        assertEquals(View.GONE, withPics.findViewById(R.id.custom_attr).getVisibility());
        GridView pics = (GridView) withPics.findViewById(R.id.item_comment_pics);
        assertEquals(2, pics.getAdapter().getCount());
        View plain = row(list, 2);
        assertEquals("李四", text(plain, R.id.username));
        assertEquals("红色", text(plain, R.id.custom_attr));
        assertEquals(View.GONE, plain.findViewById(R.id.item_comment_pics).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_business_comment).getVisibility());

        // Clicks the second picture; the viewer opens at that same index, 1.
        pics.performItemClick(pics.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        row(list, 3).findViewById(R.id.review_more).performClick();
        Intent reviews = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("p1", reviews.getStringExtra("id"));

        // no comments: only the header, without its arrow
        list = ReserveViews.recycler(activity, new CommentAdapter(new ArrayList<Comment>(), "p1", 0, activity));
        assertEquals(1, list.getChildCount());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.comment_arrow).getVisibility());
    }

    /**
     * setCounts returns the number shown on the 全部 tag: 5 here, although the map's four values add
     * up to 6, so not every entry counts toward it. Row 0 is a group of four tag TextViews, and
     * the comments follow from row 1, bound as in the comment adapter.
     */
    @Test
    public void reviewsAreFilteredByTheTagsOfTheirCounts() {
        ReviewAdapter adapter = new ReviewAdapter(activity, fromJson(COMMENTS, Comment.class));
        adapter.setListener(new ReviewAdapter.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int type) {
                selected.add(String.valueOf(type));
            }
        });
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("3", 1);
        counts.put("2", 4);
        counts.put("1", 1);
        counts.put("0", 0);
        assertEquals(5, adapter.setCounts(counts));
        RecyclerView list = ReserveViews.recycler(activity, adapter);
        android.view.ViewGroup tags = (android.view.ViewGroup) row(list, 0);
        assertEquals(4, tags.getChildCount());
        assertEquals("全部 5", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("有图 1", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals("中评 1", ((TextView) tags.getChildAt(3)).getText().toString());
        assertEquals("张***丰", text(row(list, 1), R.id.username));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.item_comment_pics).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_business_comment).getVisibility());

        // Clicking the third tag reports filter type 2 and colours that tag white, while the 全部
        // tag goes back to the major colour.
        tags.getChildAt(2).performClick();
        assertEquals(Arrays.asList("2"), selected);
        assertEquals(activity.getResources().getColor(R.color.white), ((TextView) tags.getChildAt(2)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.r_color_major), ((TextView) tags.getChildAt(0)).getCurrentTextColor());
    }

    /**
     * With one video and two pictures the pager has three pages, the video first. The play button
     * hides the cover and shows the video area, which plays the source path made into an http URL;
     * pause stops it. Tapping picture page 1 opens the viewer with the cover put before the
     * pictures, so index 1 there is the first picture, and the video path goes along.
     */
    @Test
    public void mediaPagerPlaysTheVideoBeforeThePictures() {
        ArrayList<String> pics = new ArrayList<>(Arrays.asList("http://img/1.jpg", "http://img/2.jpg"));
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new MediaPagerAdapter(activity, pics, fromJson("[{\"sourceUrl\":\"video/1.mp4\","
                + "\"coverUrl\":\"img/cover.jpg\"}]", Product.ProductVideo.class)));
        ReserveViews.layout(pager);
        // Runs main-looper tasks queued while the pages were made, before the pages are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getAdapter().getCount());
        View videoPage = pager.getChildAt(0);
        assertSame(SquareImageView.class, pager.getChildAt(1).getClass());

        videoPage.findViewById(R.id.cover_play).performClick();
        assertEquals(View.GONE, videoPage.findViewById(R.id.video_cover).getVisibility());
        assertEquals(View.VISIBLE, videoPage.findViewById(R.id.video_area).getVisibility());
        VideoView video = (VideoView) videoPage.findViewById(R.id.PLVideoTextureView);
        assertEquals("http://video/1.mp4", shadowOf(video).getVideoPath());
        assertEquals(true, video.isPlaying());
        videoPage.findViewById(R.id.mlive_playback_pause).performClick();
        assertEquals(false, video.isPlaying());

        pager.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList("http://img/cover.jpg", "http://img/1.jpg", "http://img/2.jpg"), viewer.getStringArrayListExtra("pics"));
        assertEquals("http://video/1.mp4", viewer.getStringExtra("videos"));
        assertEquals(1, viewer.getIntExtra("position", -1));

        // without a video every page is a picture
        pager.setAdapter(new MediaPagerAdapter(activity, new ArrayList<>(Arrays.asList("http://img/1.jpg")), null));
        ReserveViews.layout(pager);
        assertSame(SquareImageView.class, pager.getChildAt(0).getClass());
    }

    /**
     * The adapter gets the id of the chosen address, a2, and that row's text colour must differ
     * from the other row's. The address line joins zoneAddress and street with one space, and a
     * tap hands back the very Address object from the list.
     */
    @Test
    public void addressListLightsTheSelectedAddressAndHandsOnTheTappedOne() {
        List<Address> addresses = fromJson("[{\"id\":\"a1\",\"zoneAddress\":\"杭州市西湖区\",\"street\":\"文三路1号\"},"
                + "{\"id\":\"a2\",\"zoneAddress\":\"杭州市上城区\",\"street\":\"解放路2号\"}]", Address.class);
        final List<Address> tapped = new ArrayList<>();
        RecyclerView list = ReserveViews.recycler(activity, new AddressAdapter(addresses, "a2", new AddressAdapter.AddressClickListener() {
            @Override
            public void onAddressClick(Address address) {
                tapped.add(address);
            }
        }));

        assertEquals("杭州市上城区 解放路2号", text(row(list, 1), R.id.address));
        assertNotEquals(((TextView) row(list, 0).findViewById(R.id.address)).getCurrentTextColor(),
                ((TextView) row(list, 1).findViewById(R.id.address)).getCurrentTextColor());
        row(list, 0).performClick();
        assertSame(addresses.get(0), tapped.get(0));
    }
}
