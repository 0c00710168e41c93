package cn.com.norvarex.common.http.base;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.com.norvarex.common.http.RequestFactory;

import static org.junit.Assert.assertEquals;

/** A GET's params join the query string its URL already has. */
public class BaseRequestConnectTest {

    @Test
    public void paramsFollowTheUrlsOwnQuery() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform_token", "t1");
        params.put("cdn", "1");
        HttpRequest request = RequestFactory.get("http://api.vendor.example/track?act=show&id=7", params);

        assertEquals("http://api.vendor.example/track?act=show&id=7&platform_token=t1&cdn=1",
                BaseRequestConnect.appendQueryString(request).url);
    }
}
