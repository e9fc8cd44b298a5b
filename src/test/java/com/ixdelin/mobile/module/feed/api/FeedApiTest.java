/*
 * Calls each FeedApi write against the test backend and reads the post back through ApiClient's
 * detail request, to check the server applied the write. call() maps a name to one API method,
 * gives it a fresh Result and returns only once result.get() has returned, so the writes run in
 * the order they are written. The order within a test matters, because each check depends on the
 * writes made before it.
 */
package com.ixdelin.mobile.module.feed.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.api.Backend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class FeedApiTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();
    private final FeedApi api = FeedApi.getInstance();

    private JSONObject post(String id) throws Exception {
        Backend.Result<ResponseBody> detail = new Backend.Result<>();
        ApiClient.getInstance().getFeedDetail(id, 0, 0, detail);
        return new JSONObject(detail.get().string());
    }

    private void call(String what, String id) {
        Backend.Result<ResponseBody> result = new Backend.Result<>();
        switch (what) {
            case "likePost": api.likePost(id, result); break;
            case "unlikePost": api.unlikePost(id, result); break;
            case "favorPost": api.favorPost(id, result); break;
            case "follow": api.follow(id, result); break;
            case "likeComment": api.likeComment(id, result); break;
            case "deleteComment": api.deleteComment(id, result); break;
            // An unknown name fails the test at once.
            default: throw new IllegalArgumentException(what);
        }
        result.get();
    }

    @Test
    public void writesShowInThePostDetail() throws Exception {
        call("likePost", "p1");
        // Liking twice counts once: p1 goes from 5 to 6, not 7.
        call("likePost", "p1");
        // Favouring raises p1's count from 1 to 2.
        call("favorPost", "p1");
        // Following takes a user id, "7" for p1's author, and shows up as the post's follow flag.
        call("follow", "7");
        JSONObject post = post("p1");
        assertTrue(post.getBoolean("like"));
        assertEquals(6, post.getInt("likeCount"));
        assertTrue(post.getBoolean("favorite"));
        assertEquals(2, post.getInt("favoriteCount"));
        assertTrue(post.getBoolean("follow"));

        call("unlikePost", "p1");
        call("likeComment", "pc1");
        call("deleteComment", "pc2");
        post = post("p1");
        // Unliking takes p1 back to 5.
        assertEquals(5, post.getInt("likeCount"));
        // Deleting pc2 leaves only pc1, which now carries the one like.
        assertEquals(1, post.getJSONArray("comments").length());
        assertEquals(1, post.getJSONArray("comments").getJSONObject(0).getInt("likeCount"));
    }

    @Test
    public void deletedCommentCanNoLongerBeLiked() {
        call("deleteComment", "pc1");
        Backend.Result<ResponseBody> like = new Backend.Result<>();
        api.likeComment("pc1", like);
        // error() is used here to require that liking the deleted comment fails.
        like.error();
    }
}
