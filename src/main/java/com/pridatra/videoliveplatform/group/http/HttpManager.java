/*
 * Runs prepared RequestCalls asynchronously on one shared OkHttpClient and routes each outcome
 * back through an HttpCallback. RequestCall.enqueue creates the okhttp3.Call first and then hands
 * itself to execute, which enqueues that call. The OkHttp callback checks for cancellation,
 * validates, parses, and reports through sendSuccessCallback or sendFailedCallback. Both send
 * methods post onto the Platform executor, so on Android the user callbacks run on the main
 * thread. The singleton keeps whatever client the first getInstance call supplied.
 */
package com.pridatra.videoliveplatform.group.http;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Response;
import okhttp3.OkHttpClient;

public class HttpManager {
    /**
     * Being volatile, together with the double check in getInstance, means another thread only
     * ever sees a fully constructed instance.
     */
    private static volatile HttpManager instance;
    private OkHttpClient okHttpClient;
    private Platform platform;

    public static HttpBuilder newBuilder() {
        return new HttpBuilder();
    }

    public HttpManager(OkHttpClient ohc) {
        // A null client falls back to a default OkHttpClient.
        if (ohc == null) {
            okHttpClient = new OkHttpClient();
        } else {
            okHttpClient = ohc;
        }
        platform = Platform.getInstance();
    }

    /**
     * Only the first call's client is used; once the instance exists, later arguments are ignored.
     */
    public static HttpManager getInstance(OkHttpClient okHttpClient) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(okHttpClient);
                }
            }
        }
        return instance;
    }

    public static HttpManager getInstance() {
        return getInstance(null);
    }

    public Executor getExecutor() {
        return platform.getExecutor();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * requestCall.getCall() must already have been set by RequestCall.execute. A null callback is
     * replaced by the no-op default, so the code below can call it unconditionally.
     */
    public void execute(final RequestCall requestCall, HttpCallback callback) {
        if (callback == null)
            callback = HttpCallback.defaultCallback;
        final HttpCallback finalCallback = callback;
        final int id = requestCall.getRequestBuilder().getId();

        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                HttpManager.this
                        .sendFailedCallback(call, e, finalCallback, id);
            }

            @Override
            public void onResponse(final okhttp3.Call call, final Response response) {
                // This runs on an OkHttp worker thread, so validation and parsing happen off the
                // main thread and only their outcome is posted.
                try {
                    // When call.isCanceled() is true, the callback gets a "Canceled!" IOException and the
                    // response is never validated or parsed.
                    if (call.isCanceled()) {
                        HttpManager.this.sendFailedCallback(call, new IOException("Canceled!"),
                                finalCallback, id);
                        return;
                    }
                    // For example, a 404 response is reported as an IOException whose message ends
                    // with 404.
                    if (!finalCallback.validateResponse(response, id)) {
                        HttpManager.this.sendFailedCallback(call, new IOException("request failed , reponse's code is : " + response.code()),
                                finalCallback, id);
                        return;
                    }
                    Object o = finalCallback.parseNetworkResponse(response, id);
                    HttpManager.this
                            .sendSuccessCallback(o, finalCallback, id);
                } catch (Exception e) {
                    // Any exception thrown by validation or parsing becomes an onError, just as a
                    // transport failure does.
                    HttpManager.this
                            .sendFailedCallback(call, e, finalCallback, id);
                    return;
                } finally {
                    // The body is closed on every path, including after a successful parse, so
                    // parseNetworkResponse must read everything it needs before it returns.
                    if (response.body() != null)
                        response.body().close();
                }
            }
        });
    }

    /**
     * onAfter runs right after onError in the same posted runnable, so the failure path ends the
     * same way as the success path.
     */
    public void sendFailedCallback(final okhttp3.Call call, final Exception e, final HttpCallback callback, final int id) {
        if (callback != null) {
            platform.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                    callback.onAfter(id);
                }
            });
        }
    }

    public void sendSuccessCallback(final Object object, final HttpCallback callback, final int id) {
        if (callback != null) {
            platform.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(object, id);
                    callback.onAfter(id);
                }
            });
        }
    }


}
