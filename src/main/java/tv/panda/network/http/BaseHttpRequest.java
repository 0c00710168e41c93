package tv.panda.network.http;

import tv.panda.videoliveplatform.AppServices;

/**
 * The same as {@link BaseRequest}, its client also named httpRequester.
 */
public class BaseHttpRequest extends BaseRequest {

    protected final HttpClient httpRequester;

    public BaseHttpRequest(AppServices app, HttpResponseListener listener) {
        super(app, listener);
        httpRequester = httpHelper;
    }
}
