/*
 * Runs the client side of a local streaming service. It binds VeniceService, hands it start
 * parameters, and rewrites stream URLs to point at the local server through StreamUrl. load builds
 * the parameter string, stops the current stream, and binds or restarts play. convertStream
 * records the stream and its LoadListener. The service reports back through UpnpCallbackImpl,
 * whose listener calls are posted to the main handler. Two receivers, registered at construction,
 * keep networkType and proxyUrl current and push them to the server's control URL. stop tears down
 * pending posts and unbinds.
 */
package tv.panda.venice.helper;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.venice.VeniceCallback;
import tv.panda.venice.util.BackgroundTask;
import tv.panda.venice.util.NetworkUtils2;
import tv.panda.venice.util.VeniceLog;
import tv.panda.venice.listener.ErrorListener;
import tv.panda.venice.listener.LoadListener;
import tv.panda.venice.service.VeniceBinder;
import tv.panda.venice.service.VeniceService;
import tv.panda.venice.stream.StreamUrl;
import tv.panda.videoliveplatform.AppServices;

public class VeniceHelper {

    private static VeniceHelper instance;

    /**
     * Holds the application context taken in the constructor, not the context the caller passed
     * in.
     */
    private Context context;
    /**
     * Service interface set in onServiceConnected. It is null before that and after unbind or
     * rebind, so every use is null-checked.
     */
    private VeniceBinder binder;
    private ServiceConnectionImpl connection;
    /**
     * Set once bindService accepts the request. It blocks repeat binds until unbind or rebind
     * clears it.
     */
    private boolean bound;
    /**
     * Start parameter string built by load, in the form pdft=...&appVersion=...&networkType=N. It
     * is sent both as the bind extra and to startPlay.
     */
    private String params;
    /**
     * Code read from NetworkUtils2. Only the value 3 lets play start and avoids the error-0
     * callback.
     */
    private int networkType;
    /**
     * URL-encoded system proxy set by ProxyChangeReceiver, or empty. It stays null until the first
     * proxy broadcast.
     */
    private String proxyUrl;
    private Handler mainHandler;
    private ErrorListener errorListener;
    private LoadListener loadListener;
    /**
     * Current stream, replaced on each convertStream call. While it is null, stopPlay and
     * sendControlParams send nothing.
     */
    private StreamUrl streamUrl;

    private VeniceCallback.UpnpCallback callback = new UpnpCallbackImpl();

