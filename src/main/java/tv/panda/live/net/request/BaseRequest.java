/*
 * Holds a request's URL together with mutable params and headers. Each mutator returns this cast
 * to R, so calls chain in the subclass's type, which works because DefaultRequest and
 * SimpleRequest pass themselves as R. The params and headers getters return the live objects
 * rather than copies of the shown fields, so changes made through them affect this request.
 */
package tv.panda.live.net.request;

import tv.panda.live.net.model.HttpHeaders;
import tv.panda.live.net.model.HttpParams;

/**
 * 项目中的所有请求基类
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    public BaseRequest(String url) {
        this.url = url;
    }

    public R addHeaders(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R addHeader(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R removeHeader(String key) {
        headers.remove(key);
        return (R) this;
    }

    public R addParams(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

}
