/*
 * Forwards the start request's outcome to a StartListener: a response goes to onSuccess unchanged,
 * and any error becomes onFailure without its call or exception.
 */
package com.jaltavo.timewheel.api;

import com.jaltavo.timewheel.http.Resp;
import com.jaltavo.timewheel.http.callback.ApiCallBack;

import okhttp3.Call;

public final class StartCallback extends ApiCallBack {

    final TimeRouletteApi.StartListener callback;

    StartCallback(TimeRouletteApi.StartListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        callback.onFailure();
    }

    @Override
    public void onResponse(Resp response, int id) {
        callback.onSuccess(response);
    }
}
