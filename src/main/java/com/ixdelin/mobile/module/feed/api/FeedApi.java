/*
 * Sends the feed's social actions to the server. Each method joins ApiConfig.apiUrl, a resource
 * segment, the given id and usually an action segment, then hands the URL to the inherited send
 * with no body, a raw ResponseBody result and the caller's callback. Each action comes in a pair:
 * POST sets it and DELETE on the same URL undoes it, for post likes, post favorites, user follows
 * and comment likes. Deleting a comment sends DELETE to the comment's own URL. One shared instance
 * is made lazily by getInstance.
 */
package com.ixdelin.mobile.module.feed.api;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.BaseApi;
import com.ixdelin.mobile.module.common.util.ApiConfig;

import okhttp3.ResponseBody;

public class FeedApi extends BaseApi {

    private static FeedApi instance;

    /**
     * synchronized so that two threads calling at once still get a single instance.
     */
    public static synchronized FeedApi getInstance() {
        if (instance == null) {
            instance = new FeedApi();
        }
        return instance;
    }

    public void likePost(String postId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        // For postId "42" the URL is apiUrl + "posts/42/like"; the id is appended exactly as
        // given.
        send("POST", ApiConfig.apiUrl + "posts/" + postId + "/like", null, ResponseBody.class, callback);
    }

    public void unlikePost(String postId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("DELETE", ApiConfig.apiUrl + "posts/" + postId + "/like", null, ResponseBody.class, callback);
    }

    public void favorPost(String postId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrl + "posts/" + postId + "/favor", null, ResponseBody.class, callback);
    }

    public void unfavorPost(String postId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("DELETE", ApiConfig.apiUrl + "posts/" + postId + "/favor", null, ResponseBody.class, callback);
    }

    public void follow(String userId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrl + "users/" + userId + "/follow", null, ResponseBody.class, callback);
    }

    public void unfollow(String userId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("DELETE", ApiConfig.apiUrl + "users/" + userId + "/follow", null, ResponseBody.class, callback);
    }

    public void likeComment(String commentId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrl + "comments/" + commentId + "/like", null, ResponseBody.class, callback);
    }

    public void unlikeComment(String commentId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("DELETE", ApiConfig.apiUrl + "comments/" + commentId + "/like", null, ResponseBody.class, callback);
    }

    public void deleteComment(String commentId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("DELETE", ApiConfig.apiUrl + "comments/" + commentId, null, ResponseBody.class, callback);
    }
}
