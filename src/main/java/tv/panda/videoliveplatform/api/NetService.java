package tv.panda.videoliveplatform.api;

import android.content.Context;

import com.android.volley.Request;

import java.io.ByteArrayOutputStream;

import okhttp3.y;

/**
 * get and post return a boolean and write error text into the caller's StringBuffer. download
 * fills the given stream. cancelAll uses the tag that was passed to addToQueue.
 */
public interface NetService {

    boolean get(String url, String params, StringBuffer err);

    boolean get(String url, StringBuffer err);

    boolean post(String url, String params, StringBuffer err);

    boolean download(String url, ByteArrayOutputStream out);

    y getOkHttpClient(Context context);

    void addToQueue(Request<?> request, Object tag);

    void cancelAll(Object tag);
}
