/*
 * Collects request parameters into a spec whose method is always POST, since nothing here changes
 * it.
 */
package tv.panda.venice.statistics.dot.log.request;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestBuilder {
    private String method = "POST";//默认post方法
    private Map<String, String> encodedQueryMap = new HashMap<String, String>();
    private Map<String, String> unencodedQueryMap = new HashMap<String, String>();

    public static HttpRequestBuilder create() {
        return new HttpRequestBuilder();
    }

    public HttpRequestSpec build() {
        // The builder's own maps are handed over as they are, so parameters added after build
        // still show in the spec.
        return new SimpleHttpRequest(method, encodedQueryMap, unencodedQueryMap);
    }

    /**
     * 添加post/get请求参数
     */
    public HttpRequestBuilder addQueryParam(String key, String value) {
        // A repeated key replaces the earlier value. The unencoded map is never filled from here.
        encodedQueryMap.put(key, value);
        return this;
    }
}
