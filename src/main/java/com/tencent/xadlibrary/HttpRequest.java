/*
 * Base for HTTP tasks run by the dispatcher. A subclass sets method, body, headers and timeout;
 * execute() then opens an HttpConnection, reads the response and hands the result to the inherited
 * callback. Only status 200 counts as success, and its body passes through the subclass's
 * parseResponse before onSuccess.
 */
package com.tencent.xadlibrary;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//网络发送http请求的基类
abstract class HttpRequest<T> extends DispatchTask<T> {
    private String url;
    private HttpClient client;
    String body;
    String method;
    private Map<String, String> headers;
    int timeoutMs;

    /**
     * Defaults are a GET with no body and no headers, plus a timeout of 0 that is handed to the
     * client unchanged.
     */
    HttpRequest(String url) {
        this.url = url;
        body = null;
        method = "GET";
        headers = new ConcurrentHashMap<>();
        timeoutMs = 0;
    }

    /**
     * Returns this so a header can be chained onto a new request, as the report task does; the
     * concurrent map rejects null keys and values.
     */
    final HttpRequest<T> addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Called only for status 200, on the thread running execute(), with the raw response bytes.
     */
    abstract T parseResponse(byte[] body);

    @Override
    public void execute() {
        try {
            // An empty url fails with a text message before any connection exists, so client stays
            // null and the finally block does nothing.
            if (TextUtils.isEmpty(url)) {
                if(callback != null) {
                    callback.onFailure(new RequestError("url is null or empty"));
                }
                return;
            }
            client = new HttpConnection();
            client.setMethod(method);
            client.setTimeout(timeoutMs);
            client.setHeaders(headers);
            client.setBody(body);

            if (!TextUtils.isEmpty(body)) {
                new StringBuilder().append("post body:").append(body);
            }

            client.open(url);
            HttpResponse res = client.readResponse();
            switch (res.statusCode) {
                case 200:
                    new StringBuilder().append(url).append(" recv 200,cost: ").append(res.costMs).append("ms");
                    if (callback != null) {
                        callback.onSuccess(parseResponse(res.body));
                    }
                    break;
                default:
                    new StringBuilder().append(url).append(" recv ").append(res.statusCode).append(",cost: ").append(res.costMs).append("ms");
                    if (callback != null) {
                        // The failure text is just the numeric status, for example "404".
                        callback.onFailure(new RequestError("" + res.statusCode));
                    }
                    break;
            }
        } catch (Exception ex) {
            // Any exception, including one thrown by parseResponse or onSuccess, reports the
            // exception's simple class name as failure text, so a failure callback can follow a
            // success callback.
            new StringBuilder().append(url).append(" recv ").append(ex.getMessage());

            if(callback != null) {
                callback.onFailure(new RequestError(ex.getClass().getSimpleName()));
            }
        } finally {
            // Once created, the connection is closed on every path.
            if (client != null) {
                client.close();
            }
        }
    }

    static final class RequestError extends DispatchTask.Message2 {
        RequestError(String msg) {
            super(msg);
        }
    }
}
