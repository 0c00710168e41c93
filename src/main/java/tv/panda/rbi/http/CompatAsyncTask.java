/*
 * Starts the task on the shared thread-pool executor above API level 10, so tasks can run in
 * parallel; on API 10 and below it calls plain execute.
 */
package tv.panda.rbi.http;

import android.os.AsyncTask;
import android.os.Build;

public abstract class CompatAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public void executeCompat(Params... params) {
        if (Build.VERSION.SDK_INT <= 10) {
            execute(params);
        } else {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        }
    }
}
