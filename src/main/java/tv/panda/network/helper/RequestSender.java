package tv.panda.network.helper;

import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

/**
 * Adds the app's common parameters to a URL (see {@link HttpClient#buildUrl(AppServices, String, boolean)}).
 */
public class RequestSender {

    public static String appendParams(AppServices app, String url, boolean withToken) {
        return HttpClient.buildUrl(app, url, withToken);
    }
}
