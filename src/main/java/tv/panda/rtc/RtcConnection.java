package tv.panda.rtc;

import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.videoliveplatform.AppServices;

/**
 * The requests of a camera link-up session. sendRequest(action, rtcId) asks the server for the
 * action ("RtcClose" ends the session of room rtcId); the answer goes to the listener with the
 * action as its tag.
 */
public class RtcConnection {

    private static final String API = "https://api.m.live.example";

    private final AppServices app;
    private final HttpClient httpClient;

    public RtcConnection(AppServices app, HttpResponseListener listener) {
        this.app = app;
        httpClient = new HttpClient(app.getNetService(), listener);
        httpClient.setAccountService(app.getAccountService());
    }

    public void sendRequest(String action, String rtcId) {
        String url = API + "/ajax_rtc_" + action.replaceFirst("^Rtc", "").toLowerCase() + "?roomid=" + HttpClient.urlEncode(rtcId);
        httpClient.request(HttpClient.buildApiUrl(app, url, true), true, action);
    }
}
