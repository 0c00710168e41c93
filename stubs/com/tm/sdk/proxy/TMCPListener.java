/* Stand-in for the carrier free-data proxy SDK com.tm.sdk (not served by any registry): the proxy's events. */
package com.tm.sdk.proxy;

public interface TMCPListener {
    void onOrderCheckCallback(int ret);

    void onRealtimeTrafficAlert(String json);

    boolean onAutoActiveCallback();

    void onCheckNewUserCallback(boolean ret);

    void onWspxEventCallback(String eventStr);

    void onCheckPrivilegeCallback(String msg);

    void onSimStatusCheckCallback(int ret);

    void onServiceStatusChanged(boolean paused);

    void onQueryRealTimeTrafficCallBack(String jsonItem);

    void onProxyDetected(boolean wspxOn);
}
