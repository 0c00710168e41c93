/*
 * Runs a Wukong client on a dedicated handler thread and keeps a process-wide connected flag.
 * start builds the client with the message, connection and error listeners, sets the device id,
 * network label, cookies and rid, starts it, and then registers this object on the event bus. The
 * ConnectEvent and DisconnectEvent posts from WukongConnectionListener flip the static flag that
 * isConnected reads. stop is meant to follow start: it unregisters from the bus and queues the
 * client shutdown on the worker thread.
 */
package tv.panda.live.wukong;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.component.agent.AgentCallback;
import tv.panda.component.agent.ConnectionCallback;
import tv.panda.Wukong.wrapper.WKWrapper;
import tv.panda.live.log.Logger;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.util.NetworkUtil2;
import tv.panda.live.wukong.entities.ConnectEvent;
import tv.panda.live.wukong.entities.DisconnectEvent;
import tv.panda.socket.callback.StateListener;
import tv.panda.statistic.device.DeviceIdManager;

public class WukongSocket {

    private final String tag = "WukongSocket";

    /**
     * Static, so isConnected reports whatever the last connect or disconnect event set, across all
     * instances.
     */
    private static boolean connected = false;

    private WKWrapper wukongClient;
    private AgentCallback clientConfig;
    private ConnectionCallback connectionListener;
    private StateListener errorListener;

    /**
     * A Thread can be started only once, so each instance supports a single start call; a second
     * call to start throws.
     */
    private HandlerThread workerThread = new HandlerThread("wukong");
    private Handler handler;

    public void start(Context context, String rid, String cookies) {
        Log.d(tag, "start, rid:" + rid);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        String pdft = DeviceIdManager.getInstance().getDeviceId();
        wukongClient = new WKWrapper();
        clientConfig = new WukongMsgHandler();
        connectionListener = new WukongConnectionListener();
        errorListener = new WukongErrorListener();
        wukongClient.init(context, clientConfig, connectionListener, errorListener);
        wukongClient.setPdft(pdft);
        // Network types other than 1, 3 and 4 leave the label empty; for example, type 2 passes ""
        // to setNetwork.
        String network = "";
        int netType = NetworkUtil2.getNetworkType(context);
        if (netType == 1) {
            network = "WIFI";
        } else if (netType == 3) {
            network = "3G";
        } else if (netType == 4) {
            network = "4G";
        }
        wukongClient.setNetwork(network);
        wukongClient.updateCookieGracefully(cookies);
        wukongClient.setPandaId(rid);
        wukongClient.setCookie(DeviceInfoUtil.getPlatformName());
        wukongClient.start();

        // 订阅事件总线
        if ( !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void stop() {
        // 反订阅事件总线
        EventBus.getDefault().unregister(this);

        // handler is set in start before wukongClient, so a non-null client implies a usable
        // handler. The client stop and the thread quit run in that order on the worker thread
        // itself.
        if ( wukongClient != null ) {
            handler.post(new Runnable() {
                public void run() {
                    wukongClient.stop();
                    workerThread.quit();
                }
            });
        }
    }

    /**
     * Delivered on the main thread, so connected is always written there, whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectEvent event) {
        connected = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisconnectEvent event) {
        connected = false;
    }

    public static boolean isConnected() {
        Logger.log("wukong", "read isConnected:%s", connected);
        return connected;
    }

}
