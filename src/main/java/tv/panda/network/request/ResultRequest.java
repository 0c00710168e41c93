package tv.panda.network.request;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.Map;

import tv.panda.videoliveplatform.api.PlayerService;

/**
 * The same as {@link GsonRequest}.
 */
public class ResultRequest<T> extends GsonRequest<T> {

    public ResultRequest(String url, Type type, Map<String, String> headers, Response.Listener<T> listener,
                         Response.ErrorListener errorListener, PlayerService accountService) {
        super(url, type, headers, listener, errorListener, accountService);
    }
}
