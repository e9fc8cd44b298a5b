/*
 * Checks how the store and review adapters bind their rows and where their taps lead. The stores
 * go in a ListView and the reviews in a RecyclerView. CommentAdapter wraps the same reviews
 * between a count header and a footer. Rows are read through the ReserveViews helpers after
 * layout, and taps are checked through the intents the activity records.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import static com.ixdelin.mobile.module.reverse.ReserveViews.fromJson;
import static com.ixdelin.mobile.module.reverse.ReserveViews.layout;
import static com.ixdelin.mobile.module.reverse.ReserveViews.row;
import static com.ixdelin.mobile.module.reverse.ReserveViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.ReserveViews;
import com.ixdelin.mobile.module.reverse.activities.ReviewActivity;
import com.ixdelin.mobile.module.reverse.model.ReserveStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StoreAndReviewAdaptersTest {

    private FragmentActivity activity;
    private ArrayList<Comment> comments;

    @Before
    public void setUp() {
        activity = ReserveViews.activity();
        // The first review sets every optional part (anonymous, pictures, business reply, custom
        // attribute) and the second sets none of them. Each test can therefore check both the
        // shown and the hidden branch.
        comments = fromJson("[{\"userName\":\"王小明\",\"anonymous\":true,\"score\":4,\"content\":\"很专业\",\"createdAt\":1735700400000,"
                + "\"pics\":[\"http://img/1.jpg\",\"http://img/2.jpg\"],\"businessReply\":\"谢谢光临\",\"proCustomAttrInfo\":\"发长：短发\"},"
                + "{\"userName\":\"李四\",\"score\":5,\"content\":\"不错\",\"createdAt\":1735700400000}]", Comment.class);
    }

    @Test
    public void storesShowNumberedNameAddressAndPhones() {
        // The three stores cover one phone number, a comma-separated list of three, and no tels
        // field at all.
        ArrayList<ReserveStore> stores = fromJson("[{\"name\":\"人民路店\",\"address\":\"人民路1号\",\"tels\":\"0571-1234\"},"
                + "{\"name\":\"解放路店\",\"address\":\"解放路2号\",\"tels\":\"0571-1,0571-2,0571-3\"},{\"name\":\"新店\"}]", ReserveStore.class);
        ListView listView = ReserveViews.list(activity, new ReserveStoreAdapter(activity, stores));
        // The number in front of the name is the position plus one.
        assertEquals("1.人民路店", text(row(listView, 0), R.id.item_store_name));
        assertEquals("地址：人民路1号", text(row(listView, 0), R.id.item_store_address));
        assertEquals("0571-1234", text(row(listView, 0), R.id.item_store_tel));
        // Several numbers collapse to the first one followed by the total count.
        assertEquals("0571-1 等3个电话", text(row(listView, 1), R.id.item_store_tel));
        assertEquals("暂无电话", text(row(listView, 2), R.id.item_store_tel));
    }

    @Test
    public void reviewsShowMaskedNamesPicturesAndReplies() {
        RecyclerView recyclerView = ReserveViews.recycler(activity, new ReserveReviewAdapter(activity, comments));
        View anonymous = row(recyclerView, 0);
        // Anonymous reviews are expected masked: this three-character name keeps its first and
        // last characters around three asterisks.
        assertEquals("王***明", text(anonymous, R.id.username));
        assertEquals(4f, ((RatingBar) anonymous.findViewById(R.id.rating)).getRating(), 0f);
        assertEquals("发长：短发", text(anonymous, R.id.custom_attr));
        assertEquals("商家回复：谢谢光临", text(anonymous, R.id.tv_business_comment));
        GridView pics = anonymous.findViewById(R.id.item_comment_pics);
        assertEquals(View.VISIBLE, pics.getVisibility());
        assertEquals(2, pics.getAdapter().getCount());

        // A null view is passed, so the grid's item click is driven by position 1 alone. The
        // viewer is expected to receive that position as its start page.
        pics.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        // The whole review travels to the viewer as a Serializable extra, not just its picture
        // list.
        assertEquals("很专业", ((Comment) viewer.getSerializableExtra("comment")).getContent());

        View named = row(recyclerView, 1);
        assertEquals("李四", text(named, R.id.username));
        assertEquals(View.GONE, named.findViewById(R.id.item_comment_pics).getVisibility());
        assertEquals(View.GONE, named.findViewById(R.id.custom_attr).getVisibility());
        assertEquals(View.GONE, named.findViewById(R.id.tv_business_comment).getVisibility());
    }

    @Test
    public void commentBlockHasCountHeaderReviewsAndFooterOpeningAllReviews() {
        // The 12 passed in is shown in the header as given. It does not have to match the two
        // reviews in the list.
        CommentAdapter adapter = new CommentAdapter(comments, "r1", 12, activity);
        RecyclerView recyclerView = ReserveViews.recycler(activity, adapter);
        // One header row, two review rows and one footer row make four.
        assertEquals(4, adapter.getItemCount());
        assertEquals("用户评价（12）", text(row(recyclerView, 0), R.id.review_title));
        assertEquals("王***明", text(row(recyclerView, 1), R.id.username));
        assertEquals(View.VISIBLE, row(recyclerView, 1).findViewById(R.id.item_comment_pics).getVisibility());
        assertEquals("李四", text(row(recyclerView, 2), R.id.username));

        // The footer's link opens the full review list for the id "r1" given to the constructor.
        row(recyclerView, 3).findViewById(R.id.review_more).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("r1", all.getStringExtra("id"));

        // no reviews yet: only the header
        comments.clear();
        // The header text follows this count, not the list size, so the count is set to 0
        // separately from clearing the list.
        adapter.setCommentCount(0);
        layout(recyclerView);
        // The footer is expected to go along with the reviews, so one child remains rather than a
        // header plus a footer.
        assertEquals(1, recyclerView.getChildCount());
        assertEquals("用户评价（0）", text(row(recyclerView, 0), R.id.review_title));
    }
}
