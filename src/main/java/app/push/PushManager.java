/*
 * Process-wide singleton that owns at most one PushClient at a time, keyed by app id. init
 * replaces the client when the app id changes and starts a new thread that runs the client's
 * blocking connect loop. stop shuts the current client down. Every read and write of client
 * happens under this object's monitor.
 */
package app.push;

import android.content.Context;

public class PushManager {

    private PushClient client = null;
    private static PushManager instance;
    private String currentAppId;

    private PushManager() {

    }

    /**
     * Created lazily on the first call.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private PushClient getClient() {
        synchronized (this) {
            return client;
        }
    }

    /**
     * Ignores a null or empty app id, and also a repeat of the current id (compared
     * case-insensitively) while a client exists. Any other call stops the old client before
     * creating the new one, so the old loop winds down as the new one starts.
     */
    public void init(final Context context, final String userId, final String appId, final String[] roomIps, final String timestamp, final String sign, final String authType, final String pdft, final String version, final String plat, final String network, final PushCallback callback) {
        synchronized (this) {
            if (appId == null || appId.isEmpty()) {
                return;
            }
            if (currentAppId != null
                    && currentAppId.compareToIgnoreCase(appId) == 0
                    && getClient() != null) {
                //已经init成功
                return;
            }

            //非本appId的init
            synchronized (this) {
                if (client != null) {
                    client.stop();
                    client = null;
                }
            }
            //初始化client
            synchronized (this) {
                client = new PushClient(context, userId, appId, roomIps, timestamp, sign, authType, pdft, version, plat, network, callback);
            }
            currentAppId = appId;

            //开始连接
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    PushClient pushClient = getClient();
                    if (pushClient != null) {
                        pushClient.connectLoop();
                    }
                }
            }.start();
        }

    }

    /**
     * Returns an empty string when no client exists.
     */
    public String getRoomIps(){
        String result = "";
        PushClient pushClient = getClient();
        if(pushClient != null){
            result = pushClient.getRoomIps();
        }
        return result;
    }

    public void stop() {
        synchronized (this) {
            if (client != null) {
                client.stop();
                client = null;
            }
        }
    }

}
