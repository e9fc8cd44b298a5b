/*
 * Builds endpoint URLs for sign-in, boards, posts, CMS, categories, gifts, ads, share domain and
 * vouchers, and passes each one to BaseApi's get or send. Every method returns at once. Its
 * callback later receives, on the main thread, either a Gson-parsed model or a raw ResponseBody.
 * Ids are concatenated into the path without encoding, so they must already be valid path text.
 * Callers reach the single shared instance through getInstance.
 */
package com.ixdelin.mobile.module.common.api;

import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.models.AdvConfig;
import com.ixdelin.mobile.module.common.models.Category;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.CommonCategoryMongo;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ReserveCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.util.ApiConfig;

import okhttp3.ResponseBody;

public class ApiClient extends BaseApi {

    private static ApiClient instance;

    /**
     * Creates the instance lazily. The method is synchronized so that concurrent first calls still
     * build only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * POST with a null body, so BaseApi sends the JSON text {} instead. The reply comes back
     * unparsed as a ResponseBody.
     */
    public void checkSignIn(String userId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrl + "users/" + userId + "/sign", null, ResponseBody.class, callback);
    }

    /**
     * Uses the same URL as checkSignIn, but as a GET, so it reads the sign state without posting.
     */
    public void getSignStatus(String userId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        get(ApiConfig.apiUrl + "users/" + userId + "/sign", ResponseBody.class, callback);
    }

    /**
     * Takes a complete URL rather than a path under ApiConfig. The whole file is buffered in
     * memory, because BaseApi reads the body into bytes before handing it over.
     */
    public void downloadFile(String url, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        get(url, ResponseBody.class, callback);
    }

    public void getAdvConfig(ApiCallbacks.ResultCallback<AdvConfig> callback) {
        get(ApiConfig.apiUrl + "adv", AdvConfig.class, callback);
    }

    public void getShareDomain(ApiCallbacks.ResultCallback<Domain> callback) {
        get(ApiConfig.apiUrl + "share/domain", Domain.class, callback);
    }

    /**
     * A TypeToken carries the generic type MaxResponse<Gift> to Gson, which a plain class literal
     * cannot express.
     */
    public void request(ApiCallbacks.ResultCallback<MaxResponse<Gift>> callback) {
        get(ApiConfig.apiUrl + "gifts", new TypeToken<MaxResponse<Gift>>() {
        }.getType(), callback);
    }

    public void getBoardInfo(String boardId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        get(ApiConfig.apiUrl + "boards/" + boardId, ResponseBody.class, callback);
    }

    public void joinBoard(String boardId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrl + "boards/" + boardId + "/members", null, ResponseBody.class, callback);
    }

    /**
     * Paging goes in the query string. For example, postId p1 with skip 20 and limit 10 requests
     * posts/p1?skip=20&limit=10.
     */
    public void getFeedDetail(String postId, int skip, int limit, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        get(ApiConfig.apiUrl + "posts/" + postId + "?skip=" + skip + "&limit=" + limit, ResponseBody.class, callback);
    }

    public void getCms(String id, ApiCallbacks.ResultCallback<Cms> callback) {
        get(ApiConfig.apiUrl + "cms/" + id, Cms.class, callback);
    }

    /**
     * Sends the same request and returns the same result type as getSecondCategory.
     */
    public void getBusinessCategory(String id, ApiCallbacks.ResultCallback<SecondCategory> callback) {
        get(ApiConfig.apiUrlV2 + "mall/categories/" + id, SecondCategory.class, callback);
    }

    public void getSecondCategory(String id, ApiCallbacks.ResultCallback<SecondCategory> callback) {
        get(ApiConfig.apiUrlV2 + "mall/categories/" + id, SecondCategory.class, callback);
    }

    /**
     * Unlike the two methods above, this one uses the first API base and the plain categories
     * path.
     */
    public void getProductCategory(String id, ApiCallbacks.ResultCallback<SecondCategory> callback) {
        get(ApiConfig.apiUrl + "categories/" + id, SecondCategory.class, callback);
    }

    /**
     * The two overloads differ by id type. An int id reads shop/categories as a Category. A String
     * id reads mallshop/categories as a CommonCategoryMongo.
     */
    public void getShopCategory(int id, ApiCallbacks.ResultCallback<Category> callback) {
        get(ApiConfig.apiUrlV2 + "shop/categories/" + id, Category.class, callback);
    }

    public void getShopCategory(String id, ApiCallbacks.ResultCallback<CommonCategoryMongo> callback) {
        getMallShopCategory(id, callback);
    }

    public void getMallShopCategory(String id, ApiCallbacks.ResultCallback<CommonCategoryMongo> callback) {
        get(ApiConfig.apiUrlV2 + "mallshop/categories/" + id, CommonCategoryMongo.class, callback);
    }

    public void getReserveCategory(String id, ApiCallbacks.ResultCallback<ReserveCategory> callback) {
        get(ApiConfig.apiUrlV2 + "reserve/categories/" + id, ReserveCategory.class, callback);
    }

    /**
     * POST with an empty body to the vouchers path. receiveVoucherAlt does the same under
     * reserve/vouchers.
     */
    public void receiveVoucher(String voucherId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrlV2 + "vouchers/" + voucherId + "/receive", null, ResponseBody.class, callback);
    }

    public void receiveVoucherAlt(String voucherId, ApiCallbacks.ResultCallback<ResponseBody> callback) {
        send("POST", ApiConfig.apiUrlV2 + "reserve/vouchers/" + voucherId + "/receive", null, ResponseBody.class, callback);
    }
}
