/*
 * Fetches the home page voucher section and reports it through BaseApi's onSuccess/onFail callback
 * instead of ApiCallbacks' onSuccess/onError.
 */
package com.ixdelin.mobile.module.common.api;

import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.util.ApiConfig;

public class ApiManager extends BaseApi {

    private static ApiManager instance;

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /**
     * The anonymous ApiCallbacks callback only forwards: results pass through unchanged, and
     * onError becomes onFail. Both arrive on the main thread, because BaseApi posts them there.
     */
    public void getHomeVouchers(final ResultCallback<HomeVoucherResponse> callback) {
        get(ApiConfig.apiUrlV2 + "home/vouchers", HomeVoucherResponse.class, new ApiCallbacks.ResultCallback<HomeVoucherResponse>() {
            @Override
            public void onSuccess(HomeVoucherResponse result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFail(e);
            }
        });
    }
}
