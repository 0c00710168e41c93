package tv.panda.videoliveplatform.api;

import android.content.Context;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.callback.DeviceInfoProvider;
import tv.panda.videoliveplatform.callback.StatisticsParams;

/**
 * The lifecycle hooks take a Context and AppServices on every call. Report methods pass ids and
 * types as strings, except that reportDuration takes the time as a long. getStatisticId needs a
 * Context, and setSource takes an int.
 */
public interface StatisticService {

    void init(Context context, AppServices service);

    void start();

    void stop();

    void attach(AppServices service, Context context);

    void onResume(Context context, AppServices service);

    void flush();

    void onPause(Context context, AppServices service);

    void onDestroy(Context context, AppServices service);

    void sendLog(String name, String value, String type, String event);

    void setDeviceInfo(DeviceInfoProvider provider);

    void reportEnter(AppServices service, String roomid, String liveType);

    void reportExit(AppServices service, String roomid, String liveType);

    void reportPlay(AppServices service, String roomid, String liveType, String mode);

    void reportDuration(AppServices service, long time, String roomid, String sessionid, String mode, String url, String extra);

    void reportLeave(AppServices service, String roomid, String page);

    void reportError(AppServices service, String url, String uid, String sessionid, String livetype);

    void reportStream(AppServices service, String type, String url, String uid, String extra);

    void reportEvent(AppServices service, String oid, String rid, String uid, String aid1, String aid2, String aid3, String aid4);

    void reportDetail(AppServices service, String oid, String rid, String uid, String aid1, String aid2, String aid3, String aid4, String aid5);

    void reportParams(AppServices service, String host, StatisticsParams params);

    String getStatisticId(Context context);

    void setSource(int source);
}
