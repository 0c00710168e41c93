package tv.panda.network.request;

import com.android.volley.Response;

import java.util.Map;

/**
 * The same as {@link GsonRequest2}.
 */
public class GetRequest<T> extends GsonRequest2<T> {

    public GetRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, headers, listener, errorListener);
    }
}
