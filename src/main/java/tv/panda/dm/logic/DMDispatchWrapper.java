/*
 * Manages a single DMSession for a chat room and rebuilds it when the room changes. Callers set
 * the room state, app and options, then call start; start, restart and resetAndStart create a new
 * session when none exists or the current one was built for a different room state, and otherwise
 * reuse it. Each session receives a snapshot of the current settings, the login rid and the shared
 * ChatRoomFetcher, and the returned DMMessageBundle carries its streams.
 */
package tv.panda.dm.logic;

import android.content.Context;

import okhttp3.OkHttpClient;

import tv.panda.dm.data.http.fetcher.ChatRoomFetcher;
import tv.panda.dm.logic.export.IAccountHelper;
import tv.panda.dm.logic.export.IDMReport;

public class DMDispatchWrapper {


    /**
     * These four are static, so a setter called on any wrapper changes the value every wrapper
     * passes to sessions it creates later.
     */
    private static String plat = "android", appVer = "", pdft = "", network = "wifi";
    private Context context = null;
    private int type = 1;
    private String roomState, app;
    private Class<?> messageClass, connectionClass;
    private OkHttpClient httpClient = null;
    private ChatRoomFetcher fetcher = null;

    private DMSession session;

    private IDMReport report = null;
    private IAccountHelper accountHelper = null;

    private boolean highPerformance = false;


    public DMDispatchWrapper(Context context, int type, OkHttpClient httpClient) {
        initialize(context, type, httpClient, null, null, "");
    }

    public DMDispatchWrapper(Context context, int type, OkHttpClient httpClient, Class<?> messageClass, Class<?> connectionClass) {
        initialize(context, type, httpClient, messageClass, connectionClass, "");
    }

    public DMDispatchWrapper(Context context, int type, OkHttpClient httpClient, Class<?> messageClass, Class<?> connectionClass, String app) {
        initialize(context, type, httpClient, messageClass, connectionClass, app);
    }

    private void initialize(Context context, int type, OkHttpClient httpClient, Class<?> messageClass, Class<?> connectionClass, String app) {
        this.context = context;
        this.type = type;
        this.httpClient = httpClient;
        // One fetcher per wrapper, reused by every session this wrapper creates.
        fetcher = new ChatRoomFetcher(this.httpClient);
        this.app = app;
        this.messageClass = messageClass;
        this.connectionClass = connectionClass;
    }

    private boolean isLogin() {
        if (accountHelper != null) {
            return accountHelper.isLogin();
        } else {
            return false;
        }
    }

    private String getRid() {
        if (accountHelper != null) {
            return accountHelper.getRid();
        } else {
            return "";
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public DMMessageBundle resetAndStart() {
        // A changed room state is handled by start, which replaces the session; otherwise the
        // existing session is reset and reconnected with the current login rid.
        if (session == null || !session.getRoomState().equals(roomState)) {
            return start();
        }
        session.prepareReset();
        session.stop();
        String rid = isLogin() ? getRid() : "";
        session.setRid(rid);
        session.connect();
        return session.getBundle();
    }

    public DMMessageBundle restart() {
        if (session == null || !session.getRoomState().equals(roomState)) {
            return start();
        }
        // Differs from resetAndStart only in calling prepareRestart instead of prepareReset.
        session.prepareRestart();
        session.stop();
        String rid = isLogin() ? getRid() : "";
        session.setRid(rid);
        session.connect();
        return session.getBundle();
    }

    public void setAccountHelper(IAccountHelper helper) {
        accountHelper = helper;
    }

    public void setAppVer(String s) {
        appVer = s;
    }

    public void setDMReport(IDMReport report) {
        this.report = report;
    }

    /**
     * Like the report, app and rid, this value only reaches a session when start creates a new
     * one.
     */
    public void setHighPerformance(boolean flag) {
        highPerformance = flag;
    }

    public void setNetwork(String s) {
        network = s;
    }

    public void setPageTransferMessageType(int[] set) {
        // Ignored when no session matches the current room state.
        if (session == null || !session.getRoomState().equals(roomState)) {
            return;
        }
        session.setPageTransferMessageTypes(set);
    }

    public void setPdft(String s) {
        pdft = s;
    }

    public void setPlat(String s) {
        plat = s;
    }

    public DMMessageBundle start() {
        // Comparing against roomState means calling updateRoomState before start switches rooms:
        // the old session is stopped and a new one built.
        if (session == null || !session.getRoomState().equals(roomState)) {
            if (session != null)
                session.stop();
            String rid = isLogin() ? getRid() : "";
            session = new DMSession(app, type, fetcher, messageClass, connectionClass, report, roomState, rid, plat, appVer, pdft, network, highPerformance);
        }
        session.connect();
        return session.getBundle();
    }

    public void stop() {
        // After a room state change this leaves the old session in place; the next start stops and
        // replaces it.
        if (session == null || !session.getRoomState().equals(roomState)) {
            return;
        }
        session.stop();
        session = null;
    }

    public void updateApp(String s) {
        app = s;
    }

    public void updateRoomState(String s) {
        roomState = s;
    }

    public void updateVideoStatus(String status) {
        if (report != null) {
            report.updateVideoStatus(status);
        }
    }
}
