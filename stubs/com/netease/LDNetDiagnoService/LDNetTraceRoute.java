/*
 * Stand-in for Netease's LDNetDiagnoService trace route (not served by any registry). It traces with the JVM's echo
 * probe (InetAddress.isReachable with a time to live: ICMP echo where the process may, else the echo port), which
 * tells whether the address answered within that many hops but not which router dropped a probe: a hop that does not
 * answer is reported as "***", the address that answers as "N: ADDRESS TIMEms", as the trace's lines read. Only
 * addresses of this machine (loopback or one of its interfaces) are probed; a trace to any other address, and to an
 * address that does not answer or a name that does not resolve, reports no hop.
 */
package com.netease.LDNetDiagnoService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Locale;

public class LDNetTraceRoute {

    public interface LDNetTraceRouteListener {
        void OnNetTraceUpdated(String log);

        void OnNetTraceFinished();
    }

    private static final int MAX_HOPS = 30;
    private static final int TIMEOUT_MS = 1000;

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

    /** Traces the route to host on the calling thread; its lines reach the listener before this returns. */
    public void startTraceRoute(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            if ((address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null)
                    && address.isReachable(null, MAX_HOPS, TIMEOUT_MS)) {
                for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                    long begin = System.nanoTime();
                    boolean answered = address.isReachable(null, ttl, TIMEOUT_MS);
                    double ms = (System.nanoTime() - begin) / 1e6;
                    update(answered ? String.format(Locale.US, "%d: %s %.3fms", ttl, address.getHostAddress(), ms) : ttl + ": ***");
                    if (answered) {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // a name that does not resolve, or no probe could be sent: no hop
        }
        if (listener != null) {
            listener.OnNetTraceFinished();
        }
    }

    private void update(String line) {
        if (listener != null) {
            listener.OnNetTraceUpdated(line);
        }
    }
}
