package tv.panda.network.http;

import tv.panda.videoliveplatform.AppServices;

/**
 * Base of the app's request groups: an {@link HttpClient} on the app's network, sending the
 * signed-in account's cookies, answering to the given listener.
 */
public class BaseRequest {

    protected final HttpClient httpHelper;

    public BaseRequest(AppServices app, HttpResponseListener listener) {
        httpHelper = new HttpClient(app.getNetService(), listener);
        httpHelper.setAccountService(app.getAccountService());
    }

    /** Drops the pending requests; no answer reaches the listener after this. */
    public void release() {
        httpHelper.release();
    }
}
