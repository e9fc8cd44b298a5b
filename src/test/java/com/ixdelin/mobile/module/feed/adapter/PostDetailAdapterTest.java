/*
 * Checks the adapter behind the post detail and comment lists: a header row for the post, a
 * comment count row, comment rows with their replies, and a row linking to all comments. show()
 * loads one sample post as a PostDetail and mounts a fresh RecyclerView with the adapter in a
 * DetailPicActivity. Its listener records each reply request as "to/replyID" in replies.
 * showHeader switches between the full detail list and a comments-only list. Follow, comment likes
 * and deletion are checked both in the rows and on the server through getFeedDetail, with
 * Backend.await covering the delay before the asynchronous answer shows.
 */
package com.ixdelin.mobile.module.feed.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.activities.MapNaviActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.api.Samples;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.feed.R;
import com.ixdelin.mobile.module.feed.activities.CommentActivity;
import com.ixdelin.mobile.module.feed.activities.DetailPicActivity;
import com.ixdelin.mobile.module.feed.models.PostDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The tall screen keeps every row laid out, so findViewHolderForAdapterPosition never returns null
 * for a shown position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PostDetailAdapterTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();

    private Activity activity;
    private RecyclerView recyclerView;
    private PostDetail detail;
    /**
     * JUnit creates a new instance for each test, so this list starts empty in every test and
     * collects calls across one test only.
     */
    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(DetailPicActivity.class).setup().get();
        // Tests start as a guest; signIn() is called only where an account is needed.
        AccountManager.getInstance().logout(activity);
    }

    private void show(String postId, boolean showHeader) throws Exception {
        detail = Samples.list(backend.server(), "posts", PostDetail.class, postId).get(0);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(null);
        // The list handed to the listener is in call order, which the reply assertion depends on.
        recyclerView.setAdapter(new PostDetailAdapter(activity, detail, showHeader, new PostDetailAdapter.ReplyListener() {
            @Override
            public void onReply(String to, String replyID) {
                // A null replyID is printed as "null", which is how a reply to a comment itself
                // shows below.
                replies.add(to + "/" + replyID);
            }
        }));
        // Replacing the content view lets show() be called twice in one test, as the long
        // discussion test does.
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn() throws Exception {
        // Id "8" is the user who wrote p1's first comment and p3, which decides the delete button
        // and the hidden follow button.
        AccountManager.getInstance().saveAccount(activity, new JSONObject().put("id", "8"));
    }

    private View view(int position, int id) {
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    private JSONObject onServer(String id) throws Exception {
        Backend.Result<ResponseBody> result = new Backend.Result<>();
        ApiClient.getInstance().getFeedDetail(id, 0, 0, result);
        return new JSONObject(result.get().string());
    }

    @Test
    public void detailShowsThePostCommentsAndReplies() throws Exception {
        signIn();
        show("p1", true);
        // Header, comment count row and p1's two comments.
        assertEquals(4, recyclerView.getAdapter().getItemCount());
        assertEquals("阿七", text(0, R.id.feed_user_name));
        assertEquals("+ 关注", text(0, R.id.feed_user_attention));
        assertEquals("今天的早餐", text(0, R.id.feed_detail_title));
        assertEquals("燕麦配水果", text(0, R.id.feed_detail_desc));
        assertEquals("杭州·西湖", text(0, R.id.tv_location));
        assertEquals("有机大米 5kg", text(0, R.id.feed_detail_talk));
        // The price is shown with the currency sign and two decimals.
        assertEquals("¥69.90", text(0, R.id.feed_detail_price));
        // The data line joins the favour count 1 and the like count 5.
        assertEquals("1收藏 · 5赞", text(0, R.id.feed_detail_data));
        assertEquals("评论（2）", text(1, R.id.comment_num));

        // the signed-in user's comment can be deleted, another's answered
        assertEquals("看起来不错", text(2, R.id.feed_detail_content));
        // This comment has no likes yet (liking it later shows "1"), so the label stands in for 0.
        assertEquals("赞", text(2, R.id.feed_detail_zan));
        assertEquals("删除", text(2, R.id.feed_detail_reply));
        // A comment without replies hides its reply list.
        assertEquals(View.GONE, view(2, R.id.feed_detail_comments).getVisibility());
        assertEquals("2", text(3, R.id.feed_detail_zan));
        assertEquals("回复", text(3, R.id.feed_detail_reply));

        // two of three replies, then all of them
        ListView replyList = (ListView) view(3, R.id.feed_detail_comments);
        // The footer holding the "more replies" link counts as an adapter item, so it is taken off
        // before counting replies.
        assertEquals(2, replyList.getAdapter().getCount() - replyList.getFooterViewsCount());
        TextView more = (TextView) replyList.findViewById(R.id.mfeed_more_reply);
        assertEquals("共3条回复", more.getText().toString());
        // The footer link toggles between showing all replies and folding them back, and its text
        // changes with it.
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, replyList.getAdapter().getCount() - replyList.getFooterViewsCount());
        assertEquals("收起回复", more.getText().toString());

        // The reply button of another user's comment passes that comment's id and no reply id;
        // tapping a reply passes both.
        view(3, R.id.feed_detail_reply).performClick();
        replyList.getChildAt(0).performClick();
        assertEquals("[pc2/null, pc2/pc2r1]", replies.toString());

        view(0, R.id.rl_location).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapNaviActivity.class.getName(), map.getComponent().getClassName());
        // The map screen is given the place's name and its full address as separate extras.
        assertEquals("西湖", map.getStringExtra("name"));
        assertEquals("杭州西湖", map.getStringExtra("address"));
        // The product row opens the product route with the product's id, "101".
        view(0, R.id.feed_detail_product_go).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals("ljf://module.product.detail", product.getDataString());
        assertEquals("101", product.getStringExtra("id"));
    }

    @Test
    public void followAndCommentLikesGoThroughTheServer() throws Exception {
        signIn();
        show("p1", true);
        view(0, R.id.feed_user_attention).performClick();
        // The label changes at once, before the server has answered.
        assertEquals("已关注", text(0, R.id.feed_user_attention));
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                return detail.isFollow();
            }
        });
        assertTrue(onServer("p1").getBoolean("follow"));

        // The first comment goes from no likes to 1.
        view(2, R.id.feed_detail_zan).performClick();
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                return "1".equals(text(2, R.id.feed_detail_zan));
            }
        });
        // The second comment starts at 2; this tap takes one off on the server, leaving a
        // likeCount of 1.
        view(3, R.id.feed_detail_zan).performClick();
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                return "赞".equals(text(3, R.id.feed_detail_zan));
            }
        });
        JSONArray comments = onServer("p1").getJSONArray("comments");
        // The server's comments are in the same order as rows 2 and 3.
        assertTrue(comments.getJSONObject(0).getBoolean("like"));
        assertEquals(1, comments.getJSONObject(0).getInt("likeCount"));
        assertEquals(1, comments.getJSONObject(1).getInt("likeCount"));
    }

    @Test
    public void deletedCommentLeavesTheListAndTheServer() throws Exception {
        signIn();
        show("p1", true);
        // On the signed-in user's own comment this button deletes, asking for confirmation first.
        view(2, R.id.feed_detail_reply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除这条评论吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                // The list drops from four rows to three once the comment is removed.
                return recyclerView.getAdapter().getItemCount() == 3;
            }
        });
        // The remaining comment moves up into row 2.
        assertEquals("求做法", text(2, R.id.feed_detail_content));
        JSONArray comments = onServer("p1").getJSONArray("comments");
        assertEquals(1, comments.length());
        assertEquals("pc2", comments.getJSONObject(0).getString("objectId"));
    }

    @Test
    public void failedFollowShowsTheStateBack() throws Exception {
        signIn();
        show("p1", true);
        // Stopping the server makes the follow request fail.
        backend.server().stop();
        view(0, R.id.feed_user_attention).performClick();
        Backend.await("the answer did not show", new Backend.Condition() {
            @Override
            public boolean met() {
                // The failure toast is the sign that the failed answer has been handled.
                return "操作失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The label goes back and the model's follow flag stays off.
        assertEquals("+ 关注", text(0, R.id.feed_user_attention));
        assertFalse(detail.isFollow());
    }

    @Test
    public void guestIsSentToSignIn() throws Exception {
        show("p1", true);
        // A guest is sent to the login route and the label does not change.
        view(0, R.id.feed_user_attention).performClick();
        assertEquals("ljf://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("+ 关注", text(0, R.id.feed_user_attention));
    }

    @Test
    public void longDiscussionShowsThreeCommentsAndALinkToAll() throws Exception {
        signIn();
        show("p3", true);
        // the author is the signed-in user: no follow button; no title, place or product
        assertEquals(View.GONE, view(0, R.id.feed_user_attention).getVisibility());
        assertEquals(View.GONE, view(0, R.id.feed_detail_title).getVisibility());
        assertEquals(View.GONE, view(0, R.id.rl_location).getVisibility());
        // The product name sits inside its own block, so that block's visibility is read from its
        // parent.
        assertEquals(View.GONE, ((View) view(0, R.id.feed_detail_talk).getParent()).getVisibility());
        // Header, count row, three of the comments and a row linking to all of them.
        assertEquals(6, recyclerView.getAdapter().getItemCount());
        assertEquals("光线不错", text(4, R.id.feed_detail_content));
        view(5, R.id.mfeed_more_comment).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("p3", all.getStringExtra("intent_key_post_id"));
        // Tapping the comment count opens the same comment screen for p3.
        view(1, R.id.comment_num).performClick();
        assertEquals("p3", shadowOf(activity).getNextStartedActivity().getStringExtra("intent_key_post_id"));

        // the comments screen lists every comment
        show("p3", false);
        // Without the header only comment rows remain, every one of them, so row 0 is a comment
        // and has no follow button.
        assertEquals(4, recyclerView.getAdapter().getItemCount());
        assertEquals("收藏了", text(3, R.id.feed_detail_content));
        assertNull(view(0, R.id.feed_user_attention));
    }
}
