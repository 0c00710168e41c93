package cn.com.norvarex.common.utils;

import android.os.AsyncTask;

/**
 * Runs a piece of work on the background pool, named for the log.
 */
public class AsyncTaskHelper {

    public interface BackgroundTask<P, R> {
        R doInBackground(P... params) throws Exception;
    }

    public interface Callback<R> {
        void onResult(R result, Exception error);
    }

    @SafeVarargs
    public static <P, R> void execute(final String name, final BackgroundTask<P, R> task,
                                      final Callback<R> callback, P... params) {
        new AsyncTask<P, Void, R>() {
            private Exception error;

            @Override
            protected R doInBackground(P... ps) {
                try {
                    return task.doInBackground(ps);
                } catch (Exception e) {
                    error = e;
                    NorvarexLog.logException(name, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(R result) {
                if (callback != null) {
                    callback.onResult(result, error);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
