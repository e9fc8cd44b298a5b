/*
 * Sends account requests through BaseApi using one lazily created, shared instance.
 */
package com.ixdelin.mobile.module.account.api;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.BaseApi;
import com.ixdelin.mobile.module.common.util.ApiConfig;

import java.util.Collections;

import okhttp3.ResponseBody;

public class AccountApi extends BaseApi {

    private static AccountApi instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /**
     * PUTs a map of orderStatus to status under apiUrl; for example, ids a1 and o9 give
     * users/a1/orders/o9/status.
     */
    public void updateOrderStatus(String accountId, String orderId, int status, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("PUT", ApiConfig.apiUrl + "users/" + accountId + "/orders/" + orderId + "/status",
                Collections.singletonMap("orderStatus", status), ResponseBody.class, callback);
    }
}
