package tv.panda.network.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * A {@link GsonRequest} that sends a form body ("a=1&b=2").
 */
public class GsonBodyRequest<T> extends GsonRequest<T> {

    private final String body;

    public GsonBodyRequest(int method, String url, String body, Type type, Map<String, String> headers,
                           Response.Listener<T> listener, Response.ErrorListener errorListener,
                           PlayerService accountService) {
        super(method, url, type, headers, listener, errorListener, accountService);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + HttpClient.CHARSET;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return body == null ? null : body.getBytes(HttpClient.CHARSET);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
