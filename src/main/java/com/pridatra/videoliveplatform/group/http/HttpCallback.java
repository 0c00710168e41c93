/*
 * Defines the callback contract that HttpManager drives for one enqueued request.
 * parseNetworkResponse runs on the OkHttp callback thread once validateResponse passes. onResponse
 * or onError, each followed by onAfter, is then posted through Platform. RequestCall.enqueue
 * invokes onBefore before the call is queued.
 */
package com.pridatra.videoliveplatform.group.http;

import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpCallback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(okhttp3.Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {

    }

    public void onProgress(float progress, long total, int id) {

    }

    /**
     * Any status from 200 to 299 passes. Any other status makes HttpManager report an IOException
     * carrying the code, and the body is never parsed.
     */
    public boolean validateResponse(Response response, int id) {
        return response.isSuccessful();
    }

    // No-op callback used when the caller passes none
    public static HttpCallback defaultCallback = new HttpCallback() {
        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // Because this returns null, a request enqueued without a callback still completes as
            // a success, with a null result.
            return null;
        }

        @Override
        public void onError(okhttp3.Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(Object response, int id) {

        }
    };
}
