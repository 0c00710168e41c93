package tv.panda.network.request;

import com.android.volley.Response;

import java.util.Map;

import tv.panda.videoliveplatform.api.PlayerService;

/**
 * A {@link GsonRequest} read into a plain class.
 */
public class GsonRequest2<T> extends GsonRequest<T> {

    public GsonRequest2(String url, Class<T> clazz, Response.Listener<T> listener,
                        Response.ErrorListener errorListener, PlayerService accountService) {
        super(url, clazz, null, listener, errorListener, accountService);
    }

    public GsonRequest2(int method, String url, Class<T> clazz, Map<String, String> headers,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, headers, listener, errorListener, null);
    }
}
