package tv.panda.hudong.library.net_old;

import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.videoliveplatform.AppServices;

/**
 * The older room requests: each answer comes to the listener with the tag it was sent with.
 */
public class LiveRoomRequest {
    private static final String BASE_URL = "https://m.api.streaming.example/";

    private final HttpClient httpClient;

    public LiveRoomRequest(AppServices app, HttpResponseListener listener) {
        httpClient = new HttpClient(app.getNetService(), listener);
        httpClient.setAccountService(app.getAccountService());
    }

    private void get(AppServices app, String path, String tag) {
        httpClient.request(HttpClient.buildUrl(app, BASE_URL + path, true), true, tag);
    }

    public void requestFollowCheck(AppServices app, String hostId, String tag) {
        get(app, "follow/check?hostid=" + HttpClient.urlEncode(hostId), tag);
    }

    public void requestFollowFollow(AppServices app, String hostId, String tag) {
        get(app, "follow/follow?hostid=" + HttpClient.urlEncode(hostId), tag);
    }

    public void requestRoomUser(AppServices app, String xid, String hostId, String tag) {
        get(app, "room/users?xid=" + HttpClient.urlEncode(xid) + "&hostid=" + HttpClient.urlEncode(hostId), tag);
    }

    public void requestSwitchConf(AppServices app, String tag) {
        get(app, "room/switchconf", tag);
    }

    public void requestGuardList(AppServices app, String hostId, String roomId, String tag) {
        get(app, "guard/list?hostid=" + HttpClient.urlEncode(hostId) + "&roomid=" + HttpClient.urlEncode(roomId), tag);
    }

    public void requestGuardConfig(AppServices app, String tag) {
        get(app, "guard/config", tag);
    }

    public void requestCommonActivity(AppServices app, String xid, String hostId, String tag) {
        get(app, "room/activity?xid=" + HttpClient.urlEncode(xid) + "&hostid=" + HttpClient.urlEncode(hostId), tag);
    }
}
