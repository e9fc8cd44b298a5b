/*
 * Tests BusinessApi's calls against the test backend that the Backend.Running rule provides. Each
 * call gets a Backend.Result as its callback, and the test reads the answer with get() or the
 * failure with error(). The tests read products, promotions and shop offers, price an order, then
 * check that a received voucher shows in the home vouchers, and that a missing freight template
 * fails with the server's error code. Money values are in cents, so 6990 is ¥69.90.
 */
package com.ixdelin.mobile.module.business.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdelin.mobile.module.business.models.MallActive;
import com.ixdelin.mobile.module.business.models.OrderFee;
import com.ixdelin.mobile.module.business.models.Promotion;
import com.ixdelin.mobile.module.business.models.ReqOrderFee;
import com.ixdelin.mobile.module.common.api.ApiManager;
import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.common.api.BaseApi;
import com.ixdelin.mobile.module.common.models.Freight;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class BusinessApiTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();
    /**
     * The same singleton serves every test. Each call's answer depends only on the backend data,
     * not on earlier calls in this class.
     */
    private final BusinessApi api = BusinessApi.getInstance();

    @Test
    public void productsPromotionsAndOrderFeeAreRead() {
        Backend.Result<MaxResponse<Product>> products = new Backend.Result<>();
        // Three ids go out but two products are expected back. The count checked is what the
        // backend returns, not how many ids were asked for.
        api.getProducts(new int[]{103, 101, 999}, products);
        assertEquals(2, products.get().getResults().size());

        Backend.Result<Product> product = new Backend.Result<>();
        api.getProductDetail("103", product);
        assertEquals(1, product.get().getMall().getOpenUp());

        Backend.Result<List<Promotion>> promotions = new Backend.Result<>();
        api.getPromotions("101", promotions);
        assertEquals("so1", promotions.get().get(0).getSpecialOfferObjectId());
        // 10000 cents is the offer's 100.00 threshold. The cart test's "满100元减10元" comes from the
        // same condition.
        assertEquals(10000, promotions.get().get(0).getConditionsAmount());

        Backend.Result<List<MallActive>> actives = new Backend.Result<>();
        api.getMallActives(Arrays.asList("m1", "m2"), actives);
        assertEquals(1, actives.get().size());
        // Two shop ids go in but one active comes back, and its first offer covers only product
        // 101.
        assertEquals(Collections.singletonList(101), actives.get().get(0).getMallSpecialOfferList().get(0).getProductIds());

        // what each group costs: two bags of rice 139.80 - member 3.50 - voucher 10.00 + delivery 8.00;
        // a box of 60 eggs (its spec's price) 75.00 + delivery 5.00
        Backend.Result<OrderFee> fee = new Backend.Result<>();
        // Each group holds one item. The rice has no spec key, so the product price is used, while
        // the eggs name spec "e60", whose price replaces the product's.
        api.getOrderFee("u1", Arrays.asList(group(101, 2, null), group(102, 1, "e60")), fee);
        // 2 × 6990 = 13980, minus 350 member, minus 1000 voucher, plus 800 delivery gives 13430.
        assertEquals(13430, fee.get().getItemsResult().get(0).getRealPrice());
        // 7500 for the e60 spec plus 500 delivery gives 8000. The delivery is also given on its
        // own as freightFee.
        assertEquals(8000, fee.get().getItemsResult().get(1).getRealPrice());
        assertEquals(500, fee.get().getItemsResult().get(1).getFreightFee());
    }

    /**
     * Wraps a single item in its own ReqOrderFee, so each product is priced as a separate group
     * with its own delivery fee.
     */
    private static ReqOrderFee group(int productId, int count, String customAttrKey) {
        ReqOrderFee.Item item = new ReqOrderFee.Item();
        item.setProductId(productId);
        item.setCount(count);
        item.setCustomAttrKey(customAttrKey);
        ReqOrderFee group = new ReqOrderFee();
        group.setItems(Collections.singletonList(item));
        return group;
    }

    @Test
    public void receivedVoucherShowsInTheHomeVouchers() {
        Backend.Result<ResponseBody> receive = new Backend.Result<>();
        api.receiveVoucher("v1", receive);
        // The receive's answer is taken before the home vouchers are asked for. The received flag
        // checked below depends on that order.
        receive.get();

        final Backend.Result<HomeVoucherResponse> home = new Backend.Result<>();
        // ApiManager takes a BaseApi.ResultCallback rather than a Backend.Result, so this adapter
        // passes success and failure on to the Result.
        ApiManager.getInstance().getHomeVouchers(new BaseApi.ResultCallback<HomeVoucherResponse>() {
            @Override
            public void onSuccess(HomeVoucherResponse result) {
                home.onSuccess(result);
            }

            @Override
            public void onFail(Throwable e) {
                home.onError(e);
            }
        });
        assertEquals("新人专享券", home.get().getTitle());
        // Only the first voucher ("v1", just received) is marked received. The second stays
        // unreceived, which shows the flag is set per voucher.
        assertTrue(home.get().getVouchers().get(0).isReceived());
        assertFalse(home.get().getVouchers().get(1).isReceived());
    }

    @Test
    public void missingFreightTemplateGivesTheServerErrorCode() throws Exception {
        Backend.Result<Freight> freight = new Backend.Result<>();
        api.getFreightTemplate("f9", freight);
        // The failure's message is the server's JSON error body. Its errorCode field carries "404"
        // as a string, so optString is compared, not an int.
        assertEquals("404", new JSONObject(freight.error().getMessage()).optString("errorCode"));
    }
}
