/*
 * Stand-in for the carrier free-data proxy SDK com.tm.sdk (not served by any registry). This device has no free-data plan and no carrier proxy: the proxy is never available, the
 * order check answers "not ordered" (0), a new-user check answers false, and a traffic query answers
 * with return code -1 and no usage.
 */
package com.tm.sdk.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Proxy {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static TMCPListener listener;
    private static boolean started;

    public static void setTMCPListener(TMCPListener l) {
        listener = l;
    }

    public static void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProxyDetected(false);
                listener.onOrderCheckCallback(0);
            }
        });
    }

    private static void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    r.run();
                }
            }
        });
    }

    /** The client info of the proxy: none. */
    public static String getWspxClientInfo() {
        return "";
    }

    public static boolean isWspxAvailable() {
        return false;
    }

    public static boolean isTrafficEnabled() {
        return false;
    }

    /** 0: the proxy is off. */
    public static int getWspxStatus() {
        return 0;
    }

    public static void checkNewUser() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCheckNewUserCallback(false);
            }
        });
    }

    public static void queryRealTimeTraffic() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryRealTimeTrafficCallBack("{\"returnCode\":-1}");
            }
        });
    }

    /** The page that the proxy's order flow returns to: with no proxy there is none to keep. */
    public static void setWspxCallbackUrl(Context context, String url) {
    }
}
