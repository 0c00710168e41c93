package tv.panda.videoliveplatform.api;

import android.content.Context;

import com.android.volley.Request;

import java.io.ByteArrayOutputStream;

import okhttp3.OkHttpClient;

/**
 * get and post return a boolean and write the response text into the caller's StringBuffer. download
 * fills the given stream. cancelAll uses the tag that was passed to addToQueue.
 */
public interface NetService extends tv.panda.videoliveplatform.service.NetworkSender {

    boolean get(String url, String params, StringBuffer err);

    boolean get(String url, StringBuffer err);

    boolean post(String url, String params, StringBuffer err);

    boolean download(String url, ByteArrayOutputStream out);

    OkHttpClient getOkHttpClient(Context context);

    void addToQueue(Request<?> request, Object tag);

    void cancelAll(Object tag);

    // The same calls under the names the callers use.

    default OkHttpClient getHttpClient(Context context) {
        return getOkHttpClient(context);
    }

    default boolean request(String url, StringBuffer out) {
        return get(url, out);
    }

    @Override
    default void addRequest(Request<?> request, Object tag) {
        addToQueue(request, tag);
    }

    default void sendRequest(Request<?> request, Object tag) {
        addToQueue(request, tag);
    }

    default void send(Request<?> request, Object tag) {
        addToQueue(request, tag);
    }

    default void add(Request<?> request, Object tag) {
        addToQueue(request, tag);
    }

    default void cancelRequests(Object tag) {
        cancelAll(tag);
    }
}
