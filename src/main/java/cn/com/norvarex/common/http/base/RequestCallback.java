/*
 * Receives the events of an asynchronous request: start, finish with a response, or error with a
 * possibly null exception; checkRequest raises NetworkErrorException through it when offline.
 */
package cn.com.norvarex.common.http.base;

import android.support.annotation.Nullable;

public interface RequestCallback {


    void requestError(HttpRequest request, @Nullable Exception e);

    void requestFinish(HttpRequest request, HttpResponse response);

    void startRequest(HttpRequest request);

    /**
     * Empty implementations so a listener overrides only what it needs; requestProgress exists
     * only on this adapter, not on the interface.
     */
    abstract class RequestCallbackAdapter implements RequestCallback {
        @Override
        public void requestFinish(HttpRequest request, HttpResponse response) {

        }

        @Override
        public void requestError(HttpRequest request, Exception e) {

        }

        @Override
        public void startRequest(HttpRequest request) {

        }

        public void requestProgress(HttpRequest request, int percent) {

        }
    }
}
