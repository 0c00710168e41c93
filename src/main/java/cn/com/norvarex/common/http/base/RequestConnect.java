/*
 * Contract of a request client: send asynchronously with a callback, run synchronously off the
 * main thread, report status, or cancel everything.
 */
package cn.com.norvarex.common.http.base;

import android.support.annotation.WorkerThread;

import java.io.IOException;

public interface RequestConnect {

    void request(HttpRequest request, RequestCallback handler);

    RequestConnectStatus getStatus();

    boolean cancelAll();

    @WorkerThread
    HttpResponse executeSync(HttpRequest request) throws IOException;
}
