/*
 * Reservation calls against ApiConfig.apiUrlV2, made through one lazily created instance.
 * getCategory GETs reserve/categories/{id} and parses the result into a ReserveCategory.
 * receiveVoucher POSTs with no body to reserve/vouchers/{id}/receive and returns the raw body.
 * getToken reads the current session token from AccountManager on every call.
 */
package com.ixdelin.mobile.module.reverse.api;

import com.ixdelin.mobile.module.common.AppConfig;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.BaseApi;
import com.ixdelin.mobile.module.common.util.AccountManager;
import com.ixdelin.mobile.module.common.util.ApiConfig;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import okhttp3.ResponseBody;

public class ReserveApi extends BaseApi {

    private static ReserveApi instance;
    private String mallId;

    public static synchronized ReserveApi getInstance() {
        if (instance == null) {
            instance = new ReserveApi();
        }
        return instance;
    }

    public String getToken() {
        return AccountManager.getInstance().getSessionToken(AppConfig.getInstance());
    }

    public String getMallId() {
        return mallId;
    }

    public void getCategory(String id, ApiCallbacks.ResultCallback<ReserveCategory> callback) {
        get(ApiConfig.apiUrlV2 + "reserve/categories/" + id, ReserveCategory.class, callback);
    }

    public void receiveVoucher(String voucherId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrlV2 + "reserve/vouchers/" + voucherId + "/receive", null, ResponseBody.class, callback);
    }
}
