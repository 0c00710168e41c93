package tv.panda.network.request;

import com.android.volley.Response;

import java.lang.reflect.Type;

import tv.panda.videoliveplatform.api.PlayerService;

/**
 * A {@link GsonRequest} without extra headers.
 */
public class JsonRequest<T> extends GsonRequest<T> {

    public JsonRequest(String url, Type type, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, PlayerService accountService) {
        super(url, type, null, listener, errorListener, accountService);
    }
}
