/*
 * Checks that ApiCallBack's parseNetworkResponse takes the ServerTime of an answer as the clock
 * for URLs signed afterwards, and that it refuses an answer without ServerTime. A hand-built 200
 * OkHttp response carries the JSON straight into the parser, so no request is made.
 */
package com.jaltavo.timewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.jaltavo.timewheel.http.Resp;
import com.jaltavo.timewheel.http.callback.ApiCallBack;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ServerClockTest {

    /**
     * Only parseNetworkResponse is exercised, always with id 0. The anonymous callback's onError
     * and onResponse do nothing.
     */
    private static Resp parse(String json) throws Exception {
        Response response = new Response.Builder().request(new Request.Builder().url("http://api.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
        return new ApiCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Resp response, int id) {
            }
        }.parseNetworkResponse(response, 0);
    }

    @Test
    public void serverClockOffsetTimesTheNextSignedUrl() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The server clock is set 1000 s ahead of the device clock. A URL built right after must
        // carry now + 1000, not the device's own seconds.
        Resp resp = parse("{\"Status\":200,\"Result\":\"{}\",\"ServerTime\":" + (now + 1000) + "}");
        assertEquals(200, resp.Status);

        Uri url = Uri.parse(new SignedUrlActivity().buildUrl("Common/TimeRouletteApp/start"));
        // The slack of one second covers a seconds boundary crossed between reading now and
        // building the URL.
        assertTrue(Math.abs(Long.parseLong(url.getQueryParameter("time")) - (now + 1000)) <= 1);
    }

    /**
     * The test fails unless parsing throws JSONException.
     */
    @Test(expected = JSONException.class)
    public void answerWithoutServerTimeIsRefused() throws Exception {
        parse("{\"Status\":200,\"Result\":\"{}\"}");
    }
}
