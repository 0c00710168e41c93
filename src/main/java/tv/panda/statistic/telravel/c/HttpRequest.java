package tv.panda.statistic.telravel.c;

import tv.panda.rbi.http.CompatAsyncTask;

/**
 * A GET on a background thread whose outcome goes to the callback on the main thread.
 */
public class HttpRequest {
    private final HttpClient client;
    private final ResultCallback callback;

    public HttpRequest(HttpClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public void execute(final String url, final String tag) {
        new CompatAsyncTask<Void, Void, Boolean>() {
            private final StringBuffer response = new StringBuffer();

            @Override
            protected Boolean doInBackground(Void... voids) {
                return client.get(url, response);
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (callback != null) {
                    callback.onResult(ok, response.toString(), tag);
                }
            }
        }.executeCompat();
    }

    public void send(String url, String tag) {
        execute(url, tag);
    }
}
