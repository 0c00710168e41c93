package tv.panda.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import tv.panda.component.agent.AgentCallback;
import tv.panda.component.agent.BaseAgent;
import tv.panda.component.agent.ConnectionCallback;
import tv.panda.component.wk.WKInternalReceiver;
import tv.panda.component.wk.WKPrefs;
import tv.panda.util.FileLogger;

/**
 * Singleton that binds to the Wukong side of PSService. Handler classes are registered by kind: a
 * ConnectionCallback takes the connection events, an AgentCallback the common messages. The class
 * names go to the remote service while it is connected and to WKPrefs while it is not; handlers are
 * created from those names by reflection when first needed.
 */
public class WukongAgent extends BaseAgent {

    private static WukongAgent instance = null;
    private WKInternalReceiver internalReceiver = null;
    private ConnectionCallback connectionEventHandler = null;
    private AgentCallback commonMessageHandler = null;
    protected WKSetting remoteService = null;

    private WukongAgent(Context context) {
        super(context);
        bindAction = "com.pridatra.WUR.action.EBIND_Service_WK";
        startAction = "com.pridatra.WUR.action.START_WUKONG";
        wakeUpAction = "com.pridatra.WUR.action.START_WUKONG";
        stopAction = "com.pridatra.WUR.action.STOP_WUKONG";
        bindPushService();
        registerInternalReceiver();
    }

    public static synchronized WukongAgent getInstance(Context context) {
        if (instance == null) {
            instance = new WukongAgent(context.getApplicationContext());
        }
        return instance;
    }

    private void registerInternalReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pridatra.WKR.action.ON_USER_LOGIN");
        intentFilter.addAction("com.pridatra.WKR.action.ON_USER_LOGOUT");
        intentFilter.addAction("com.pridatra.WKR.action.ON_UPDATE_PDFT");
        intentFilter.addAction("com.pridatra.WKR.action.ON_UPDATE_NET_INFO");
        internalReceiver = new WKInternalReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(internalReceiver, intentFilter);
    }

    @Override
    public void onDisconnected(ComponentName name) {
        FileLogger.logWithTime("PandaSocket", "WukongAgent.onServiceDisconnected | name:" + name);
        remoteService = null;
    }

    @Override
    public void onConnected(ComponentName name, IBinder service) {
        FileLogger.logWithTime("PandaSocket", "WukongAgent.onServiceConnected | name:" + name);
        remoteService = WKSetting.WKSettingStub.asInterface(service);
    }

    /** Starts the Wukong connection in PSService. */
    public void start() {
        Intent intent = new Intent(context, PSService.class);
        intent.setAction(startAction);
        try {
            context.startService(intent);
        } catch (Exception e) {
            FileLogger.logWithTime("PandaSocket", "WukongAgent.start | startService Failed > " + e.toString());
        }
    }

    public void stop() {
        Intent intent = new Intent(context, PSService.class);
        intent.setAction(stopAction);
        try {
            context.startService(intent);
        } catch (Exception e) {
            FileLogger.logWithTime("PandaSocket", "WukongAgent.stop | startService Failed > " + e.toString());
        }
    }

    /** Makes a ConnectionCallback class the handler of the connection events. */
    public void registerClass(Class<?> clz) {
        if (clz != null && ConnectionCallback.class.isAssignableFrom(clz)) {
            setConnectionHandlerName(clz.getName());
        }
    }

    /**
     * The second of the pair, as PSAgent's unbind* calls: each binds a handler of its own kind. This one makes an
     * AgentCallback class the handler of the common messages (AppInitializer hands it the app's MessageHandler).
     */
    public void unregisterClass(Class<?> clz) {
        if (clz != null && AgentCallback.class.isAssignableFrom(clz)) {
            setCommonHandlerName(clz.getName());
        }
    }

    private synchronized void setConnectionHandlerName(String name) {
        connectionEventHandler = null;
        try {
            if (remoteService != null) {
                remoteService.setWkServerUrl(name);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WKPrefs.getInstance(context).setConnectionEventHandlerClassName(name);
    }

    private synchronized void setCommonHandlerName(String name) {
        commonMessageHandler = null;
        try {
            if (remoteService != null) {
                remoteService.setWkCookie(name);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WKPrefs.getInstance(context).setCommonMessageHandlerClassName(name);
    }

    private String getConnectionHandlerName() {
        try {
            if (remoteService != null) {
                return remoteService.getWkServerUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WKPrefs.getInstance(context).load();
        return WKPrefs.getInstance(context).getConnectionEventHandlerClassName();
    }

    private String getCommonHandlerName() {
        try {
            if (remoteService != null) {
                return remoteService.getWkCookie();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WKPrefs.getInstance(context).load();
        return WKPrefs.getInstance(context).getCommonMessageHandlerClassName();
    }

    private static Object create(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return Class.forName(name).newInstance();
        } catch (Exception e) {
            FileLogger.logWithTime("PandaSocket", "WukongAgent.create | Exception >>> " + e.toString());
            return null;
        }
    }

    public synchronized ConnectionCallback getConnectionEventHandler() {
        if (connectionEventHandler == null) {
            Object handler = create(getConnectionHandlerName());
            if (handler instanceof ConnectionCallback) {
                connectionEventHandler = (ConnectionCallback) handler;
            }
        }
        return connectionEventHandler;
    }

    public synchronized AgentCallback getCommonMessageHandler() {
        if (commonMessageHandler == null) {
            Object handler = create(getCommonHandlerName());
            if (handler instanceof AgentCallback) {
                commonMessageHandler = (AgentCallback) handler;
            }
        }
        return commonMessageHandler;
    }

    public void sendUserLogin(String userId, String accessToken) {
        if (accessToken == null) {
            return;
        }
        Intent intent = new Intent("com.pridatra.WKR.action.ON_USER_LOGIN");
        intent.putExtra("rid", userId);
        intent.putExtra("cookie", accessToken);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendUserLogout() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.pridatra.WKR.action.ON_USER_LOGOUT"));
    }
}
