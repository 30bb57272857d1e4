/*
 * Parses each HTTP response body into a Resp and records the server-to-local clock offset as a
 * side effect.
 */
package com.jaltavo.timewheel.http.callback;

import com.c.a.a.b.a_2;
import com.jaltavo.timewheel.http.Resp;
import com.jaltavo.timewheel.util.AppPrefs;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiCallBack extends a_2<Resp> {

    @Override
    public Resp parseNetworkResponse(Response response, int id) throws IOException, JSONException {
        // The body can be read only once, so this string is the single source for all fields.
        String resultJson = response.body().string();

        Resp resp = new Resp();
        JSONObject jsonObject = new JSONObject(resultJson);
        // getInt, getString and getLong throw JSONException when a key is missing, which aborts
        // parsing.
        resp.Status = jsonObject.getInt("Status");
        resp.Result = jsonObject.getString("Result");
        resp.ServerTime = jsonObject.getLong("ServerTime");
        // The local time is converted to seconds before subtracting. For example, ServerTime 1000
        // and a local time of 990000 ms give an offset of 10.
        long offset = resp.ServerTime - System.currentTimeMillis() / 1000;
        AppPrefs.INSTANCE.setServerTimeDiff(offset);
        return resp;

    }
}
