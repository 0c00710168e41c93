/*
 * Stand-in for Netease's LDNetDiagnoService trace route (not served by any registry). This device has no
 * trace route tool: a trace reports no hop and ends at once.
 */
package com.netease.LDNetDiagnoService;

public class LDNetTraceRoute {

    public interface LDNetTraceRouteListener {
        void OnNetTraceUpdated(String log);

        void OnNetTraceFinished();
    }

    private static LDNetTraceRoute instance;

    public boolean isCTrace = true;
    private LDNetTraceRouteListener listener;

    public static synchronized LDNetTraceRoute getInstance() {
        if (instance == null) {
            instance = new LDNetTraceRoute();
        }
        return instance;
    }

    public static synchronized void resetInstance() {
        instance = null;
    }

    public void initListenter(LDNetTraceRouteListener listener) {
        this.listener = listener;
    }

    public void startTraceRoute(String host) {
        if (listener != null) {
            listener.OnNetTraceFinished();
        }
    }
}
