package tv.panda.network.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AppMetaInfoService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.RoomTokenInfo;

/**
 * Text requests through the app's request queue, answered to an {@link HttpResponseListener} with
 * the tag they were sent with; and the URL helpers of the app's API: common parameters
 * (__plat, __version, __channel) and, for a signed-in user, the token pair (pt_time, pt_sign).
 */
public class HttpClient {

    public static final String CHARSET = "UTF-8";
    public static final String charset = CHARSET;
    public static final String UTF8_STRING = CHARSET;

    private final NetService netService;
    private HttpResponseListener listener;
    private final Set<String> tags = new HashSet<>();
    private PlayerService accountService;
    private boolean released;

    public HttpClient(NetService netService, HttpResponseListener listener) {
        this.netService = netService;
        this.listener = listener;
    }

    /** The account whose cookies go with requests that ask for them. */
    public void setAccountService(PlayerService accountService) {
        this.accountService = accountService;
    }

    /** Cancels the requests sent so far; no answer reaches the listener after this. */
    public void release() {
        released = true;
        listener = null;
        for (String tag : tags) {
            if (tag != null) {
                netService.cancelAll(tag);
            }
        }
        tags.clear();
    }

    public void request(String url, String tag) {
        send(Request.Method.GET, url, null, true, tag);
    }

    /**
     * @param withCookie send the signed-in account's cookies with the request
     */
    public void request(String url, boolean withCookie, String tag) {
        send(Request.Method.GET, url, null, withCookie, tag);
    }

    public void sendRequest(String url, boolean withCookie, String tag) {
        send(Request.Method.GET, url, null, withCookie, tag);
    }

    public void get(String url, String tag) {
        send(Request.Method.GET, url, null, false, tag);
    }

    public void get(String url, boolean withCookie, String tag) {
        send(Request.Method.GET, url, null, withCookie, tag);
    }

    public void getAuthorized(String url, boolean withCookie, String tag) {
        send(Request.Method.GET, url, null, withCookie, tag);
    }

    /** Posts the form text ("a=1&b=2") with the account's cookies. */
    public void post(String url, String params, String tag) {
        send(Request.Method.POST, url, params, true, tag);
    }

    private void send(int method, String url, final String body, final boolean withCookie, final String tag) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!released && listener != null) {
                    listener.onResponse(true, response, tag);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!released && listener != null) {
                    String text = error == null || error.getMessage() == null ? "" : error.getMessage();
                    listener.onResponse(false, text, tag);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                if (withCookie) {
                    String cookie = cookieHeader(accountService);
                    if (cookie.length() > 0) {
                        headers.put("Cookie", cookie);
                    }
                }
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=" + CHARSET;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return body == null ? null : body.getBytes(CHARSET);
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    return Response.success(new String(response.data, CHARSET),
                            com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return super.parseNetworkResponse(response);
                }
            }
        };
        request.setShouldCache(false);
        tags.add(tag);
        netService.addToQueue(request, tag);
    }

    /** "name=value; name2=value2" of the account's cookies, or "" when there are none. */
    public static String cookieHeader(PlayerService accountService) {
        StringBuilder sb = new StringBuilder();
        List<okhttp3.Cookie> cookies = accountService == null ? null : accountService.getCookies();
        if (cookies != null) {
            for (okhttp3.Cookie cookie : cookies) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(cookie.name()).append('=').append(cookie.value());
            }
        }
        return sb.toString();
    }

    // URLs

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String urlEncode(String text) {
        return encode(text);
    }

    /**
     * The app's common query parameters, "&__plat=..&__version=..&__channel=..", to follow a URL's
     * own parameters (AccountApi's page URLs append it as it is).
     */
    public static String buildMetaParams(AppMetaInfoService meta) {
        return "&__plat=" + encode(meta.getPlatform())
                + "&__version=" + encode(meta.getVersion())
                + "&__channel=" + encode(meta.getChannel());
    }

    /**
     * Appends the common parameters, and with withToken the signed-in user's token pair, to the
     * URL's query.
     */
    public static String buildUrl(AppServices app, String url, boolean withToken) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        sb.append(sb.indexOf("?") < 0 ? '?' : '&');
        sb.append(buildMetaParams(app.getAppMetaInfoService()).substring(1));
        if (withToken) {
            PlayerService account = app.getAccountService();
            if (account != null && account.isLoggedIn()) {
                RoomTokenInfo token = account.getTokenInfo();
                if (token != null) {
                    sb.append("&pt_time=").append(encode(token.strTime));
                    sb.append("&pt_sign=").append(encode(token.strToken));
                }
            }
        }
        return sb.toString();
    }

    /** A form body with the common parameters (and with withToken the token pair) added. */
    public static String buildPostBody(AppServices app, String params, boolean withToken) {
        String query = buildUrl(app, "", withToken);
        query = query.startsWith("?") ? query.substring(1) : query;
        return params == null || params.length() == 0 ? query : params + "&" + query;
    }

    /** GETs the API URL (common parameters added) on the calling thread; null when it fails. */
    public static String requestString(AppServices app, String url, boolean withToken) {
        StringBuffer out = new StringBuffer();
        return app.getNetService().get(buildUrl(app, url, withToken), out) ? out.toString() : null;
    }

    public static String buildApiUrl(AppServices app, String url, boolean withToken) {
        return buildUrl(app, url, withToken);
    }

    public static String buildWebUrl(AppServices app, String url, boolean withToken) {
        return buildUrl(app, url, withToken);
    }

    public static String buildTokenUrl(AppServices app, String url, boolean withToken) {
        return buildUrl(app, url, withToken);
    }

    public static String appendCommonParams(AppServices app, String url, boolean withToken) {
        return buildUrl(app, url, withToken);
    }

    public static String appendExtraParams(AppServices app, String url, boolean withToken) {
        return buildUrl(app, url, withToken);
    }

    /**
     * An image or page address as the server sends it: absolute ones are kept, "//host/path"
     * gets https, and null becomes "".
     */
    public static String buildUrl(String url) {
        if (url == null) {
            return "";
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    public static String getFullUrl(String url) {
        return buildUrl(url);
    }

    public static String resolveUrl(String url) {
        return buildUrl(url);
    }
}
