/*
 * Base for request builders. The constructor fixes the url, tag and headers on an okhttp
 * Request.Builder. Later, generateRequest asks the subclass for a body, lets it wrap that body
 * with the callback, and has it turn the result into the final Request. buildCall wraps the
 * builder in a RequestCall, which calls generateRequest when it runs.
 */
package com.pridatra.videoliveplatform.group.http;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Headers;

public abstract class RequestBuilder {
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected String url;
    protected Object tag;
    protected int id;

    protected Request.Builder requestBuilder = new Request.Builder();

    /**
     * The fields are assigned before the null check, and initBuilder runs inside this constructor.
     * A subclass override of addHeaders therefore runs before the subclass's own fields are
     * initialized.
     */
    protected RequestBuilder(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;

        // A null url fails here, before the Request.Builder is given a url.
        if (url == null) {
            throw new IllegalArgumentException(String.format("url can not be null."));
        }

        initBuilder();
    }


    private void initBuilder() {
        requestBuilder.url(url).tag(tag);
        addHeaders();
    }

    protected abstract RequestBody buildRequestBody();

    /**
     * By default the body passes through unchanged; a subclass can override this to wrap the body
     * using the callback.
     */
    protected RequestBody wrapRequestBody(RequestBody requestBody, final HttpCallback callback) {
        return requestBody;
    }

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall buildCall() {
        return new RequestCall(this);
    }

    public Request generateRequest(HttpCallback callback) {
        RequestBody requestBody = buildRequestBody();
        RequestBody wrappedRequestBody = wrapRequestBody(requestBody, callback);
        Request request = buildRequest(wrappedRequestBody);
        return request;
    }

    protected void addHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // A null or empty map leaves the builder's headers untouched. Otherwise the built Headers
        // replace any headers already on requestBuilder.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                builder.add(key, headers.get(key));
            }
            requestBuilder.headers(builder.build());
        }
    }

    public int getId() {
        return id;
    }

}
