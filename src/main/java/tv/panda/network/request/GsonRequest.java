package tv.panda.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * A GET whose JSON answer Gson reads into the given type (or, with no type, hands on as text); the
 * signed-in account's cookies and the given headers go with it.
 */
public class GsonRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final Type type;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final PlayerService accountService;

    public GsonRequest(String url, Type type, Map<String, String> headers, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, PlayerService accountService) {
        this(Method.GET, url, type, headers, listener, errorListener, accountService);
    }

    protected GsonRequest(int method, String url, Type type, Map<String, String> headers, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, PlayerService accountService) {
        super(method, url, errorListener);
        this.type = type;
        this.headers = headers;
        this.listener = listener;
        this.accountService = accountService;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> all = new HashMap<>();
        if (headers != null) {
            all.putAll(headers);
        }
        String cookie = HttpClient.cookieHeader(accountService);
        if (cookie.length() > 0) {
            all.put("Cookie", cookie);
        }
        return all;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpClient.CHARSET);
            // Without a type the answer is delivered as its text.
            @SuppressWarnings("unchecked")
            T result = type == null ? (T) json : GSON.<T>fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
