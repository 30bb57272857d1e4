/*
 * Adapts ApiCallBack for the pay-create request. Errors reach the listener only as onFailure, with
 * the call and exception dropped, and each response is logged in full through LogUtils.logLong
 * before being passed to onSuccess.
 */
package com.jaltavo.timewheel.api;

import com.jaltavo.timewheel.http.Resp;
import com.jaltavo.timewheel.http.callback.ApiCallBack;
import com.jaltavo.timewheel.util.LogUtils;

import okhttp3.Call;

public final class PayCreateCallback extends ApiCallBack {

    final TimeRouletteApi.PayCreateListener callback;

    PayCreateCallback(TimeRouletteApi.PayCreateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        callback.onFailure();
    }

    @Override
    public void onResponse(Resp response, int id) {
        LogUtils.logLong("pay = " + response.toString());
        callback.onSuccess(response);
    }
}
