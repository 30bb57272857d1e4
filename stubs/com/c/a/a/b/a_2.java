// Stand-in for the obfuscated HTTP client library's callback (see com.c.a.a.a_2).
package com.c.a.a.b;

import okhttp3.Call;
import okhttp3.Response;

public abstract class a_2<T> {

    /** Runs off the main thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Runs on the main thread. */
    public abstract void onError(Call call, Exception e, int id);

    /** Runs on the main thread. */
    public abstract void onResponse(T response, int id);
}
