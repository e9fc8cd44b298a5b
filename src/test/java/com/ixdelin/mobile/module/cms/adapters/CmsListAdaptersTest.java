/*
 * Tests four cms list adapters with articles fetched from the test backend by id: CmsListAdapter
 * in a ListView, CmsListAdapter2 and CmsRecyclerAdapter in a linear RecyclerView, and
 * CmsDoubleColumnAdapter in a two-column staggered grid. Each test lays its view out in a
 * CmsTypeActivity and checks three things for each article. These are which layout it gets (seen
 * by a view tag or by views such as a second image), its pay label and integral price, and what a
 * tap starts. setUp signs out first so every test starts without an account.
 */
package com.ixdelin.mobile.module.cms.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.CmsTypeActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.api.Samples;
import com.ixdelin.mobile.module.common.util.AccountManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The tall screen qualifier leaves room to lay out every row at once, so child indexes match
 * adapter positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CmsListAdaptersTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(CmsTypeActivity.class).setup().get();
        AccountManager.getInstance().logout(activity);
    }

    private ArrayList<Cms> articles(String... ids) throws Exception {
        // The tests rely on the returned list following the order of the ids passed in.
        return Samples.list(backend.server(), "cms", Cms.class, ids);
    }

    private void show(View view) {
        activity.setContentView(view);
        // Idling the main looper runs the layout pass, so children and view holders exist before
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView recycler(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        show(recyclerView);
        return recyclerView;
    }

    private static View item(RecyclerView recyclerView, int position) {
        // Returns null for a position that has not been laid out, so this helper only works for
        // rows on screen.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static int visibility(View item, int id) {
        return item.findViewById(id).getVisibility();
    }

    private String opened() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listShowsEachArticleInTheLayoutOfItsPictures() throws Exception {
        // one picture, three pictures, video, picture set, no picture, a secondary type, one picture with a discount
        ListView listView = new ListView(activity);
        // Each row layout is recognised by the tag key it sets, for example cms_item for one
        // picture and cms_item_more_pic for three.
        listView.setAdapter(new CmsListAdapter(activity, articles("c1", "c3", "c2", "c4", "c5", "c6", "c7")));
        show(listView);
        assertEquals(7, listView.getChildCount());

        View one = listView.getChildAt(0);
        assertNotNull(one.getTag(R.id.cms_item));
        assertEquals("春季养生指南", text(one, R.id.cms_title));
        assertEquals("128", text(one, R.id.cms_like));
        assertEquals("2", text(one, R.id.cms_comment));
        // The free one-picture article shows the cms_top mark and hides both the pay label and the
        // integral price.
        assertEquals(View.VISIBLE, visibility(one, R.id.cms_top));
        assertEquals(View.GONE, visibility(one, R.id.cms_pay_befor));
        assertEquals(View.GONE, visibility(one, R.id.cms_integral_layout));

        View three = listView.getChildAt(1);
        assertNotNull(three.getTag(R.id.cms_item_more_pic));
        assertNotNull(three.findViewById(R.id.cms_image2));
        assertEquals(View.GONE, visibility(three, R.id.cms_pay_befor));

        View video = listView.getChildAt(2);
        assertNotNull(video.getTag(R.id.cms_item_video_type));
        assertEquals("付费", text(video, R.id.cms_pay_befor));
        assertEquals(View.VISIBLE, visibility(video, R.id.cms_integral_layout));
        // The paid video shows its price of 50. With no discount the original-price field stays
        // hidden, and so does the comment count.
        assertEquals("50积分", text(video, R.id.cms_real_integral));
        assertEquals(View.GONE, visibility(video, R.id.cms_original_integral));
        assertEquals(View.GONE, visibility(video, R.id.cms_comment));

        assertNotNull(listView.getChildAt(3).getTag(R.id.cms_item_pic_type));

        View noPicture = listView.getChildAt(4);
        assertNotNull(noPicture.getTag(R.id.cms_item_no_pic));
        // The no-picture layout has no cms_image view at all, and its pay label marks the article
        // as free.
        assertNull(noPicture.findViewById(R.id.cms_image));
        assertEquals("免费", text(noPicture, R.id.cms_pay_befor));
        assertEquals(View.GONE, visibility(noPicture, R.id.cms_integral_layout));

        assertEquals("健康专栏", text(listView.getChildAt(5), R.id.tv_secondary_title));

        // The discounted article shows its original price of 60 struck through, next to the lower
        // real price.
        TextView original = (TextView) listView.getChildAt(6).findViewById(R.id.cms_original_integral);
        assertEquals("60积分", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        one.performClick();
        assertEquals(ArticleViewActivity.class.getName(), opened());
    }

    @Test
    public void recyclerListHidesTheCoverOfAnArticleWithoutPictures() throws Exception {
        RecyclerView recyclerView = recycler(new CmsListAdapter2(activity, articles("c1", "c3", "c2", "c5"), true),
                new LinearLayoutManager(activity));
        assertEquals(View.VISIBLE, visibility(item(recyclerView, 0), R.id.cms_image));
        assertNotNull(item(recyclerView, 1).findViewById(R.id.cms_image1));
        View video = item(recyclerView, 2);
        assertEquals("付费", text(video, R.id.cms_pay_befor));
        assertEquals("50积分", text(video, R.id.cms_real_integral));
        View noPicture = item(recyclerView, 3);
        // Unlike CmsListAdapter's separate layout, CmsListAdapter2 keeps cms_image in the row and
        // sets it to GONE for an article without pictures.
        assertEquals(View.GONE, visibility(noPicture, R.id.cms_image));
        assertEquals("本周公告", text(noPicture, R.id.cms_title));
        assertEquals("免费", text(noPicture, R.id.cms_pay_befor));

        item(recyclerView, 0).performClick();
        assertEquals(ArticleViewActivity.class.getName(), opened());
    }

    @Test
    public void recyclerAdapterPutsItsExtraViewFirstAndOpensSecondaryTypes() throws Exception {
        CmsRecyclerAdapter adapter = new CmsRecyclerAdapter(activity, articles("c1", "c3", "c7", "c5", "c6"));
        RecyclerView recyclerView = recycler(adapter, new LinearLayoutManager(activity));
        assertEquals("春季养生指南", text(item(recyclerView, 0), R.id.cms_title));

        TextView extra = new TextView(activity);
        // Despite its name, setFooterView puts the extra view at position 0 and pushes each
        // article down by one. The six children are five articles plus this view.
        adapter.setFooterView(extra);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, recyclerView.getChildCount());
        assertSame(extra, item(recyclerView, 0));
        assertEquals("春季养生指南", text(item(recyclerView, 1), R.id.cms_title));
        assertNotNull(item(recyclerView, 2).findViewById(R.id.cms_image1));
        // c7, now at position 3, shows a real price of 30 and an original price of 60.
        assertEquals("30积分", text(item(recyclerView, 3), R.id.cms_real_integral));
        assertEquals("60积分", text(item(recyclerView, 3), R.id.cms_original_integral));
        assertNull(item(recyclerView, 4).findViewById(R.id.cms_image));

        item(recyclerView, 1).performClick();
        assertEquals(ArticleViewActivity.class.getName(), opened());
        // The last row is the secondary type c6. Tapping it opens CmsTypeActivity for type s1 with
        // is_secondary set, not an article screen.
        item(recyclerView, 5).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CmsTypeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s1", intent.getStringExtra("id"));
        assertEquals("健康专栏", intent.getStringExtra("title"));
        assertTrue(intent.getBooleanExtra("is_secondary", false));
    }

    @Test
    public void doubleColumnsShowPriceAndVideoMark() throws Exception {
        CmsDoubleColumnAdapter adapter = new CmsDoubleColumnAdapter(activity, articles("c1", "c2", "c5", "c3"));
        RecyclerView recyclerView = recycler(adapter,
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        View header = new TextView(activity);
        adapter.setHeaderView(header);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(header, item(recyclerView, 0));

        View free = item(recyclerView, 1);
        assertEquals("春季养生指南", text(free, R.id.cms_title));
        // A free article shows the free text in the price field where a paid one shows its
        // integral, and only the video shows the video tag.
        assertEquals("免费", text(free, R.id.cms_real_integral));
        assertEquals(View.GONE, visibility(free, R.id.cms_image_video_tag));
        assertEquals("2", text(free, R.id.cms_comment));

        View video = item(recyclerView, 2);
        assertEquals(View.VISIBLE, visibility(video, R.id.cms_image_video_tag));
        assertEquals("50积分", text(video, R.id.cms_real_integral));
        assertEquals(View.GONE, visibility(video, R.id.cms_comment));

        assertEquals("免费", text(item(recyclerView, 3), R.id.cms_real_integral));
        assertEquals("免费", text(item(recyclerView, 4), R.id.cms_real_integral));

        item(recyclerView, 1).performClick();
        assertEquals(ArticleViewActivity.class.getName(), opened());
    }
}
