package cn.com.norvarex.common.http;

import cn.com.norvarex.SdkCore;
import cn.com.norvarex.common.http.base.BaseRequestConnect;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.RequestConnect;
import cn.com.norvarex.common.http.base.RequestType;

import java.util.Map;

/**
 * Makes the SDK's connectors and requests.
 */
public class RequestFactory {

    public enum HttpPlugin {
        OK_HTTP
    }

    public static RequestConnect create(HttpPlugin plugin, SdkCore platform) {
        BaseRequestConnect connect = new OkHttpRequestConnect();
        connect.init(platform);
        return connect;
    }

    public static HttpRequest get(String url) {
        return get(url, null);
    }

    public static HttpRequest get(String url, Map<String, String> params) {
        return new HttpRequest(url, RequestType.GET, null, null, null, params) {
        };
    }

    public static HttpRequest post(String url, Map<String, String> params) {
        return new HttpRequest(url, RequestType.POST, null, null, null, params) {
        };
    }
}
