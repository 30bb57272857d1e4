// Stand-in for WeChat's SDK (billing, not served by Maven Central). It plays WeChat's part too:
// every pay request is answered "cancelled" (-2) through the app's wxapi.WXPayEntryActivity,
// unless a test's own call to userPays(true) says the user paid (0).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {

    private static boolean userPays;
    private final Context context;
    private String appId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** For tests only: how the stand-in user answers the next pay requests. */
    public static void userPays(boolean pays) {
        userPays = pays;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    /** Hands the answer to the app's pay entry activity, as WeChat does after a pay request. */
    public boolean sendReq(PayReq req) {
        if (!appId.equals(req.appId)) return false;
        Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("errCode", userPays ? 0 : -2)
                .putExtra("errStr", userPays ? "" : "用户取消");
        context.startActivity(answer);
        return true;
    }

    /** Reads WeChat's answer from the intent and hands it to the handler. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (!intent.hasExtra("errCode")) return false;
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra("errCode", -1);
        resp.errStr = intent.getStringExtra("errStr");
        handler.onResp(resp);
        return true;
    }
}
