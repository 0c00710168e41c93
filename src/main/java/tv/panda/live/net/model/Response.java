/*
 * Pairs an OkHttp response with a body already parsed from it, and delegates status code, message,
 * headers and success to the raw response. Instances come only from success, which rejects a null
 * or unsuccessful raw response.
 */
package tv.panda.live.net.model;

import okhttp3.Headers;

public final class Response<T> {
    private final okhttp3.Response rawResponse;
    private final T body;

    /**
     * Private, so every instance passes the checks in success; body is stored as given and may be
     * null.
     */
    private Response(okhttp3.Response rawResponse, T body) {
        this.rawResponse = rawResponse;
        this.body = body;
    }

    /**
     * 原始Response
     */
    public okhttp3.Response raw() {
        return rawResponse;
    }

    /**
     * HTTP提供的状态码
     */
    public int code() {
        return rawResponse.code();
    }

    /**
     * HTTP提供的Message
     */
    public String message() {
        return rawResponse.message();
    }

    /**
     * HTTP的Headers
     */
    public Headers headers() {
        return rawResponse.headers();
    }

    /**
     * Response是否成功
     */
    public boolean isSuccessful() {
        return rawResponse.isSuccessful();
    }

    /**
     * 返回网络请求成功后解析的实体类
     */
    public T body() {
        return body;
    }

    /**
     * Create a synthetic successful response with {@code body} as the deserialized body.
     */
    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        if (rawResponse == null) {
            throw new NullPointerException("rawResponse == null");
        }
        // OkHttp counts codes 200 to 299 as successful, so a raw 404 is rejected here rather than
        // wrapped.
        if (!rawResponse.isSuccessful()) {
            throw new IllegalArgumentException("rawResponse must be successful response");
        }
        return new Response<>(rawResponse, body);
    }
}
