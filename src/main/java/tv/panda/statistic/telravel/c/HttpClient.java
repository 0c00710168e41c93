package tv.panda.statistic.telravel.c;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking requests of the statistics code on one OkHttp client. Each returns true on an HTTP
 * success and puts the response text into the buffer when one is given.
 */
public class HttpClient {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    private final OkHttpClient client;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public boolean get(String url, StringBuffer out) {
        return execute(new Request.Builder().url(url).build(), out);
    }

    public boolean request(String url, StringBuffer out) {
        return get(url, out);
    }

    /**
     * params is an already encoded "a=1&b=2" body.
     */
    public boolean postBody(String url, String params, StringBuffer out) {
        return execute(new Request.Builder().url(url).post(RequestBody.create(FORM, params)).build(), out);
    }

    public boolean postForm(String url, Map<String, String> params, StringBuffer out, String charset) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return execute(new Request.Builder().url(url).post(body.build()).build(), out);
    }

    private boolean execute(Request request, StringBuffer out) {
        try (Response response = client.newCall(request).execute()) {
            if (out != null && response.body() != null) {
                out.append(response.body().string());
            }
            return response.isSuccessful();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
