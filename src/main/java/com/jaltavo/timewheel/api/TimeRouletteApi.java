/*
 * Singleton, reached through instance, that issues the four TimeRouletteApp requests. Each method
 * asks the given SignedUrlActivity for a signed URL for its endpoint, so the device id, time and
 * hash come from buildUrl. It then passes that URL, a parameter map and a callback adapter through
 * a chain of com.c.a.a.a_2 calls, and the adapter turns the outcome into calls on the matching
 * listener.
 */
package com.jaltavo.timewheel.api;

import com.jaltavo.timewheel.SignedUrlActivity;
import com.jaltavo.timewheel.http.Resp;

import java.util.HashMap;
import java.util.Map;

public final class TimeRouletteApi {

    public static final TimeRouletteApi instance = new TimeRouletteApi();

    private TimeRouletteApi() {
    }


    public final void startRoulette(SignedUrlActivity activity, StartListener callback) {
        String url = activity.buildUrl("Common/TimeRouletteApp/start");
        // The map is null because start needs nothing beyond the signed query string.
        com.c.a.a.a_2.d()
                .a(url)
                .a((Map) null)
                .a()
                .b(new StartCallback(callback));
    }


    public final void createWxPay(SignedUrlActivity activity, PayCreateListener callback) {
        String url = activity.buildUrl("Common/TimeRouletteApp/wxCreate");
        com.c.a.a.a_2.d()
                .a(url)
                .a((Map) null)
                .a()
                .b(new PayCreateCallback(callback));
    }

    /**
     * Takes no listener, so the caller learns nothing of the outcome; the advert id goes in under
     * advId.
     */
    public final void clickAdvert(SignedUrlActivity activity, String id) {
        String url = activity.buildUrl("Common/TimeRouletteApp/clickAdv");
        Map<String, String> params = new HashMap<String, String>();
        params.put("advId", id);
        com.c.a.a.a_2.d()
                .a(url)
                .a(params)
                .a()
                .b(new EmptyCallback());
    }

    /**
     * The order number goes in under order_no. Unlike the other three methods, this chain starts
     * with e() instead of d().
     */
    public final void queryWxPay(SignedUrlActivity activity, String orderNo, PayQueryListener callback) {
        String url = activity.buildUrl("Common/TimeRouletteApp/wxQuery");
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_no", orderNo);
        com.c.a.a.a_2.e().a(url)
                .a(params)
                .a()
                .b(new PayQueryCallback(callback));
    }

    /**
     * All three listener interfaces share one shape: onSuccess receives the Resp, and onFailure
     * carries no detail.
     */
    public static interface StartListener {
        void onSuccess(Resp resp);
        void onFailure();
    }

    public static interface PayCreateListener {
        void onSuccess(Resp resp);
        void onFailure();
    }

    public static interface PayQueryListener {
        void onSuccess(Resp resp);
        void onFailure();
    }
}
