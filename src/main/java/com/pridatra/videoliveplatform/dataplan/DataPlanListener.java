/*
 * Callbacks through which a data plan service reports traffic, proxy detection, service pause,
 * new-user and order checks, and raw events.
 */
package com.pridatra.videoliveplatform.dataplan;

import com.pridatra.videoliveplatform.dataplan.flow.FlowStatus;

public interface DataPlanListener {

    void onTrafficQueried(FlowStatus info);

    void onProxyDetected(boolean available);

    void onServiceStatusChanged(boolean paused);

    void onNewUserChecked(boolean ret);

    void onOrderChecked(int ret);

    void onEventCallback(String eventStr);

}
