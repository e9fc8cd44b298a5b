package com.ixdelin.mobile.module.cms.api;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.BaseApi;
import com.ixdelin.mobile.module.common.util.ApiConfig;

import okhttp3.ResponseBody;

public class ApiManager extends BaseApi {

    private static ApiManager instance;

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public void payCms(String cmsId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrl + "cms/" + cmsId + "/pay", null, ResponseBody.class, callback);
    }

    public void zanReply(String replyId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrl + "replies/" + replyId + "/zan", null, ResponseBody.class, callback);
    }

    public void unzanReply(String replyId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("DELETE", ApiConfig.apiUrl + "replies/" + replyId + "/zan", null, ResponseBody.class, callback);
    }
}
