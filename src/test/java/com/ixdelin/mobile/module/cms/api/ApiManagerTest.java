/*
 * Calls ApiManager's article and reply endpoints against a backend server that Backend.Running
 * starts from the sample data before each test. Raw JSON answers are read through Backend.Result,
 * whose get() and error() run the main looper until the callback fires. They fail if the answer
 * came on another thread.
 */
package com.ixdelin.mobile.module.cms.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdelin.mobile.module.common.api.Backend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();
    private final ApiManager api = ApiManager.getInstance();

    @Test
    public void paidArticleIsPaid() throws Exception {
        Backend.Result<ResponseBody> pay = new Backend.Result<>();
        // Paying for c2 answers with the article marked paid, with an xIntegral of 50.
        api.payCms("c2", pay);
        JSONObject cms = new JSONObject(pay.get().string());
        assertTrue(cms.getBoolean("pay"));
        assertEquals(50, cms.getInt("xIntegral"));
    }

    @Test
    public void zanCountFollowsZanAndUnzanAndUnknownReplyFails() throws Exception {
        Backend.Result<ResponseBody> zan = new Backend.Result<>();
        // The server keeps each change within a test, so zanCount goes from 3 to 4 here and back
        // to 3 on unzanReply. r9 is not in the data, so error() must receive a failure.
        api.zanReply("r1", zan);
        JSONObject reply = new JSONObject(zan.get().string());
        assertTrue(reply.getBoolean("isZan"));
        assertEquals(4, reply.getInt("zanCount"));

        Backend.Result<ResponseBody> unzan = new Backend.Result<>();
        api.unzanReply("r1", unzan);
        reply = new JSONObject(unzan.get().string());
        assertFalse(reply.getBoolean("isZan"));
        assertEquals(3, reply.getInt("zanCount"));

        Backend.Result<ResponseBody> missing = new Backend.Result<>();
        api.zanReply("r9", missing);
        missing.error();
    }
}
