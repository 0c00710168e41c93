package com.pridatra.videoliveplatform.group.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a GET request call: the url, its query parameters, headers, a tag and an id handed to
 * the callback.
 */
public class HttpBuilder {
    private String url;
    private Object tag;
    private int id;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpBuilder id(int id) {
        this.id = id;
        return this;
    }

    public HttpBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public HttpBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public RequestCall build() {
        return new GetRequest(withParams(), tag, params, headers, id).buildCall();
    }

    private String withParams() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    static class GetRequest extends RequestBuilder {
        GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
            super(url, tag, params, headers, id);
        }

        @Override
        protected RequestBody buildRequestBody() {
            return null;
        }

        @Override
        protected Request buildRequest(RequestBody requestBody) {
            return requestBuilder.get().build();
        }
    }
}
