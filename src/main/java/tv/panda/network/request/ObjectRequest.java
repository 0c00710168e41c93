package tv.panda.network.request;

import com.android.volley.Response;

/**
 * A GET read into a plain class ({@link GsonRequest2}), carrying the given tag.
 */
public class ObjectRequest<T> extends GsonRequest2<T> {

    public ObjectRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                         Response.ErrorListener errorListener, Object tag) {
        super(url, clazz, listener, errorListener, null);
        setTag(tag);
    }
}
