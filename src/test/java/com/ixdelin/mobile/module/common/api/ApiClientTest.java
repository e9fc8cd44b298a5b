/*
 * Calls ApiClient against a backend server that Backend.Running starts from the sample data before
 * each test, and reads typed models or raw JSON through Backend.Result. The tests cover start-up
 * reads, signing in twice, a board join that a later read reflects, and errors for an unknown id
 * and for a stopped server. Each test gets a new server, so calls that change server state are
 * checked by a second call within the same test.
 */
package com.ixdelin.mobile.module.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdelin.mobile.module.common.models.AdvConfig;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.Gift;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.ReserveCategory;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public final Backend.Running backend = new Backend.Running();
    private final ApiClient api = ApiClient.getInstance();

    @Test
    public void startReadsComeFromTheData() throws Exception {
        Backend.Result<AdvConfig> adv = new Backend.Result<>();
        api.getAdvConfig(adv);
        assertTrue(adv.get().isEnabled());
        // The expected URL is built from server().url(), so the splash link in the data must point
        // at this running server.
        assertEquals(backend.server().url() + "files/splash.png", adv.get().getUrl());

        Backend.Result<ResponseBody> image = new Backend.Result<>();
        api.downloadFile(adv.get().getUrl(), image);
        byte[] png = image.get().bytes();
        // Skipping the first byte, a PNG file starts with the letters PNG, which shows that real
        // image bytes were downloaded.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

        Backend.Result<MaxResponse<Gift>> gifts = new Backend.Result<>();
        // request takes only the callback. The second gift in its results has objectId g2.
        api.request(gifts);
        assertEquals("g2", gifts.get().getResults().get(1).getObjectId());

        Backend.Result<Cms> cms = new Backend.Result<>();
        api.getCms("c2", cms);
        // c2 is read as a Cms whose type is 3.
        assertEquals(3, cms.get().getType());

        Backend.Result<ReserveCategory> category = new Backend.Result<>();
        api.getReserveCategory("rc2", category);
        assertEquals(1, category.get().getFlag());
        assertEquals("家政服务", category.get().getName());
    }

    @Test
    public void signingInIsAppliedOnceAndShownInTheStatus() throws Exception {
        Backend.Result<ResponseBody> first = new Backend.Result<>();
        api.checkSignIn("u1", first);
        // result: whether the user had already signed
        assertFalse(new JSONObject(first.get().string()).getBoolean("result"));

        // The second call on the same server must report true, so a sign-in is applied once and
        // remembered.
        Backend.Result<ResponseBody> again = new Backend.Result<>();
        api.checkSignIn("u1", again);
        assertTrue(new JSONObject(again.get().string()).getBoolean("result"));

        Backend.Result<ResponseBody> status = new Backend.Result<>();
        // The status after signing reports isSign and a currentNum of 3.
        api.getSignStatus("u1", status);
        JSONObject sign = new JSONObject(status.get().string());
        assertTrue(sign.getBoolean("isSign"));
        assertEquals(3, sign.getInt("currentNum"));
    }

    @Test
    public void joinedBoardShowsInTheNextRead() throws Exception {
        Backend.Result<ResponseBody> join = new Backend.Result<>();
        api.joinBoard("b1", join);
        // get() is called only to wait until the join has been answered, so the read below sees
        // its effect.
        join.get();
        Backend.Result<ResponseBody> board = new Backend.Result<>();
        api.getBoardInfo("b1", board);
        assertTrue(new JSONObject(board.get().string()).getBoolean("isAttentionBoard"));
    }

    @Test
    public void unknownIdAndServerDownReachTheErrorCallback() throws Exception {
        Backend.Result<Cms> missing = new Backend.Result<>();
        api.getCms("nope", missing);
        // The error's message is the server's JSON body, and for an unknown id its errorCode is
        // 404.
        assertEquals(404, new JSONObject(missing.error().getMessage()).getInt("errorCode"));

        backend.server().stop();
        Backend.Result<AdvConfig> down = new Backend.Result<>();
        api.getAdvConfig(down);
        // With the server stopped the connection fails, and the callback's onError receives an
        // IOException.
        assertTrue(down.error() instanceof IOException);
    }
}
