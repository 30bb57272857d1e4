// Stand-in for the app's obfuscated HTTP client library, which no registry serves: the members
// that the app calls, on okhttp3.
package com.c.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class a_2 {

    private static final a_2 instance = new a_2();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The client. */
    public static a_2 a() {
        return instance;
    }

    /** A GET request: the params go into the query. */
    public static Builder d() {
        return new Builder(false);
    }

    /** A POST request: the params go into a form body. */
    public static Builder e() {
        return new Builder(true);
    }

    /** Cancels the queued and running calls made with this tag. */
    public void a(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static final class Builder {
        private final boolean post;
        private String url;
        private Map<String, String> params;
        private Request request;

        Builder(boolean post) {
            this.post = post;
        }

        public Builder a(String url) {
            this.url = url;
            return this;
        }

        public Builder a(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /** Builds the request. */
        public Builder a() {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (post) form.add(param.getKey(), param.getValue());
                    else httpUrl.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(httpUrl.build());
            request = (post ? builder.post(form.build()) : builder).build();
            return this;
        }

        /** Runs the request; the answer is parsed off the main thread and handed on on it. */
        public <T> void b(final com.c.a.a.b.a_2<T> callback) {
            instance.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                        final T result = callback.parseNetworkResponse(response, 0);
                        instance.main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, 0);
                            }
                        });
                    } catch (Exception e) {
                        fail(call, e);
                    } finally {
                        response.close();
                    }
                }

                private void fail(final Call call, final Exception e) {
                    instance.main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }
            });
        }
    }
}
