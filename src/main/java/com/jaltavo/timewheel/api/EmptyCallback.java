package com.jaltavo.timewheel.api;

import com.jaltavo.timewheel.http.Resp;
import com.jaltavo.timewheel.http.callback.ApiCallBack;

import okhttp3.Call;

// the result of the advert click report is ignored
public final class EmptyCallback extends ApiCallBack {

    /**
     * Package-private, so only classes in this package can create it.
     */
    EmptyCallback() {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(Resp response, int id) {
    }
}
