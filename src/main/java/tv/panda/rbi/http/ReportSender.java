package tv.panda.rbi.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends report URLs with a GET on a background thread; the outcome goes to the callback.
 */
public class ReportSender {
    private final HttpHelper httpHelper;
    private final ResponseCallback callback;

    public ReportSender(HttpHelper httpHelper, ResponseCallback callback) {
        this.httpHelper = httpHelper;
        this.callback = callback;
    }

    public void send(final String url, final String tag) {
        new CompatAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                StringBuffer response = new StringBuffer();
                boolean ok = httpHelper != null && httpHelper.get(url, response);
                if (callback != null) {
                    callback.onResult(ok, url, response.toString());
                }
                return null;
            }
        }.executeCompat();
    }

    /**
     * Copies the whole stream; false when reading or writing fails.
     */
    public static boolean copyStream(OutputStream out, InputStream in) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
