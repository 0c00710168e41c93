/*
 * Wraps the native "venice" library. The library is loaded once when the class is first
 * initialised. Public methods turn native long results into booleans by comparing them with 1, and
 * private static methods pass native-side events to one callback. The callback is kept in a static
 * field, so every instance shares it and the latest setVeniceCallback call replaces any earlier
 * one. Events are dropped when no callback is set, and a RemoteException from the callback is
 * printed instead of thrown.
 */
package tv.panda.venice.service;

import android.os.RemoteException;

import tv.panda.venice.VeniceCallback;
import tv.panda.venice.util.VeniceLog;

/**
 * 管理venice的子组件
 */
public class VeniceManager {
    /**
     * 加载venice库
     */
    static {
        // Runs before any native method can be used; if the library cannot be found, the class
        // fails to initialise with an UnsatisfiedLinkError.
        System.loadLibrary("venice");
    }
    private static String TAG = "Venice-VeniceManager";
    /**
     * Static so that the static relay methods below can reach it without an instance; all
     * instances share it.
     */
    private static VeniceCallback veniceCallback;

    public void setVeniceCallback(VeniceCallback veniceCallback) {
        // Writes the shared static field, so calling this on any instance changes the callback for
        // all of them.
        VeniceManager.veniceCallback = veniceCallback;
    }

    public boolean start(String params) {
        VeniceLog.info(TAG, "VeniceManager start server");
        long ret = nativeStartServer(params);
        VeniceLog.info(TAG, "VeniceManager start server, result = " + ret);
        // Only an exact native result of 1 counts as started; 0, -1 or any other value gives
        // false.
        return ret == 1;
    }

    public void stop() {
        nativeStopServer();
    }

    public int getPort() {
        // Returns a constant 0 without asking the native library.
        return 0;
    }

    public String getVersion() {
        return nativeGetVersion();
    }

    public long getVersionCode() {
        return nativeGetVersionCode();
    }

    public boolean stopAllPlayer() {
        long ret = nativeStopAllPlayer();
        return ret == 1;
    }

    public String getChannelP2PData(String url) {
        VeniceLog.info(TAG, "getChannelP2PData... channelUrl = " + url);
        return nativeGetChannelP2PData(url);
    }

    public boolean isStarted() {
        long started = nativeServerIsStarted();
        return started == 1;
    }

    /**
     * Passes the string unchanged to the registered callback. A RemoteException from the remote
     * side is printed and swallowed, so the caller never sees it.
     */
    private static void onUpnpComplete(String str) {
        try {
            if (veniceCallback != null) {
                veniceCallback.onUpnpComplete(str);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private static void onUpnpPingPongStatus(String str) {
        try {
            if (veniceCallback != null) {
                veniceCallback.onUpnpPingPongStatus(str);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private native long nativeStartServer(String str);

    private native long nativeStopServer();

    private native String nativeGetVersion();

    private native long nativeGetVersionCode();

    private native long nativeStopAllPlayer();

    private native String nativeGetChannelP2PData(String url);

    private native long nativeServerIsStarted();

    private static void playError(String errorCode) {
        if (veniceCallback != null) {
            try {
                VeniceLog.info(TAG, "playError errorCode = " + errorCode);
                int code = 0;
                try {
                    // A non-numeric code such as "abc" is logged and leaves code at 0, so the
                    // callback still fires, with 0.
                    code = Integer.parseInt(errorCode);
                } catch (NumberFormatException e) {
                    VeniceLog.warn(TAG, "playError errorCode is not a number: " + errorCode);
                }
                veniceCallback.onPlayError(code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            VeniceLog.warn(TAG, "palyError VeniceCallback is null");
        }
    }

    private static void onServerInit(String status) {
        VeniceLog.info(TAG, "onServerInit status = " + status);
        if (veniceCallback != null) {
            try {
                VeniceLog.info(TAG, "onServerInit status = " + status);
                // Only the exact string "1" maps to true; "0" or any other value reports a failed
                // init.
                veniceCallback.onServerInit(status.equals("1"));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            VeniceLog.warn(TAG, "onServerInit VeniceCallback is null");
        }
    }
}
