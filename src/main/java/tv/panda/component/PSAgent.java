/*
 * Singleton client for PSService. It starts the service, keeps the binder interface it receives on
 * connection, and relays login, logout and chat requests as local broadcasts. Each
 * handler-registration method sends a class name to the bound service, or saves it in
 * PSPreferences while no binder is held. Each handler getter looks up a class name the same two
 * ways, remote first and preferences second, then creates the instance by reflection and caches it
 * under the object's lock. Because remoteService is only set in onConnected, calls made before the
 * connection arrives take the preference path.
 */
package tv.panda.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import tv.panda.component.agent.BaseAgent;
import tv.panda.component.agent.ConnectionCallback;
import tv.panda.component.ps.PSInternalReceiver;
import tv.panda.component.ps.PSPreferences;
import tv.panda.component.ps.PacketHandler;
import tv.panda.component.ps.PushNotifier;
import tv.panda.component.ps.SendResultHandler;
import tv.panda.component.statistic.PushEventListener;
import tv.panda.util.FileLogger;

public class PSAgent extends BaseAgent{

    /**
     * Created lazily by the synchronized getInstance, so one instance exists per process.
     */
    private static PSAgent instance = null;
    /**
     * Receives the four PSR actions through LocalBroadcastManager; it is registered in
     * registerReceiver2.
     */
    private PSInternalReceiver internalReceiver = null;
    /**
     * Handler caches, each filled by its getter on the first lookup that yields an instance. No
     * code in this class sets them back to null, so a later bind call does not replace an instance
     * that was already created.
     */
    private ConnectionCallback connectionEventHandler = null;
    private SendResultHandler sendResultHandler = null;
    private PacketHandler pushMessageHandler = null;
    private PacketHandler notificationClickHandler = null;
    private PacketHandler commonMessageHandler = null;
    private PacketHandler chatMessageHandler = null;
    private PacketHandler lianMaiHandler = null;
    private PushEventListener statisticEventHandler = null;
    /**
     * Binder interface to PSService, set in onConnected and cleared in onDisconnected. While it is
     * null, the bind and unbind methods and setPushEnabled write to PSPreferences, and the getters
     * read only from there.
     */
    protected PSSetting remoteService = null;

    /**
     * Assigns the action fields before bindPushService is called, so anything that method reads
     * from them is already set. The internal receiver is then registered once, with the singleton.
     */
    private PSAgent(Context context) {
        super(context);
        bindAction = "com.pridatra.WUR.action.EBIND_Service_PS";
        startAction = "com.pridatra.WUR.action.INIT_PS";
        wakeUpAction = "com.pridatra.WUR.action.START_PS";
        stopAction = "com.pridatra.WUR.action.STOP_PS";
        bindPushService();
        registerReceiver2();
    }


    /**
     * Keeps the application context rather than the caller's, because the singleton lives as long
     * as the process and must not hold an Activity alive. After the first call, the context
     * argument is ignored.
     */
    public static synchronized PSAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PSAgent(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Subscribes internalReceiver to the login, logout, chat-send and status-report actions.
     * LocalBroadcastManager delivers only broadcasts sent within this process.
     */
    protected void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pridatra.PSR.action.ON_USER_LOGIN");
        intentFilter.addAction("com.pridatra.PSR.action.ON_USER_LOGOUT");
        intentFilter.addAction("com.pridatra.PSR.action.SENDCHATMSG");
        intentFilter.addAction("com.pridatra.PSR.action.REPORT_STATUS");
        internalReceiver = new PSInternalReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(internalReceiver, intentFilter);
    }

    /**
     * Drops the binder so that later calls use the preference path instead of the disconnected
     * remote object.
     */
    @Override
    public void onDisconnected(ComponentName name) {
        FileLogger.logWithTime("PandaSocket", "PSAgent.ServiceConnection.onServiceDisconnected | name:" + name);
        remoteService = null;
    }

    @Override
    public void onConnected(ComponentName name, IBinder service) {
        FileLogger.logWithTime("PandaSocket", "PSAgent.ServiceConnection.onServiceConnected | name:" + name);
        // asInterface wraps the raw binder in the PSSetting interface, which every remote call in
        // this class goes through.
        remoteService = PSSetting.PSSettingStub.asInterface(service);
    }

    /** Starts the push connection in PSService. */
    public void start() {
        // Explicit intent to PSService carrying startAction. Any exception from startService is
        // logged and not rethrown, so callers never see a failure.
        Intent intent = new Intent(context, PSService.class);
        intent.setAction(startAction);
        try {
            context.startService(intent);
        } catch (Exception e) {
            FileLogger.logWithTime("PandaSocket", "PSAgent.start | startService Failed > " + e.toString());
        }
    }

