/*
 * Keeps one process-wide socket client built on ConnectionManager, with connection identity held
 * in a shared ClientInfo. The expected order is init to store the two ids, then start to build the
 * client and connect, then send, flush or updateCookie, and finally stop. Each access to the
 * client is synchronized on this instance, and stop discards the client so that a later start
 * builds a new one. The session key stored by setPandaId and read by getCookie lives in the same
 * ClientInfo, but nothing in this class hands it to the connection.
 */
package tv.panda.PandaSocket;

import android.text.TextUtils;

import tv.panda.appinfo.ClientInfo;
import tv.panda.connection.ConnectionManager;
import tv.panda.connection.PacketCallback;
import tv.panda.util.FileLogger;

/**
 * 封装了 ConnectionManager，使用默认的一些配置
 */
public class SocketManager {

    /**
     * Created lazily on the first getInstance call with a queue size of 160; the check-and-create
     * step is not synchronized.
     */
    private static SocketManager instance;
    /**
     * Used only when start creates a new ConnectionManager.
     */
    private final int queueSize;

    /***
     * 客户端连接管理器, 生命周期由manager维护
     */
    private ConnectionManager client = null;
    /**
     * Shared state: init writes the app key and device id, start reads them, updateCookie writes
     * the network name, and setPandaId writes the session key.
     */
    private ClientInfo config = new ClientInfo();

    /**
     * 获取 SocketManager 实例对象
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager(160);
        }

        return instance;
    }

    private SocketManager(int size) {
        queueSize = size;
    }

    public void updateCookie(String cookie) {

        String TAG = "PandaSocket";
        FileLogger.logWithTime(TAG, "PS.updateCookieGracefully | begin");

        // A false result from setNetworkName ends the call without touching the connection; the
        // log message treats this as an unchanged cookie.
        if (!config.setNetworkName(cookie)) {
            FileLogger.logWithTime(TAG, "PS.updateCookieGracefully | return - 1 | cookie not changed");
            return;
        }

        // With no client, the new value is only stored and is used as the server the next time
        // start runs; with a client, it is applied and the client reconnects.
        synchronized(this) {
            if (client == null) {
                FileLogger.logWithTime(TAG, "PS.updateCookieGracefully | no clientManager");
            } else {
                FileLogger.logWithTime(TAG, "PS.updateCookieGracefully | update cookie & restart");
                client.setServer(config.getNetworkName());
                client.reconnect();
            }
        }

        FileLogger.logWithTime(TAG, "PS.updateCookieGracefully | return - last");
    }

    public void init(String deviceId, String pandaId) {

        String TAG = "PandaSocket";
        FileLogger.logWithTime(TAG, "PS.init | begin");

        // Both ids are required; if either is empty, the call returns and config keeps its
        // previous values.
        if (TextUtils.isEmpty(deviceId)) {
            FileLogger.logWithTime(TAG, "PS.init | empty DeviceId");
            return;
        }

        if (TextUtils.isEmpty(pandaId)) {
            FileLogger.logWithTime(TAG, "PS.init | empty PandaId");
            return;
        }

        // deviceId is stored as the config's app key and pandaId as its device id; each is written
        // only when it differs from the current value.
        if (!deviceId.equals(config.getAppKey())) {
            config.setAppKey(deviceId);
            FileLogger.logWithTime(TAG, "PS.init | setup DeviceId : " + deviceId);
        }

        if (!pandaId.equals(config.getDeviceId())) {
            config.setDeviceId(pandaId);
            FileLogger.logWithTime(TAG, "PS.init | setup PandaId : " + pandaId);
        }
    }

    public void start(PacketCallback callback) {

        String TAG = "PandaSocket";
        FileLogger.logWithTime(TAG, "PS.start | begin");

        // Reads back what init stored, so start does nothing until init has succeeded with two
        // non-empty ids.
        String deviceId = config.getAppKey();
        if (TextUtils.isEmpty(deviceId)) {
            FileLogger.logWithTime(TAG, "PS.start | failed : invalid DeviceId");
            return;
        }

        String pandaId = config.getDeviceId();
        if (TextUtils.isEmpty(pandaId)) {
            FileLogger.logWithTime(TAG, "PS.start | failed : invalid PandaId");
            return;
        }

        synchronized(this) {
            // Properties are set only when the client is created, so ids changed by a later init
            // do not reach an existing client until stop and start run again.
            if (client == null) {
                client = new ConnectionManager(queueSize);
                client.setProperty("prop_device_id", deviceId);
                client.setProperty("prop_panda_id", pandaId);
                client.setProperty("prop_platform", config.getPlatform());
                client.setProperty("prop_app_version", config.getVersion());
            }

            // A null callback keeps whatever callback the client already has.
            if (callback != null) {
                client.setCallback(callback);
            }

            // Connects only when a network name has been set; otherwise the client exists but
            // stays idle until updateCookie sets one and calls reconnect.
            if (config.hasNetworkName()) {
                FileLogger.logWithTime(TAG, "PS.start | auto start with cookie");
                client.setServer(config.getNetworkName());
                client.connect();
            }

            FileLogger.logWithTime(TAG, "PS.start | end");
        }
    }

    /**
     * Returns false without a client (before start or after stop); otherwise it returns whatever
     * sendPacket returns.
     */
    public boolean send(Object data) {

        boolean ret = false;

        synchronized(this) {
            if (client != null) {
                ret = client.sendPacket(data);
            }
        }

        return ret;
    }

    /**
     * Closing and then nulling the field means later send calls return false and the next start
     * creates a fresh client.
     */
    public void stop() {

        String TAG = "PandaSocket";
        FileLogger.logWithTime(TAG, "PS.stop");

        synchronized(this) {
            if (client != null) {
                client.close();
                client = null;
            }
        }
    }

    /**
     * Stores the value as the config's session key, which is what getCookie returns.
     */
    public void setPandaId(String sessionKey) {
        config.setSessionKey(sessionKey);
    }

    /**
     * 获取cookie
     */
    public String getCookie() {
        return config.getSessionKey();
    }

    /**
     * Only asks an existing client to resume; with no client it does nothing.
     */
    public void flush() {
        synchronized(this) {
            if (client != null) {
                client.resume();
            }
        }
    }

}
