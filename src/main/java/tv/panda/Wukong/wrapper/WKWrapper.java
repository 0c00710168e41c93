/*
 * Sets up and drives one connection. init resolves two device identifiers from the Android
 * context, stores them in a ClientInfo, fills default protocol headers and builds a
 * WKTransListener around the caller's callbacks. start then creates a ConnectionManager from that
 * config and connects when a network name is set. init has to run first, because start() with no
 * arguments passes the listener that init creates, and start refuses to run while either stored id
 * is empty.
 */
package tv.panda.Wukong.wrapper;

import android.content.Context;
import android.text.TextUtils;

import tv.panda.Wukong.protocol.WukongFeature;
import tv.panda.appinfo.ClientInfo;
import tv.panda.appinfo.ManifestInfo;
import tv.panda.appinfo.request.BaseRequest;
import tv.panda.component.agent.AgentCallback;
import tv.panda.component.agent.ConnectionCallback;
import tv.panda.connection.ConnectionManager;
import tv.panda.connection.PacketCallback;
import tv.panda.socket.callback.StateListener;
import tv.panda.util.DeviceIdUtil;
import tv.panda.util.FileLogger;

public class WKWrapper {

    private ConnectionManager clientManager = null;
    /**
     * Headers put here by applyDefaultProps reach the connection through this object, which start
     * passes when it creates the ConnectionManager.
     */
    private BaseRequest protocolConfig = new WukongFeature();
    private ClientInfo config = new ClientInfo();
    private WKTransListener listener;

    public void start() {
        // The same listener serves as packet callback and state listener; before init it is null
        // and neither is set.
        start(176, listener, listener);
    }

    public void start(int attType, PacketCallback l, StateListener stateListener) {
        final String TAG = "WKWrapper.start";
        FileLogger.logWithTime("PandaSocket", TAG + " | begin");
        // The app key holds the value init got from DeviceIdUtil.getDeviceId2, and the device id
        // holds the salted one.
        if (TextUtils.isEmpty(config.getAppKey())) {
            FileLogger.logWithTime("PandaSocket", TAG + " | failed : invalid DeviceId");
            return;
        }
        String pandaId = config.getDeviceId();
        if (TextUtils.isEmpty(pandaId)) {
            FileLogger.logWithTime("PandaSocket", TAG + " | failed : invalid PandaId");
            return;
        }

        synchronized (this) {
            // A second start reuses the existing manager, so properties from the first start stay;
            // only the callback, listener and server are applied again.
            if (clientManager == null) {
                clientManager = new ConnectionManager(attType, protocolConfig);
                clientManager.setProperty("prop_panda_id", pandaId);
                clientManager.setProperty("prop_platform", config.getPlatform());
                clientManager.setProperty("prop_app_version", config.getVersion());
                clientManager.setProperty("prop_pdft", config.getEmptyPlaceholder());
                clientManager.setProperty("prop_network", config.getNetworkType());
                clientManager.setDispatchProperty("__plat", config.getPlatform());
                clientManager.setDispatchProperty("__version", config.getVersion());
            }

            if (l != null)
                clientManager.setCallback(l);

            if (stateListener != null)
                clientManager.setListener(stateListener);

            // With no network name the manager stays unconnected until updateCookieGracefully sets
            // a server and reconnects.
            if (!TextUtils.isEmpty(config.getNetworkName())) {
                FileLogger.logWithTime("PandaSocket", TAG + " | start with cookie");
                clientManager.setServer(config.getNetworkName());
                clientManager.connect();
            }

            FileLogger.logWithTime("PandaSocket", TAG + " | end");
        }
    }


    public void init(Context context, AgentCallback agentCallback, ConnectionCallback connCallback, StateListener connStateListener) {
        // Only the application context is kept, for both the logger and the listener; a null
        // context throws here.
        Context mContext = context.getApplicationContext();
        FileLogger.initLogName(mContext);
        final String TAG = "WKWrapper.init";
        FileLogger.logWithTime("PandaSocket", TAG + " | begin");

        ManifestInfo.getInstance().init(mContext);

        String deviceId = DeviceIdUtil.getDeviceId2(mContext);
        String pandaId = DeviceIdUtil.getSaltedDeviceId(mContext, ".wk_export");

        // Either empty id ends init before the listener is built, so a following start() gets no
        // callbacks.
        if (TextUtils.isEmpty(deviceId)) {
            FileLogger.logWithTime("PandaSocket", TAG + " | empty DeviceId");
            return;
        }

        if (TextUtils.isEmpty(pandaId)) {
            FileLogger.logWithTime("PandaSocket", TAG + " | empty PandaId");
            return;
        }

        if (!deviceId.equals(config.getAppKey())) {
            config.setAppKey(deviceId);
            FileLogger.logWithTime("PandaSocket", TAG + " | setup DeviceId : " + deviceId);
        }

        if (!pandaId.equals(config.getDeviceId())) {
            config.setDeviceId(pandaId);
            FileLogger.logWithTime("PandaSocket", TAG + " | setup PandaId : " + pandaId);
        }
        applyDefaultProps();

        // Each init builds a new listener; a manager created by an earlier start picks it up only
        // when start() runs again.
        listener = new WKTransListener(mContext);
        listener.setAgentCallback(agentCallback);
        listener.setConnectionListener(connCallback);
        listener.setStateListener(connStateListener);
    }

    private void applyDefaultProps() {
        protocolConfig.putHeader("prop_product_scenes", "export");
        //读取超时断开链接的时间时长
        protocolConfig.putHeader("prop_timeout_break", "1");
        //写超时发送ping包的时间间隔
        protocolConfig.putHeader("prop_timeout_ping", "20");
    }

    public void updateCookieGracefully(String networkName) {
        final String TAG = "WKWrapper.updateCookieGracefully";
        FileLogger.logWithTime("PandaSocket", TAG + " | begin");

        // A false result from setNetworkName ends the call without touching the connection.
        if (!config.setNetworkName(networkName)) {
            FileLogger.logWithTime("PandaSocket", TAG + " | return - 1 | cookie not changed");
            return;
        }

        synchronized (this) {
            if (clientManager == null) {
                FileLogger.logWithTime("PandaSocket", TAG + " | no clientManager");
            } else {
                FileLogger.logWithTime("PandaSocket", TAG + " | update cookie & restart");
                // Unlike WukongManager.updateCookie, an empty name still sets the server and
                // reconnects rather than destroying the manager.
                clientManager.setServer(config.getNetworkName());
                clientManager.reconnect();
            }
        }

        FileLogger.logWithTime("PandaSocket", TAG + " | return - last");

    }

    public void stop() {
        FileLogger.logWithTime("PandaSocket", "WKWrapper.stop");
        synchronized (this) {
            if (clientManager != null) {
                clientManager.destroy();
                clientManager = null;
            }
        }
    }

    public void setPandaId(String pandaId) {
        // Written to the session key, which start does not read.
        config.setSessionKey(pandaId);
    }

    public void setCookie(String authCookie) {
        // The value becomes the config's platform, which start sends as prop_platform and __plat
        // only when it creates the manager.
        config.setPlatform(authCookie);
    }

    public void setPdft(String sna) {
        config.setEmptyPlaceholder(sna);
        synchronized (this) {
            if (clientManager != null)
                clientManager.setProperty("prop_pdft", sna);
        }
    }

    public void setNetwork(String network) {
        config.setNetworkType(network);
        synchronized (this) {
            if (clientManager != null)
                clientManager.setProperty("prop_network", network);
        }
    }

}
