/*
 * Calls AccountApi's updateOrderStatus against the backend that the Backend.Running rule provides
 * and reads the outcome from Backend.Result callbacks, once for a known order and once for an
 * unknown one.
 */
package com.ixdelin.mobile.module.account.api;

import static org.junit.Assert.assertEquals;

import com.ixdelin.mobile.module.common.api.Backend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();

    @Test
    public void orderStatusIsUpdatedAndUnknownOrderFails() throws Exception {
        Backend.Result<ResponseBody> received = new Backend.Result<>();
        AccountApi.getInstance().updateOrderStatus("u1", "5001", 4, received);
        JSONObject order = new JSONObject(received.get().string());
        // The returned body is the updated order as JSON, so the new status 4 is read back
        // together with the bill number of order 5001.
        assertEquals(4, order.getInt("orderStatus"));
        assertEquals("20250101000501", order.getString("billNum"));

        Backend.Result<ResponseBody> missing = new Backend.Result<>();
        AccountApi.getInstance().updateOrderStatus("u1", "9999", 4, missing);
        // An unknown order id lands on the error side of the callback, and that error's message is
        // JSON holding errorCode 404.
        assertEquals(404, new JSONObject(missing.error().getMessage()).getInt("errorCode"));
    }
}
