package com.jaltavo.timewheel.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class SdkProvider {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** The WeChat API client, registered with the app's WeChat app id. */
    public static IWXAPI getSdkClient(Context context) {
        // A new client is made and registered on every call, so each one returned can send at
        // once.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        api.registerApp(WX_APP_ID);
        return api;
    }
}
