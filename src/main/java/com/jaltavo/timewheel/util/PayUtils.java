/*
 * Copies an order's fields, as the API server returned them, into a WeChat PayReq and sends it
 * with a client from SdkProvider, which also supplies the app id; WeChat's reply arrives later
 * through WXPayEntryActivity.
 */
package com.jaltavo.timewheel.util;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;

public final class PayUtils {

    /** Asks WeChat to pay the order that the API server prepared. */
    public static void sendPayRequest(Activity activity, String partnerId, String prepayId, String packageValue,
                                      String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = SdkProvider.WX_APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        SdkProvider.getSdkClient(activity).sendReq(req);
    }
}
