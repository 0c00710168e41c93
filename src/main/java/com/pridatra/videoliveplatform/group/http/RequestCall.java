/*
 * Turns a RequestBuilder into an okhttp3.Call and starts it. execute builds the Request through
 * RequestBuilder.generateRequest and creates the Call on either the shared client or a client with
 * adjusted timeouts. enqueue then calls onBefore and hands this object to HttpManager, which reads
 * getCall. The built request and the call are kept in fields between these steps.
 */
package com.pridatra.videoliveplatform.group.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.OkHttpClient;

public class RequestCall {

    private OkHttpClient client;
    private Request okHttpRequest;
    private RequestBuilder requestBuilder;
    private okhttp3.Call call;

    /**
     * Timeouts are in milliseconds; a value of 0 or less counts as unset.
     */
    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    public RequestCall(RequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    /**
     * Creates the Call but does not start it.
     */
    public okhttp3.Call execute(HttpCallback callback) {

        okHttpRequest = buildRequest(callback);


        // When all three timeouts are unset, the shared client is reused as is.
        if (readTimeout <= 0 && writeTimeout <= 0 && connectTimeout <= 0) {
            call = HttpManager.getInstance().getOkHttpClient().newCall(okHttpRequest);
        } else {
            // Unset timeouts fall back to 10 seconds on a derived client
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10 * 1000;
            // For example, a readTimeout of 3000 with the others at 0 yields read 3000, write
            // 10000 and connect 10000 ms. These defaults are written back into the fields.
            readTimeout = readTimeout > 0 ? readTimeout : 10 * 1000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10 * 1000;

            client = HttpManager.getInstance().getOkHttpClient().newBuilder().readTimeout(readTimeout, TimeUnit.MILLISECONDS).writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();

            call = client.newCall(okHttpRequest);
        }
        return call;
    }

    private Request buildRequest(HttpCallback callback) {
        return requestBuilder.generateRequest(callback);
    }

    /**
     * execute must run first, because HttpManager.execute reads the call it creates. onBefore
     * receives the built request and is skipped when the callback is null.
     */
    public void enqueue(HttpCallback callback) {
        execute(callback);
        if (callback != null) {
            callback.onBefore(okHttpRequest,getRequestBuilder().getId() );
        }
        HttpManager.getInstance().execute(this, callback);
    }

    public okhttp3.Call getCall() {
        return call;
    }

    public RequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

}
