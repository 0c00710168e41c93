/*
 * Wraps a ConnectionManager for one owner, built with a shared PandaDispatchFeature request whose
 * headers and extras travel with that connection setup. init derives identity from the Context,
 * prepares logging and manifest data, and tags the request. start then builds the client once,
 * attaches the callback and listener, and always calls connect. send, updateCookieGracefully and
 * stop work on that client under this instance's lock. Unlike the singleton manager, each
 * SocketWrapper holds its own ClientInfo and client, and stop destroys the client rather than
 * closing it.
 */
package tv.panda.PandaSocket.wrapper;

import android.content.Context;
import android.text.TextUtils;

import tv.panda.PandaSocket.panda.PandaDispatchFeature;
import tv.panda.appinfo.ClientInfo;
import tv.panda.appinfo.ManifestInfo;
import tv.panda.appinfo.request.BaseRequest;
import tv.panda.connection.ConnectionManager;
import tv.panda.connection.PacketCallback;
import tv.panda.socket.callback.StateListener;
import tv.panda.util.DeviceIdUtil;
import tv.panda.util.FileLogger;

/***
 *
 * SocketWrapper 支持的功能有：
 *
 * init --- 初始化, 包括DeviceId/PandaId等需要该时机预设的内容
 *
 * start --- 启动socket
 *
 * putExtra --- 设置额外的参数
 *
 * send --- 提供数据的发送
 *
 * updateCookieGracefully --- 提供更新cookie的能力
 */
public class SocketWrapper {

    /***
     * 客户端连接管理器, 生命周期由manager维护
     */
    private ConnectionManager client = null;
    /**
     * The same request object is passed to every ConnectionManager this wrapper creates, so the
     * header from init and values from putExtra accumulate on it across restarts.
     */
    private BaseRequest request = new PandaDispatchFeature();
    private ClientInfo config = new ClientInfo();

    /**
     * Same as the three-argument start with no state listener.
     */
    public void start(int size, PacketCallback callback) {
        start(size, callback, null);
    }

    public void start(int size, PacketCallback callback, StateListener listener) {

        String TAG = "PandaSocket";
        FileLogger.logWithTime(TAG, "PSWrapper.start | begin");

        // Reads the ids written by init; if init returned early or was never called, start logs
        // and returns without creating a client.
        String deviceId = config.getAppKey();
        if (TextUtils.isEmpty(deviceId)) {
            FileLogger.logWithTime(TAG, "PSWrapper.start | failed : invalid DeviceId");
            return;
        }

        String pandaId = config.getDeviceId();
        if (TextUtils.isEmpty(pandaId)) {
            FileLogger.logWithTime(TAG, "PSWrapper.start | failed : invalid PandaId");
            return;
        }

        synchronized(this) {
            // The size and ids are applied only when the client is first created; later calls
            // reuse the existing client and ignore a new size.
            if (client == null) {
                client = new ConnectionManager(size, request);
                client.setProperty("prop_device_id", deviceId);
                client.setProperty("prop_panda_id", pandaId);
                client.setProperty("prop_platform", config.getPlatform());
                client.setProperty("prop_app_version", config.getVersion());
            }

            if (callback != null) {
                client.setCallback(callback);
            }

            // A null callback or listener leaves the client's current one in place.
            if (listener != null) {
                client.setListener(listener);
            }

            // The server is set only when a network name exists, but connect on the next line runs
            // either way.
            if (config.hasNetworkName()) {
                client.setServer(config.getNetworkName());
            }

            client.connect();
            FileLogger.logWithTime(TAG, "PSWrapper.start | end");
        }
    }

    /**
     * init clientInfo
     */
    public void init(Context context) {

        // Initialized before the first log call so that this call's own logging has a log name.
        FileLogger.initLogName(context);

        String TAG = "PandaSocket";
        FileLogger.logWithTime(TAG, "PSWrapper.init | begin");

        // init ManifestInfo
        ManifestInfo info = ManifestInfo.getInstance();
        info.init(context);

        // init clientInfo
        String deviceId = DeviceIdUtil.getPackageDeviceId(context);
        // Both values come from the same call with the same Context, so deviceId and pandaId are
        // normally equal.
        String pandaId = DeviceIdUtil.getPackageDeviceId(context);

        // An empty id ends init before the config or the request header is touched.
        if (TextUtils.isEmpty(deviceId)) {
            FileLogger.logWithTime(TAG, "PSWrapper.init | empty DeviceId");
            return;
        }
        if (TextUtils.isEmpty(pandaId)) {
            FileLogger.logWithTime(TAG, "PSWrapper.init | empty PandaId");
            return;
        }

        // deviceId is stored as the app key and pandaId as the device id, matching what start
        // reads back.
        if (!deviceId.equals(config.getAppKey())) {
            config.setAppKey(deviceId);
            FileLogger.logWithTime(TAG, "PSWrapper.init | setup DeviceId : " + deviceId);
        }
        if (!pandaId.equals(config.getDeviceId())) {
            config.setDeviceId(pandaId);
            FileLogger.logWithTime(TAG, "PSWrapper.init | setup PandaId : " + pandaId);
        }

        // Added to the request on every successful init, so clients created after this point carry
        // the header.
        request.putHeader("prop_product_scenes", "export");
    }

    /**
     * Returns false when there is no client; otherwise it returns the result of sendPacket.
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

    public void stop() {

        String TAG = "PandaSocket";
        FileLogger.logWithTime(TAG, "PSWrapper.stop");

        // Destroys the client and clears the field, so the next start builds a new
        // ConnectionManager with the same request object.
        synchronized(this) {
            if (client != null) {
                client.destroy();
                client = null;
            }
        }
    }

    /**
     * 平滑更新cookie
     */
    public void updateCookieGracefully(String cookie) {

        String TAG = "PandaSocket";
        FileLogger.logWithTime(TAG, "PSWrapper.updateCookieGracefully | begin");

        // If setNetworkName returns false, nothing is applied to the connection.
        if (!config.setNetworkName(cookie)) {
            FileLogger.logWithTime(TAG, "PSWrapper.updateCookieGracefully | return - 1 | cookie not changed");
            return;
        }

        // Without a client, the stored network name is used as the server when start next runs;
        // with one, the client reconnects to the new value.
        synchronized(this) {
            if (client == null) {
                FileLogger.logWithTime(TAG, "PSWrapper.updateCookieGracefully | no clientManager");
            } else {
                FileLogger.logWithTime(TAG, "PSWrapper.updateCookieGracefully | update cookie & restart");
                client.setServer(config.getNetworkName());
                client.reconnect();
            }
        }

        FileLogger.logWithTime(TAG, "PSWrapper.updateCookieGracefully | return - last");
    }

    /**
     * Values go into the shared request, not into the config.
     */
    public void putExtra(String key, String value) {
        if (request != null) {
            request.putExtra(key, value);
        }
    }

    /**
     * Only stores the session key in the config; this class does not pass it to the client.
     */
    public void setPandaId(String sessionKey) {
        config.setSessionKey(sessionKey);
    }

}
