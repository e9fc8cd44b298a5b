/*
 * Builds product, promotion, mall, freight, order fee and voucher requests against
 * ApiConfig.apiUrlV2. Each request goes to BaseApi's get or send along with the type to decode the
 * response into. One lazily created instance is shared. List results use anonymous TypeToken
 * subclasses, because a plain class literal loses the generic element type to erasure.
 */
package com.ixdelin.mobile.module.business.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.business.models.MallActive;
import com.ixdelin.mobile.module.business.models.OrderFee;
import com.ixdelin.mobile.module.business.models.Promotion;
import com.ixdelin.mobile.module.business.models.ReqOrderFee;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.BaseApi;
import com.ixdelin.mobile.module.common.models.Freight;
import com.ixdelin.mobile.module.common.models.MallScopeBase;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.util.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class BusinessApi extends BaseApi {

    private static BusinessApi instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized BusinessApi getInstance() {
        if (instance == null) {
            instance = new BusinessApi();
        }
        return instance;
    }

    public void getProduct(String id, ApiCallbacks.ResultCallback<Product> callback) {
        get(ApiConfig.apiUrlV2 + "products/" + id, Product.class, callback);
    }

    /**
     * Requests the same products/{id} URL as getProduct and decodes the same Product type.
     */
    public void getProductDetail(String id, ApiCallbacks.ResultCallback<Product> callback) {
        get(ApiConfig.apiUrlV2 + "products/" + id, Product.class, callback);
    }

    /**
     * Boxes the ints into a list so TextUtils.join can take them. For example, {3, 7} becomes
     * products?ids=3,7, and an empty array gives products?ids= with nothing after it.
     */
    public void getProducts(int[] ids, ApiCallbacks.ResultCallback<MaxResponse<Product>> callback) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            list.add(id);
        }
        getProductsByIds(list, callback);
    }

    /**
     * Ids are joined with commas in list order, and duplicates are sent as given.
     */
    public void getProductsByIds(List<Integer> ids, ApiCallbacks.ResultCallback<MaxResponse<Product>> callback) {
        get(ApiConfig.apiUrlV2 + "products?ids=" + TextUtils.join(",", ids), new TypeToken<MaxResponse<Product>>() {
        }.getType(), callback);
    }

    public void getPromotions(String productId, ApiCallbacks.ResultCallback<List<Promotion>> callback) {
        get(ApiConfig.apiUrlV2 + "products/" + productId + "/promotions", new TypeToken<List<Promotion>>() {
        }.getType(), callback);
    }

    /**
     * Mall ids are comma-joined into one mallIds query parameter; for example, m1 and m2 give
     * mall/actives?mallIds=m1,m2.
     */
    public void getMallActives(List<String> mallIds, ApiCallbacks.ResultCallback<List<MallActive>> callback) {
        get(ApiConfig.apiUrlV2 + "mall/actives?mallIds=" + TextUtils.join(",", mallIds), new TypeToken<List<MallActive>>() {
        }.getType(), callback);
    }

    public void getMallFreight(String id, ApiCallbacks.ResultCallback<MallScopeBase> callback) {
        get(ApiConfig.apiUrlV2 + "mall/freights/" + id, MallScopeBase.class, callback);
    }

    public void getFreightTemplate(String id, ApiCallbacks.ResultCallback<Freight> callback) {
        get(ApiConfig.apiUrlV2 + "freights/" + id, Freight.class, callback);
    }

    /**
     * POSTs the whole fee request list as the body to users/{userId}/order-fee and decodes an
     * OrderFee.
     */
    public void getOrderFee(String userId, List<ReqOrderFee> fees, ApiCallbacks.ResultCallback<OrderFee> callback) {
        send("POST", ApiConfig.apiUrlV2 + "users/" + userId + "/order-fee", fees, OrderFee.class, callback);
    }

    /**
     * POSTs with a null body and returns the raw ResponseBody rather than a decoded model.
     */
    public void receiveVoucher(String voucherId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrlV2 + "vouchers/" + voucherId + "/receive", null, ResponseBody.class, callback);
    }
}
