package tv.panda.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.panda.live.cookie.PersistentCookieJar;
import tv.panda.live.cookie.store.PersistentCookieStore;
import tv.panda.videoliveplatform.api.NetService;

/**
 * The app's network: one OkHttp client for direct calls and one Volley queue for requests that
 * answer on the main thread (cancelled by tag). The OkHttp client keeps the account's cookies in
 * a {@link PersistentCookieJar} (the account reads and clears them there); queued requests send
 * them as a header (HttpClient). Both send their requests through {@link HostRedirect}.
 */
public class NetServiceImpl implements NetService {

    private final Context context;
    private final OkHttpClient client;
    private RequestQueue queue;

    public NetServiceImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .cookieJar(new PersistentCookieJar(new PersistentCookieStore(this.context)))
                .addInterceptor(new HostRedirect())
                .build();
    }

    private synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context, new HurlStack(new HostRedirect()));
        }
        return queue;
    }

    // Direct calls, on the caller's thread

    @Override
    public boolean get(String url, String params, StringBuffer out) {
        String full = params == null || params.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + params;
        return execute(new okhttp3.Request.Builder().url(full).build(), out);
    }

    @Override
    public boolean get(String url, StringBuffer out) {
        return get(url, null, out);
    }


    @Override
    public boolean post(String url, String params, StringBuffer out) {
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8"),
                params == null ? "" : params);
        return execute(new okhttp3.Request.Builder().url(url).post(body).build(), out);
    }

    private boolean execute(okhttp3.Request request, StringBuffer out) {
        Response response = null;
        try {
            response = client.newCall(request).execute();
            String text = response.body() == null ? "" : response.body().string();
            if (out != null) {
                out.append(response.isSuccessful() ? text : "HTTP " + response.code());
            }
            return response.isSuccessful();
        } catch (IOException | RuntimeException e) {
            if (out != null) {
                out.append(String.valueOf(e.getMessage()));
            }
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    @Override
    public boolean download(String url, ByteArrayOutputStream out) {
        Response response = null;
        try {
            response = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            out.write(response.body().bytes());
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    @Override
    public OkHttpClient getOkHttpClient(Context context) {
        return client;
    }


    // Queued requests, answered on the main thread

    @Override
    public void addToQueue(Request<?> request, Object tag) {
        request.setTag(tag);
        queue().add(request);
    }



    @Override
    public void cancelAll(Object tag) {
        if (tag != null && queue != null) {
            queue.cancelAll(tag);
        }
    }
}