    /**
     * Stores the fully qualified name of clz as the push-message handler. When bound, the name
     * goes through the remote setToken; otherwise it goes into the pushMessageHandlerClass
     * preference, which getPushMessageHandler falls back to. If the remote call throws, the stack
     * trace is printed and nothing is saved locally.
     */
    public void bindPushHandler(Class<?> clz) {
        if (remoteService != null) {
            try {
                String handler = clz.getName();
                remoteService.setToken(handler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            PSPreferences.getInstance(context).setPushMessageHandlerClass(clz);
        }
    }

    /**
     * A null accessToken drops the request with no broadcast; userId is not checked.
     * LocalBroadcastManager matches on the action, so internalReceiver, registered for
     * ON_USER_LOGIN, receives the rid and cookie extras.
     */
    public void sendUserLogin(String userId, String accessToken) {
        if (accessToken == null) {
            return;
        }
        Intent intent = new Intent(context, WakeUpReceiver.class);
        intent.putExtra("rid", userId);
        intent.putExtra("cookie", accessToken);
        intent.setAction("com.pridatra.PSR.action.ON_USER_LOGIN");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Broadcasts only when targetId, message and rnd are all non-empty. Otherwise the call returns
     * with no effect and no error. The values travel as the rid_to, content_text and rnd extras.
     */
    public void sendChatMessage(String targetId, String message, String rnd) {
        if (!TextUtils.isEmpty(targetId)) {
            if (!TextUtils.isEmpty(message)) {
                if (!TextUtils.isEmpty(rnd)) {
                    Intent intent = new Intent(context, PSInternalReceiver.class);
                    intent.putExtra("rid_to", targetId);
                    intent.putExtra("content_text", message);
                    intent.putExtra("rnd", rnd);
                    intent.setAction("com.pridatra.PSR.action.SENDCHATMSG");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Writes the flag to the bound service or, without a binder, to the preference that
     * isPushEnabled reads. An exception from the remote call is swallowed, leaving neither store
     * changed.
     */
    public void setPushEnabled(boolean z) {
        if (remoteService != null) {
            try {
                remoteService.setEnabled(z);
            } catch (Exception e) {
            }
        } else {
            PSPreferences.getInstance(context).setEnablePushNotify(z);
        }
    }

    /**
     * Carries no extras; internalReceiver receives it through its ON_USER_LOGOUT filter.
     */
    public void sendUserLogout() {
        Intent intent = new Intent(context, WakeUpReceiver.class);
        intent.setAction("com.pridatra.PSR.action.ON_USER_LOGOUT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Saves a name rather than removing anything. The name of clz goes to the remote setDeviceId,
     * or locally to the notification-click handler preference that getNotificationClickHandler
     * falls back to.
     */
    public void unbindPushHandler(Class<?> clz) {
        if (remoteService != null) {
            try {
                String handler = clz.getName();
                remoteService.setDeviceId(handler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            PSPreferences.getInstance(context).setNotifyClickHandlerClass(clz);
        }
    }

    /**
     * Looks up the handler once, under the object lock. The remote getDeviceId value is tried
     * first; the pushMessageHandlerClass preference is used when that value is empty or the remote
     * call failed. If the class is not a PushNotifier, or fails to load, a plain PushNotifier is
     * used, so this method never returns null.
     */
    protected PacketHandler getPushMessageHandler() {
        synchronized (this) {
            if (this.pushMessageHandler == null) {
                // Starts empty so that the isEmpty check below covers three cases: no binder, a
                // remote exception, and a null returned by the service.
                String str = "";
                if (remoteService != null) {
                    try {
                        str = remoteService.getDeviceId();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    str = PSPreferences.getInstance(context).getPushMessageHandlerClassName();
                }
                PushNotifier handler = null;
                if (!(TextUtils.isEmpty(str))) {
                    try {
                        // Class.forName followed by newInstance needs a public no-argument
                        // constructor. Any reflective failure is caught, logged and treated as no
                        // handler.
                        Object temp = Class.forName(str).newInstance();
                        if (temp instanceof PushNotifier) {
                            handler = (PushNotifier) temp;
                        }
                    } catch (Exception e) {
                        FileLogger.logWithTime("PandaSocket", "getPushMessageHandler | Exception >>> " + e.toString());
                        e.printStackTrace();
                    }
                }
                if (handler == null) {
                    pushMessageHandler = new PushNotifier();
                } else {
                    pushMessageHandler = handler;
                }
            }
            return pushMessageHandler;
        }
    }

    /**
     * Saves the name of clz through the remote setRoomId, or locally as the chat-message handler
     * class.
     */
    public void bindSendResultHandler(Class<?> clz) {
        if (remoteService != null) {
            try {
                String handler = clz.getName();
                remoteService.setRoomId(handler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // The remote setRoomId stores the chat message handler, which getChatMessageHandler reads.
            PSPreferences.getInstance(context).setChatMsgHandlerClass(clz);
        }
    }

    /**
     * Uses the same lookup as getPushMessageHandler, reading the remote getCookie value and then
     * the notify-click preference. A class that is not a PacketHandler or fails to load yields a
     * DefaultPacketHandler, so the result is never null.
     */
    protected PacketHandler getNotificationClickHandler() {
        synchronized (this) {
            if (notificationClickHandler == null) {
                String str = "";
                if (remoteService != null) {
                    try {
                        str = remoteService.getCookie();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    str = PSPreferences.getInstance(context).getNotifyClickHandlerClassName();
                }
                PacketHandler handler = null;
                if (!(TextUtils.isEmpty(str))) {
                    try {
                        Object temp = Class.forName(str).newInstance();
                        if (temp instanceof PacketHandler) {
                            handler = (PacketHandler) temp;
                        }
                    } catch (Exception e) {
                        FileLogger.logWithTime("PandaSocket", "getNotificationClickHandler | Exception >>> " + e.toString());
                        e.printStackTrace();
                    }
                }
                if (handler == null) {
                    notificationClickHandler = new DefaultPacketHandler();
                } else {
                    notificationClickHandler = handler;
                }
            }
            return notificationClickHandler;
        }
    }

    /**
     * Saves the name of clz through the remote setServerUrl, or as the connection-event handler
     * preference. getConnectionEventHandler reads the remote getServerUrl value and that
     * preference.
     */
    public void unbindSendResultHandler(Class<?> clz) {
        if (remoteService != null) {
            try {
                String handler = clz.getName();
                remoteService.setServerUrl(handler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            PSPreferences.getInstance(context).setConnEventHandlerClass(clz);
        }
    }

    /**
     * Saves the name of clz through the remote setUserId or, when unbound, as the send-result
     * handler preference.
     */
    public void bindStatisticHandler(Class<?> clz) {
        if (remoteService != null) {
            try {
                String handler = clz.getName();
                remoteService.setUserId(handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The remote setUserId stores the send result handler, which getSendResultHandler reads.
            PSPreferences.getInstance(context).setSendResultHandlerClass(clz);
        }
    }

    /**
     * Defaults to true, so a remote exception reports push as enabled. With no binder, the stored
     * preference decides.
     */
    public boolean isPushEnabled() {
        boolean b = true;
        if (remoteService != null) {
            try {
                b = remoteService.isEnabled();
            } catch (Exception e) {
            }
        } else {
            b = PSPreferences.getInstance(context).isEnablePushNotify();
        }
        return b;
    }

    /**
     * Reads the remote getAccount value, then the chat-message preference. Unlike the push and
     * click getters, this one has no default: if nothing loads, it returns null and the cache
     * stays empty, so the next call repeats the whole lookup.
     */
    public PacketHandler getChatMessageHandler() {
        synchronized (this) {
            if (this.chatMessageHandler == null) {
                String str = "";
                if (remoteService != null) {
                    try {
                        str = remoteService.getAccount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    str = PSPreferences.getInstance(context).getChatMsgHandlerClassName();
                }
                if (!(TextUtils.isEmpty(str))) {
                    try {
                        Object temp = Class.forName(str).newInstance();
                        if (temp instanceof PacketHandler) {
                            chatMessageHandler = (PacketHandler) temp;
                        }
                    } catch (Exception e) {
                        FileLogger.logWithTime("PandaSocket", "getChatMessageHandler | Exception >>> " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
            return this.chatMessageHandler;
        }
    }

    /**
     * Saves the name of clz through the remote setCookie, or locally as the common-message handler
     * preference that getCommonMessageHandler falls back to.
     */
    public void unbindStatisticHandler(Class<?> clz) {
        if (remoteService != null) {
            try {
                String handler = clz.getName();
                remoteService.setCookie(handler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            PSPreferences.getInstance(context).setCommonMsgHandlerClass(clz);
        }
    }

    /**
     * Reads the remote getServerUrl value, then the connection-event preference. The class must
     * implement ConnectionCallback; a failed lookup returns null without caching, so the next call
     * tries again.
     */
    public ConnectionCallback getConnectionEventHandler() {
        synchronized (this) {
            if (connectionEventHandler == null) {
                String str = "";
                if (remoteService != null) {
                    try {
                        str = remoteService.getServerUrl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    str = PSPreferences.getInstance(context).getConnEventHandlerClassName();
                }
                if (!(TextUtils.isEmpty(str))) {
                    try {
                        Object temp = Class.forName(str).newInstance();
                        if (temp instanceof ConnectionCallback) {
                            connectionEventHandler = (ConnectionCallback) temp;
                        }
                    } catch (Exception e) {
                        FileLogger.logWithTime("PandaSocket", "getConnectionEventHandler | Exception >>> " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
            return connectionEventHandler;
        }
    }

    /**
     * Saves the name of clz through the remote setNickname, or as the lianmai handler preference.
     * getLianMaiHandler reads the remote getNickname value and that preference.
     */
    public void bindConnectionHandler(Class<?> clz) {
        if (remoteService != null) {
            try {
                String handler = clz.getName();
                remoteService.setNickname(handler);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            PSPreferences.getInstance(context).setLianmaiHandlerClass(clz);
        }
    }

    /**
     * Reads the remote getUserId value, then the send-result preference. The class must be a
     * SendResultHandler; otherwise the method returns null and retries on the next call.
     */
    public SendResultHandler getSendResultHandler() {
        synchronized (this) {
            if (sendResultHandler == null) {
                String str = "";
                if (remoteService != null) {
                    try {
                        str = remoteService.getUserId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    str = PSPreferences.getInstance(context).getSendResultHandlerClassName();
                }
                if (!(TextUtils.isEmpty(str))) {
                    try {
                        Object temp = Class.forName(str).newInstance();
                        if (temp instanceof SendResultHandler) {
                            sendResultHandler = (SendResultHandler) temp;
                        }
                    } catch (Exception e) {
                        FileLogger.logWithTime("PandaSocket", "getSendResultHandlerClass | Exception >>> " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
            return sendResultHandler;
        }
    }

    /**
     * Uses the same two-step lookup with the remote getNickname value and the lianmai preference,
     * and returns null when nothing loads.
     */
    public PacketHandler getLianMaiHandler() {
        synchronized (this) {
            if (this.lianMaiHandler == null) {
                String str = "";
                if (remoteService != null) {
                    try {
                        str = remoteService.getNickname();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    str = PSPreferences.getInstance(context).getLianmaiHandlerClassName();
                }
                if (!(TextUtils.isEmpty(str))) {
                    try {
                        Object temp = Class.forName(str).newInstance();
                        if (temp instanceof PacketHandler) {
                            lianMaiHandler = (PacketHandler) temp;
                        }
                    } catch (Exception e) {
                        FileLogger.logWithTime("PandaSocket", "getLianMaiHandler | Exception >>> " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
            return this.lianMaiHandler;
        }
    }

    /**
     * Reads the remote getRoomId value first, then the common-message preference. The class must
     * be a PacketHandler, and the method returns null when nothing loads.
     */
    public PacketHandler getCommonMessageHandler() {
        synchronized (this) {
            if (commonMessageHandler == null) {
                String str = "";
                if (remoteService != null) {
                    try {
                        str = remoteService.getRoomId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    str = PSPreferences.getInstance(context).getCommonMsgHandlerClassName();
                }
                if (!(TextUtils.isEmpty(str))) {
                    try {
                        Object temp = Class.forName(str).newInstance();
                        if (temp instanceof PacketHandler) {
                            commonMessageHandler = (PacketHandler) temp;
                        }
                    } catch (Exception e) {
                        FileLogger.logWithTime("PandaSocket", "getCommonMessageHandler | Exception >>> " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
            return commonMessageHandler;
        }
    }

    /**
     * Reads the remote getLanguage value, then the statistic handler preference; no method in this
     * class writes either one. The class must be a PushEventListener, and the method returns null
     * when nothing loads.
     */
    public PushEventListener getStatisticEventHandler() {
        synchronized (this) {
            if (statisticEventHandler == null) {
                String name = "";
                if (remoteService != null) {
                    try {
                        name = remoteService.getLanguage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(name)) {
                    name = PSPreferences.getInstance(context).getStatisticHandlerClassName();
                }
                if (!TextUtils.isEmpty(name)) {
                    try {
                        Object temp = Class.forName(name).newInstance();
                        if (temp instanceof PushEventListener) {
                            statisticEventHandler = (PushEventListener) temp;
                        }
                    } catch (Exception e) {
                        FileLogger.logWithTime("PandaSocket", "getStatisticEventHandler | Exception >>> " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
            return statisticEventHandler;
        }
    }
}