    /**
     * Throws on a null context even after the instance exists. Once the instance is built, the
     * context passed on later calls is ignored.
     */
    public static VeniceHelper getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        if (instance == null) {
            synchronized (VeniceHelper.class) {
                if (instance == null) {
                    instance = new VeniceHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * The receivers are registered here, so they stay registered for the life of the singleton.
     */
    private VeniceHelper(Context context) {
        this.context = context.getApplicationContext();
        mainHandler = new Handler(context.getMainLooper());
        registerReceivers();
    }

    public void initialize() {
    }

    /**
     * Reads the network type before registering, so networkType is set before any broadcast
     * arrives. At construction streamUrl is still null, so the control request inside is skipped.
     */
    private void registerReceivers() {
        updateNetworkType();

        NetworkChangeReceiver mNetworkBroadcastReceive = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNetworkBroadcastReceive, filter);

        ProxyChangeReceiver mProxyBroadcastReceive = new ProxyChangeReceiver();
        IntentFilter proxyFilter = new IntentFilter("android.intent.action.PROXY_CHANGE");
        context.registerReceiver(mProxyBroadcastReceive, proxyFilter);
    }

    /**
     * Rebuilds params on every call, so proxy and network type changes since the last load are
     * picked up. unload runs before startPlay, so the server is asked to stop the old stream
     * before play restarts with the new params.
     */
    public void load() {
        String params = buildParams();
        VeniceLog.log("Venice", "onLoad...");
        StringBuffer sb = new StringBuffer(params);
        // buildParams always starts with pdft=, so in practice the separator is always added.
        if (!TextUtils.isEmpty(params)) {
            sb.append("&");
        }
        sb.append("networkType=").append(networkType);
        // Keeps the stream's play URL using the same proxy as the new params.
        if (streamUrl != null) {
            streamUrl.setProxyUrl(proxyUrl);
        }
        this.params = sb.toString();
        unload();
        startPlay();
    }

    /**
     * Only requests a stop of the current stream. The service stays bound, unlike with stop.
     */
    public void unload() {
        stopPlay();
        VeniceLog.log("Venice", "unLoad...");
    }

    /**
     * Replaces the current stream. The play URL is reported here only if already bound and the
     * server is started. Otherwise onServerInit reports it later.
     */
    public void convertStream(String original, LoadListener listener) {
        VeniceLog.log("Venice", "convertP2PStream...");
        loadListener = listener;
        streamUrl = new StreamUrl(original);
        // The listener and stream are stored before this check, so a later onServerInit can use
        // them even when this branch is skipped.
        if (listener != null && binder != null) {
            streamUrl.setProxyUrl(proxyUrl);

            try {
                boolean isStarted = binder.isStarted();
                if (isStarted) {
                    listener.onLoaded(streamUrl.getPlayUrl());
                }
                VeniceLog.log("Venice", "isStarted = " + isStarted + ", origin = " + streamUrl.getPlayUrl());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the service for data keyed by the original source URL, not the local play URL. Returns
     * an empty string when no stream is set, nothing is bound, or the remote call fails.
     */
    public String getP2PData() {
        String result = "";
        if (streamUrl != null && binder != null) {
            try {
                VeniceLog.log("Venice", "getP2PDataByUrl url = " + streamUrl.getSourceUrl());
                result = binder.getP2PDataByUrl(streamUrl.getSourceUrl());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            VeniceLog.log("Venice", "PlayUrl is null or VeniceBinder is null");
        }

        return result;
    }

    /**
     * Callbacks from the service. UPnP results are rebroadcast as intents carrying a data extra.
     * Play errors and server start are posted to the main handler, so the listeners run on the
     * main thread.
     */
    private final class UpnpCallbackImpl extends VeniceCallback.UpnpCallback {

        @Override
        public void onUpnpComplete(String port) throws RemoteException {
            VeniceLog.log("Venice", "onUpnpComplete port = " + port);
            Intent intent = new Intent("tv.panda.venice.service.upnp_complete");
            intent.putExtra("data", port);
            sendIntent(intent);
        }

        @Override
        public void onUpnpPingPongStatus(String status) throws RemoteException {
            VeniceLog.log("Venice", "onUpnpPingPongStatus status = " + status);
            Intent intent = new Intent("tv.panda.venice.service.upnp_status");
            intent.putExtra("data", status);
            sendIntent(intent);
        }

        @Override
        public void onPlayError(final int errorCode) throws RemoteException {
            VeniceLog.log("Venice", "onPlayError errorCode = " + errorCode);
            // Without an error listener, the error is only logged and play is not stopped.
            if (errorListener != null && mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Requests a stop of the current stream before the listener hears of the
                        // error.
                        stopPlay();
                        errorListener.onError(errorCode);
                    }
                });
            }
        }

        @Override
        public void onServerInit(final boolean started) throws RemoteException {
            VeniceLog.log("Venice", "onServerInit started = " + started);
            // loadListener is only set in convertStream, together with a new streamUrl, so
            // streamUrl is non-null inside the posted task.
            if (loadListener != null && mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Applies the proxy that is current when the post runs, to the stream that
                        // is current at that moment.
                        streamUrl.setProxyUrl(proxyUrl);
                        // A started server yields the local play URL. Otherwise the listener gets
                        // the original source URL unchanged.
                        if (started) {
                            loadListener.onLoaded(streamUrl.getPlayUrl());
                        } else {
                            loadListener.onLoaded(streamUrl.getSourceUrl());
                        }
                    }
                });
            } else {
                VeniceLog.log("Venice", "LoadListener or MainHandler is null");
            }
        }
    }

    // 发送广播
    public void sendIntent(Intent intent) {
        context.sendBroadcast(intent);
    }

    /**
     * The check runs on the caller's thread at registration, and only then. A later change of
     * networkType never calls the listener.
     */
    public void setErrorListener(ErrorListener callback) {
        this.errorListener = callback;

        // 非 wifi 网络时直接回调错误码 0
        if (networkType != 3 && errorListener != null) {
            errorListener.onError(0);
        }
    }

    // 销毁，服务解绑
    public void stop() {
        // Drops queued onLoaded and onError posts first, so none of them runs after teardown.
        // Failures from stopServer are swallowed, so the unbind below still happens.
        mainHandler.removeCallbacksAndMessages(null);

        if (binder != null) {
            try {
                binder.stopServer();
            } catch (Exception e) {
            }
        }

        unbindVeniceService();
    }

    /**
     * The bound guard prevents a second bind while one is pending or active. params is read at
     * this moment, so load must have built it before binding.
     */
    private void bindVeniceService() {
        if (!bound) {
            if (connection == null) {
                connection = new ServiceConnectionImpl(this);
            }
            Intent intent = new Intent(context, VeniceService.class);
            intent.putExtra("start_params", params);

            // If bindService returns false, bound stays false, so the next startPlay tries to bind
            // again.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            VeniceLog.log("Venice", "VeniceHelper startService... BoundService = " + bound);
        }
    }

