/*
 * Response envelope holding a status code, a result string and the server time.
 */
package com.jaltavo.timewheel.http;

import android.text.TextUtils;

import com.jaltavo.timewheel.util.JsonInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Resp implements JsonInterface {
    public String Result;
    public int Status;
    public Long ServerTime;

    /**
     * Reads Result as a JSON object and returns its ErrorMsg. The result is "" when that key is
     * missing or empty, or when Result is not valid JSON.
     */
    public String getErrorMsg() {
        try {
            JSONObject jsonObject = new JSONObject(Result);
            String errorMsg = jsonObject.optString("ErrorMsg");
            return TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only status 200 counts as success.
     */
    public boolean isSuccess() {
        return Status == 200;
    }
}
