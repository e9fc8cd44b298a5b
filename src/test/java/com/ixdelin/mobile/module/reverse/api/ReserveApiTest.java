/*
 * Checks ReserveApi with the Backend.Running rule in place. A reserve category is read by id and
 * its fields are checked, and asking for the unknown id rc9 is handed to error() on its result.
 * Receiving voucher v2 gives a raw body that the test parses as JSON.
 */
package com.ixdelin.mobile.module.reverse.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdelin.mobile.module.common.api.Backend;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ReserveApiTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();
    private final ReserveApi api = ReserveApi.getInstance();

    @Test
    public void categoryIsReadAndMissingCategoryFails() {
        Backend.Result<ReserveCategory> category = new Backend.Result<>();
        api.getCategory("rc1", category);
        assertEquals("rc1", category.get().getId());
        assertEquals("美容美发", category.get().getName());
        assertEquals(0, category.get().getFlag());

        Backend.Result<ReserveCategory> missing = new Backend.Result<>();
        api.getCategory("rc9", missing);
        missing.error();
    }

    @Test
    public void receivedVoucherComesBackWithItsEffectiveTimes() throws Exception {
        Backend.Result<ResponseBody> receive = new Backend.Result<>();
        api.receiveVoucher("v2", receive);
        JSONObject voucher = new JSONObject(receive.get().string());
        assertTrue(voucher.getBoolean("received"));
        // A fixed millisecond value can only match an end stored in the data, not one computed
        // from the clock at the moment the voucher is received.
        assertEquals(1767196800000L, voucher.getJSONArray("effectiveTimes").getJSONObject(0).getLong("end"));
    }
}
