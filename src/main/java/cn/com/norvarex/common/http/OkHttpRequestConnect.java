package cn.com.norvarex.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.norvarex.common.http.base.BaseRequestConnect;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.HttpResponse;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.http.base.RequestConnectStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP requests over OkHttp. Asynchronous results reach the request's callback on the
 * main thread, with the body already read: getContent() streams it, getMessage() gives its text.
 */
public class OkHttpRequestConnect extends BaseRequestConnect {

    private final OkHttpClient client = HttpClientProvider.getClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void startGet(HttpRequest request) {
        enqueue(request, "GET");
    }

    @Override
    public void startPost(HttpRequest request) {
        enqueue(request, "POST");
    }

    @Override
    public void startPut(HttpRequest request) {
        enqueue(request, "PUT");
    }

    @Override
    public void startDelete(HttpRequest request) {
        enqueue(request, "DELETE");
    }

    @Override
    public HttpResponse doGet(HttpRequest request) throws IOException {
        return executeWithRetry(request, "GET");
    }

    @Override
    public HttpResponse doPost(HttpRequest request) throws IOException {
        return executeWithRetry(request, "POST");
    }

    @Override
    public HttpResponse doDelete(HttpRequest request) throws IOException {
        return executeWithRetry(request, "DELETE");
    }

    @Override
    public HttpResponse doPut(HttpRequest request) throws IOException {
        return executeWithRetry(request, "PUT");
    }

    @Override
    public RequestConnectStatus getStatus() {
        return client.dispatcher().runningCallsCount() > 0 ? RequestConnectStatus.RUNNING : RequestConnectStatus.IDLE;
    }

    @Override
    public void onCancelAll() {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag() instanceof HttpRequest) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag() instanceof HttpRequest) {
                call.cancel();
            }
        }
    }

    @Override
    public void cancelById(int requestId) {
        for (Call call : client.dispatcher().runningCalls()) {
            Object tag = call.request().tag();
            if (tag instanceof HttpRequest && ((HttpRequest) tag).requestId == requestId) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            Object tag = call.request().tag();
            if (tag instanceof HttpRequest && ((HttpRequest) tag).requestId == requestId) {
                call.cancel();
            }
        }
    }

    private Request build(HttpRequest request, String method) {
        Request.Builder builder = new Request.Builder().url(request.url).tag(request);
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                if (!TextUtils.isEmpty(header.getKey()) && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        if ("POST".equals(method) || "PUT".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            if (request.params != null) {
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    if (param.getValue() != null) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
            }
            builder.method(method, form.build());
        } else {
            builder.method(method, null);
        }
        return builder.build();
    }

    private HttpResponse executeWithRetry(HttpRequest request, String method) throws IOException {
        request.startTime = System.currentTimeMillis();
        IOException last = null;
        for (int i = 0; i < Math.max(1, request.retryCount); i++) {
            try {
                return read(client.newCall(build(request, method)).execute());
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private void enqueue(final HttpRequest request, final String method) {
        final RequestCallback callback = getCallbacks().get(request.requestId);
        request.startTime = System.currentTimeMillis();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.startRequest(request);
                }
            });
        }
        enqueue(request, method, callback, Math.max(1, request.retryCount));
    }

    private void enqueue(final HttpRequest request, final String method, final RequestCallback callback, final int triesLeft) {
        client.newCall(build(request, method)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (triesLeft > 1 && !call.isCanceled()) {
                    enqueue(request, method, callback, triesLeft - 1);
                    return;
                }
                removeCallback(request);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.requestError(request, e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                removeCallback(request);
                final HttpResponse result;
                try {
                    result = read(response);
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.requestFinish(request, result);
                        }
                    });
                }
            }
        });
    }

    private static HttpResponse read(Response response) throws IOException {
        final int code = response.code();
        final byte[] body = response.body() != null ? response.body().bytes() : new byte[0];
        response.close();
        // the SDK's callers read the body text through getMessage()
        final String message = new String(body, "UTF-8");
        return new HttpResponse() {
            @Override
            public InputStream getContent() {
                return new ByteArrayInputStream(body);
            }

            @Override
            public long getContentLength() {
                return body.length;
            }

            @Override
            public boolean isSuccessful() {
                return code >= 200 && code < 300;
            }

            @Override
            public int getStatusCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
