/*
 * Backend contract: start with a context, register a listener, read proxy and traffic state,
 * request new-user and traffic checks.
 */
package com.pridatra.videoliveplatform.dataplan;

import android.content.Context;

public interface DataPlanService {

    void init(Context context);

    void setListener(DataPlanListener listener);

    boolean isWspxAvailable();

    boolean isTrafficEnabled();

    void checkNewUser();

    int getWspxStatus();

    void queryRealTimeTraffic();

}
