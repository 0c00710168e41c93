package tv.panda.hudong.library.net.okhttp.log;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes the HTTP log lines to logcat.
 */
public class OkLogger implements HttpLoggingInterceptor.Logger {
    private static final String TAG = "XYOkHttp";

    public static OkLogger create() {
        return new OkLogger();
    }

    @Override
    public void log(String message) {
        Log.d(TAG, message);
    }
}
