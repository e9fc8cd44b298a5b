/*
 * Lazily created singleton over BaseApi that builds URLs under ApiConfig.apiUrl for articles and
 * replies. It can pay for a cms entry, list its replies, delete a reply, and add or remove a zan
 * on a reply. Every call is asynchronous and reports through an ApiCallbacks.ResultCallback. Ids
 * are concatenated into the path unchanged.
 */
package com.ixdelin.mobile.module.cms.api;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.cms.models.Reply;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.BaseApi;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.util.ApiConfig;

import okhttp3.ResponseBody;

public class ApiManager extends BaseApi {

    private static ApiManager instance;

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public void payCms(String cmsId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrl + "cms/" + cmsId + "/pay", null, ResponseBody.class, callback);
    }

    /**
     * Passes a TypeToken subclass so the generic MaxResponse<Reply> type survives erasure and the
     * body can be parsed into it.
     */
    public void getReplies(String cmsId, ApiCallbacks.ResultCallback<MaxResponse<Reply>> callback) {
        get(ApiConfig.apiUrl + "cms/" + cmsId + "/replies", new TypeToken<MaxResponse<Reply>>() {
        }.getType(), callback);
    }

    public void deleteReply(String replyId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("DELETE", ApiConfig.apiUrl + "replies/" + replyId, null, ResponseBody.class, callback);
    }

    public void zanReply(String replyId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrl + "replies/" + replyId + "/zan", null, ResponseBody.class, callback);
    }

    /**
     * Same path as zanReply; only the method changes, DELETE instead of POST.
     */
    public void unzanReply(String replyId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("DELETE", ApiConfig.apiUrl + "replies/" + replyId + "/zan", null, ResponseBody.class, callback);
    }
}
