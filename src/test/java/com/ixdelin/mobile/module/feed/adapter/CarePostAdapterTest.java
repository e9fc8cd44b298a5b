/*
 * Checks the feed list adapter that shows posts: how each post row is drawn, where its taps lead,
 * and that like and favour go through the server and change the counts. Each test runs against the
 * backend held by the rule. setUp signs out, loads sample posts p1, p2 and p3 from that backend,
 * and shows them in a RecyclerView inside a UserHomeActivity. The tests read rows through view()
 * and count(), and read the server's copy of a post through getFeedDetail. tap() clicks and then
 * waits until the button is enabled again, because the server's answer arrives asynchronously.
 */
package com.ixdelin.mobile.module.feed.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.api.Samples;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.PriceUtils;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.UserHomeActivity;
import com.ixdelin.mobile.module.feed.models.Post;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import okhttp3.ResponseBody;

/**
 * The tall w360dp-h2400dp screen lets all three rows be laid out at once;
 * findViewHolderForAdapterPosition returns null for rows that are not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CarePostAdapterTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();

    private Activity activity;
    private RecyclerView recyclerView;
    private ArrayList<Post> posts;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        // Every test starts as a guest; the tests that need an account save one themselves.
        AccountManager.getInstance().logout(activity);
        // The ids are listed in order, so adapter positions 0, 1 and 2 are p1, p2 and p3.
        posts = Samples.list(backend.server(), "posts", Post.class, "p1", "p2", "p3");
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, changed rows are not animated, and view() reads their final
        // state.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(new CarePostAdapter(posts));
        activity.setContentView(recyclerView);
        // Idling lets the first layout pass run, so the rows exist before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int position, int id) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String count(int position, int layoutId) {
        // The like, favour and comment layouts share one inner R.id.text, so a single helper reads
        // any of their counts.
        return ((TextView) view(position, layoutId).findViewById(R.id.text)).getText().toString();
    }

    /** Taps like or favour of a post and waits until the button works again, i.e. the server answered. */
    private void tap(final int position, final int layoutId) throws Exception {
        // The click has to disable the button before it returns; otherwise the condition below
        // holds at once and the test reads the row before the reply.
        view(position, layoutId).performClick();
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                return view(position, layoutId).isEnabled();
            }
        });
    }

    private JSONObject onServer(String id) throws Exception {
        Backend.Result<ResponseBody> detail = new Backend.Result<>();
        // Reads the post as the server now holds it, apart from the adapter's own model.
        ApiClient.getInstance().getFeedDetail(id, 0, 0, detail);
        return new JSONObject(detail.get().string());
    }

    @Test
    public void postsShowTheirPicturesOrVideoAndCounts() {
        int screenWidth = PriceUtils.getScreenWidth(activity);
        assertEquals("阿七", ((TextView) view(0, R.id.user_name)).getText().toString());
        assertEquals("今天的早餐", ((TextView) view(0, R.id.title)).getText().toString());
        ViewPager pictures = (ViewPager) view(0, R.id.view_pager);
        assertEquals(2, pictures.getAdapter().getCount());
        // The picture pager's height is the smaller of the screen width and two thirds of its
        // height; on this 360 by 2400 dp screen 360 is below 1600, so the pager is square.
        assertEquals(Math.min(screenWidth, PriceUtils.getScreenHeight(activity) * 2 / 3), pictures.getLayoutParams().height);
        TextView indicator = (TextView) view(0, R.id.indicator);
        // The indicator counts pages from 1, as current/total.
        assertEquals("1/2", indicator.getText().toString());
        pictures.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        assertEquals(View.GONE, view(0, R.id.post_video_label).getVisibility());
        assertEquals("5", count(0, R.id.like_layout));
        assertEquals("1", count(0, R.id.favor_layout));
        assertEquals("2", count(0, R.id.comment_layout));

        // a video shows its cover at the cover's proportions
        ViewPager video = (ViewPager) view(1, R.id.view_pager);
        assertEquals(1, video.getAdapter().getCount());
        // The video cover is three quarters as high as the screen is wide, for example 270 for a
        // width of 360.
        assertEquals(screenWidth * 3 / 4, video.getLayoutParams().height);
        assertEquals(View.VISIBLE, view(1, R.id.post_video_label).getVisibility());
        assertEquals(View.GONE, view(1, R.id.indicator).getVisibility());
        // p2 has no favourites yet (the favour test raises it to 1), so a zero count shows the
        // label text in place of 0.
        assertEquals("收藏", count(1, R.id.favor_layout));
        assertEquals("评论", count(1, R.id.comment_layout));

        // untitled: its text stands as title; one picture, no indicator
        assertEquals("随手拍", ((TextView) view(2, R.id.title)).getText().toString());
        assertEquals(View.GONE, view(2, R.id.indicator).getVisibility());

        view(0, R.id.comment_layout).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen is given the post's id.
        assertEquals("p1", comments.getStringExtra("intent_key_post_id"));
        view(0, R.id.user_avatar).performClick();
        // Tapping the avatar passes the author's id, "7" for p1.
        assertEquals("7", shadowOf(activity).getNextStartedActivity().getStringExtra("user_id"));
    }

    @Test
    public void likeAndFavourGoThroughTheServer() throws Exception {
        // An account holding only an id is enough for the adapter to treat the user as signed in.
        AccountManager.getInstance().saveAccount(activity, new JSONObject().put("id", "8"));
        // A like toggles: p1 goes from 5 to 6, and the second tap brings it back to 5, with the
        // server's like flag following each time.
        tap(0, R.id.like_layout);
        assertEquals("6", count(0, R.id.like_layout));
        assertTrue(onServer("p1").getBoolean("like"));
        tap(0, R.id.like_layout);
        assertEquals("5", count(0, R.id.like_layout));
        assertFalse(onServer("p1").getBoolean("like"));

        // p2 starts with 7 likes.
        tap(1, R.id.like_layout);
        assertEquals("8", count(1, R.id.like_layout));
        tap(1, R.id.favor_layout);
        assertEquals("1", count(1, R.id.favor_layout));
        // The adapter updates the Post object in the shared list, not only the row's text.
        assertTrue(posts.get(1).isFavorite());
        assertEquals(1, onServer("p2").getInt("favoriteCount"));
    }

    @Test
    public void guestIsSentToSignIn() {
        // For a guest the tap opens the login route and changes nothing: the button stays enabled
        // and the count stays 5.
        view(0, R.id.like_layout).performClick();
        assertEquals("ljf://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(view(0, R.id.like_layout).isEnabled());
        assertEquals("5", count(0, R.id.like_layout));
    }

    @Test
    public void failedLikeLeavesTheCount() throws Exception {
        AccountManager.getInstance().saveAccount(activity, new JSONObject().put("id", "8"));
        // With the server stopped the request fails; tap() still returns because the button comes
        // back on failure.
        backend.server().stop();
        tap(0, R.id.like_layout);
        assertEquals("5", count(0, R.id.like_layout));
        // The model's like flag stays off, as does the count shown.
        assertFalse(posts.get(0).isLike());
    }
}
