/*
 * Implements the data plan service on the static Proxy API of com.tm.sdk, passing queries and
 * requests straight through. One TMCPListener, installed in init before the proxy starts, forwards
 * SDK callbacks to the registered DataPlanListener, held weakly; a callback arriving while no
 * listener is set, or after it was collected, is dropped. Both traffic callbacks parse their JSON
 * into a FlowStatus that is null when the response is unusable. Privilege and SIM callbacks are
 * ignored and auto-activation is declined.
 */
package com.pridatra.videoliveplatform.dataplan.pelmelix;

import android.content.Context;

import com.pridatra.videoliveplatform.dataplan.DataPlanListener;
import com.pridatra.videoliveplatform.dataplan.DataPlanService;
import com.pridatra.videoliveplatform.dataplan.flow.FlowStatus;
import com.tm.sdk.proxy.Proxy;
import com.tm.sdk.proxy.TMCPListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class TmDataPlanService implements DataPlanService {

    /**
     * Weak, so this service does not keep the listener alive; null until setListener, so earlier
     * callbacks are dropped.
     */
    private WeakReference<DataPlanListener> listenerRef = null;
    private TMCPListener proxyListener = new TMCPListener() {
        @Override
        public void onOrderCheckCallback(int i) {
            DataPlanListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onOrderChecked(i);
            }
        }

        @Override
        public void onRealtimeTrafficAlert(String json) {
            DataPlanListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                FlowStatus info = parseUsageInfo(json);
                listener.onTrafficQueried(info);
            }
        }

        @Override
        public boolean onAutoActiveCallback() {
            // Answers the SDK's auto-activation callback with false on every call.
            return false;
        }

        @Override
        public void onCheckNewUserCallback(boolean ret) {
            DataPlanListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onNewUserChecked(ret);
            }
        }

        @Override
        public void onWspxEventCallback(String eventStr) {
            DataPlanListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onEventCallback(eventStr);
            }
        }

        @Override
        public void onCheckPrivilegeCallback(String msg) {
        }

        @Override
        public void onSimStatusCheckCallback(int ret) {
        }

        @Override
        public void onServiceStatusChanged(boolean paused) {
            DataPlanListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onServiceStatusChanged(paused);
            }
        }

        @Override
        public void onQueryRealTimeTrafficCallBack(String jsonItem) {
            DataPlanListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                FlowStatus info = parseUsageInfo(jsonItem);
                listener.onTrafficQueried(info);
            }
        }

        @Override
        public void onProxyDetected(boolean wspxOn) {
            DataPlanListener listener = listenerRef != null ? listenerRef.get() : null;
            if (listener != null) {
                listener.onProxyDetected(wspxOn);
            }
        }
    };

    @Override
    public void init(Context context) {
        // Installed before Proxy.start so callbacks raised during startup reach it.
        Proxy.setTMCPListener(proxyListener);
        Proxy.start(context);
        Proxy.getWspxClientInfo();
    }

    @Override
    public boolean isWspxAvailable() {
        return Proxy.isWspxAvailable();
    }

    @Override
    public boolean isTrafficEnabled() {
        return Proxy.isTrafficEnabled();
    }

    @Override
    public void checkNewUser() {
        Proxy.checkNewUser();
    }

    @Override
    public void setListener(DataPlanListener listener) {
        // Each call replaces the previous reference; nothing clears it back to null.
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public int getWspxStatus() {
        return Proxy.getWspxStatus();
    }

    @Override
    public void queryRealTimeTraffic() {
        Proxy.queryRealTimeTraffic();
    }

    // Returns null unless the response has returnCode 1 and a content object
    private FlowStatus parseUsageInfo(String json) {
        // A missing returnCode reads as 0 through optInt and yields null, as does malformed JSON.
        // For {"returnCode":1,"content":{"flowStatus":"2","flowSize":100,"totalSize":500}} the
        // result is FlowStatus("2", 100, 500); missing sizes read as 0.
        FlowStatus info = null;
        try {
            JSONObject obj = new JSONObject(json);
            int ret = obj.optInt("returnCode");
            JSONObject content = obj.optJSONObject("content");
            if (content != null && ret == 1) {
                String flowStatus = content.optString("flowStatus");
                // flowStatus values other than "0", "1" and "2" become an empty string, so
                // FlowStatus only sees those three or empty.
                String mockStatus = "";
                if ("0".equals(flowStatus)) {
                    mockStatus = "0";
                } else if ("1".equals(flowStatus)) {
                    mockStatus = "1";
                } else if ("2".equals(flowStatus)) {
                    mockStatus = "2";
                }
                long flowSize = content.optLong("flowSize");
                long totalSize = content.optLong("totalSize");
                info = new FlowStatus(mockStatus, flowSize, totalSize);
            }
        } catch (Exception e) {

        }
        return info;
    }
}
