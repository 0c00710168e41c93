/*
 * The contract each selectable sender implements, so StatisticsSdk can forward user binding,
 * parameters, events, timers and stop to the active one.
 */
package tv.panda.statistic.telravel.sender;

import android.content.Context;

import java.util.Map;

public interface Sender
{
    void setUser(Context context,String Uid);

    void addCommonParams(Map params);

    void sendEvent(Map params);

    void sendEventDelayed(Map params,int ms);

    void startTimer(Context context,int autoStat);

    void stop();
}