    /**
     * Binding is asynchronous, so on the first call binder is still null and play starts in
     * onServiceConnected instead. Only an already-bound helper calls startPlay here and re-sets
     * the callback. Any network type other than 3 is logged as not wifi and nothing starts.
     */
    private void startPlay() {
        VeniceLog.log("Venice", "VeniceHelper start play...");
        if (networkType != 3) {
            VeniceLog.log("Venice", "Start play error, network type is not wifi");
        } else {
            bindVeniceService();
            if (binder != null) {
                try {
                    binder.startPlay(params);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    if (callback != null) {
                        binder.setCallback(callback);
                    }
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Acts only while a connection exists, so a second call does nothing. Clearing connection
     * makes the next bind create a new one.
     */
    private void unbindVeniceService() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
            bound = false;
            binder = null;
        }
    }

    /**
     * Sends the stop URL through NetworkUtils2 on a background task and discards the result.
     */
    private void stopPlay() {
        if (streamUrl == null) {
            VeniceLog.log("Venice", "stopPlay playUrl is null");
        } else {
            final String stopUrl = streamUrl.getStopUrl();
            new BackgroundTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    return runInBackground((Void[]) params);
                }

                protected Void runInBackground(Void... params) {
                    NetworkUtils2.sendRequest(stopUrl);
                    return null;
                }

            }.start(new Void[0]);
        }
    }

    /**
     * Runs after the service disconnects. It clears the stale binder and bound flag so
     * bindVeniceService binds again, reusing the existing connection object.
     */
    private void rebindService() {
        binder = null;
        bound = false;

        try {
            VeniceLog.log("Venice", "rebind service...");
            bindVeniceService();
        } catch (Exception e) {
        }
    }

    /**
     * Runs at construction and on every connectivity broadcast. The new value reaches the server
     * only when a stream is set.
     */
    private void updateNetworkType() {
        NetworkUtils2.setContext(context);
        networkType = NetworkUtils2.getNetworkType();
        sendControlParams();
    }

    private void sendControlParams() {
        if (streamUrl != null) {
            VeniceLog.log("Venice", "Update network type = " + networkType);
            String params = "networkType=" + networkType;
            if (!TextUtils.isEmpty(proxyUrl)) {
                params += "&network.proxy=" + proxyUrl;
            }
            final String controlUrl = streamUrl.getControlUrl(params);

            new BackgroundTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    return runInBackground((Void[]) params);
                }

                protected Void runInBackground(Void... params) {
                    NetworkUtils2.sendRequest(controlUrl);
                    return null;
                }

            }.start(new Void[0]);
        }
    }

    /**
     * A failure reading the device id leaves pdft empty instead of aborting. The application
     * context is cast to AppServices, so the application object must implement it, or the cast
     * throws ClassCastException.
     */
    private String buildParams() {
        String pdft = "";
        try {
            pdft = DeviceIdManager.getInstance().getDeviceId();
        } catch (Exception ex) {
        }

        StringBuilder sb = new StringBuilder();
        sb.append("pdft=").append(pdft);
        sb.append("&appVersion=").append(((AppServices) context).getAppMetaInfoService().getAppVersion());

        if (!TextUtils.isEmpty(proxyUrl)) {
            sb.append("&network.proxy=").append(proxyUrl);
        }

        return sb.toString();
    }

    private String buildProxyUrl() {
        String tempUrl = null;
        {
            if (!TextUtils.isEmpty(android.net.Proxy.getDefaultHost())) {
                tempUrl = String.format("http://%s:%s", android.net.Proxy.getDefaultHost(),
                        android.net.Proxy.getDefaultPort());
            }
        }

        if (TextUtils.isEmpty(tempUrl)) {
            return "";
        } else {
            return URLEncoder.encode(tempUrl);
        }
    }

    /**
     * Reaches the helper through a SoftReference, so each callback does nothing once the reference
     * is cleared. On connect, it sets the callback before starting play with the stored params.
     */
    private static class ServiceConnectionImpl implements ServiceConnection {
        SoftReference<VeniceHelper> helperRef;

        ServiceConnectionImpl(VeniceHelper helper) {
            helperRef = new SoftReference<>(helper);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VeniceLog.log("Venice", "onServiceConnected...");
            if (helperRef.get() != null) {
                helperRef.get().binder = VeniceBinder.VeniceBinderStub.asInterface(service);

                try {
                    helperRef.get().binder.setCallback(helperRef.get().callback);
                    helperRef.get().binder.startPlay(helperRef.get().params);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VeniceLog.log("Venice", "onServiceDisconnected...");
            // A lost service connection triggers an immediate rebind.
            if (helperRef.get() != null) {
                helperRef.get().rebindService();
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                updateNetworkType();
            }
        }

    }

    /**
     * A proxy change updates proxyUrl and the server's control params. params keeps the old proxy
     * until the next load.
     */
    private class ProxyChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "android.intent.action.PROXY_CHANGE".equals(intent.getAction())) {
                proxyUrl = buildProxyUrl();
                sendControlParams();
            }
        }

    }

}
