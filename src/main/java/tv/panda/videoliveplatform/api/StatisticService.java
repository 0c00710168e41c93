/*
 * Statistics contract. An implementation supplies the abstract report methods, and the many
 * defaults forward to them, some through another default. The forwarding is positional and often
 * renames arguments: reportLeave's page, for example, becomes reportSimpleEvent's msgId. Because
 * defaults chain, overriding onResume, onPause, onDestroy or start also changes every alias that
 * calls it. Overloads sharing a name reach different calls depending on arity, as with reportExit,
 * reportClick, flush and reportPlayStart.
 */
package tv.panda.videoliveplatform.api;

import android.content.Context;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.callback.DeviceInfoProvider;
import tv.panda.videoliveplatform.callback.StatisticsParams;

/**
 * The lifecycle hooks take a Context and AppServices on every call. Report methods pass ids and
 * types as strings, except that reportDuration takes the time as a long. getStatisticId needs a
 * Context, and setSource takes an int. The first names are those of the implementation
 * (tv.panda.statistic.StatisticService); the others are the same calls under the callers' names.
 */
public interface StatisticService {

    default void init(Context context, AppServices service) {
        // Only the argument order changes: this Context-first form calls the abstract
        // init(service, context).
        init(service, context);
    }

    default void start() {
        // start sends a screen event, and startSession reaches it through start.
        sendScreenEvent();
    }

    default void stop() {
        // stop, stopStatistics and release all end the online report.
        stopOnlineReport();
    }

    default void attach(AppServices service, Context context) {
        // attach and reportLaunch both send the startup request.
        reportStartupRequest(context, service);
    }

    default void onResume(Context context, AppServices service) {
        // onResume sends the online report. onActivityStart, pageStart, onPageStart and
        // attachStatistic all call this default, so overriding it changes them too.
        sendOnlineReport(context, service);
    }

    default void flush() {
        // The no-argument flush stops the screen report, unlike flush(Context, AppServices), which
        // sends the play report.
        stopScreenReport();
    }

    default void onPause(Context context, AppServices service) {
        // onPause sends the play report. onActivityStop, pageStop, onPageEnd and detachStatistic
        // go through it.
        sendPlayReport(context, service);
    }

    default void onDestroy(Context context, AppServices service) {
        // onDestroy sends the startup log, and onAppExit reaches it through this default.
        // resetParams instead calls reportStartupLog directly.
        reportStartupLog(context, service);
    }

    default void sendLog(String name, String value, String type, String event) {
        // name, value, type and event arrive as roomid, msgid, status and grant.
        reportGrantStatus(name, value, type, event);
    }

    default void setDeviceInfo(DeviceInfoProvider provider) {
        setOnConfigListener(provider);
    }

    default void reportEnter(AppServices service, String roomid, String liveType) {
        // liveType is passed as the referer.
        startScreenReport(service, roomid, liveType);
    }

    default void reportExit(AppServices service, String roomid, String liveType) {
        // roomid arrives as msgid and liveType as location. The no-argument reportExit instead
        // stops the screen report.
        reportEventByLocation(service, roomid, liveType);
    }

    default void reportPlay(AppServices service, String roomid, String liveType, String mode) {
        // roomid becomes location, liveType becomes msgId and mode becomes name.
        reportNamedEvent(service, roomid, liveType, mode);
    }

    default void reportDuration(AppServices service, long time, String roomid, String sessionid, String mode, String url, String extra) {
        // time is the buffer length, then roomid goes in as rid, sessionid as url, mode as vr, url
        // as res and extra as p2purl.
        reportLiveBuffer(service, time, roomid, sessionid, mode, url, extra);
    }

    default void reportLeave(AppServices service, String roomid, String page) {
        // roomid becomes location and page becomes msgId.
        reportSimpleEvent(service, roomid, page);
    }

    default void reportError(AppServices service, String url, String uid, String sessionid, String livetype) {
        // url becomes location, uid becomes msgId, sessionid becomes source and livetype becomes
        // type.
        reportSourceEvent(service, url, uid, sessionid, livetype);
    }

    default void reportStream(AppServices service, String type, String url, String uid, String extra) {
        // type arrives as rid, url stays url, uid arrives as vr and extra as res.
        startOnlineReport(service, type, url, uid, extra);
    }

    default void reportEvent(AppServices service, String oid, String rid, String uid, String aid1, String aid2, String aid3, String aid4) {
        // oid goes in as rid, rid as url, uid as vr, and aid1 to aid4 as er, res, rt and p2purl.
        reportLiveAction(service, oid, rid, uid, aid1, aid2, aid3, aid4);
    }

    default void reportDetail(AppServices service, String oid, String rid, String uid, String aid1, String aid2, String aid3, String aid4, String aid5) {
        // The same shift applies here: oid becomes uid, uid becomes ip, and aid1 to aid5 become
        // st, retry, videost, cause and errcode.
        reportPlayStatus(service, oid, rid, uid, aid1, aid2, aid3, aid4, aid5);
    }

    default void reportParams(AppServices service, String host, StatisticsParams params) {
        // host is passed as uid.
        setLiveListener(service, host, params);
    }

    default String getStatisticId(Context context) {
        // The statistic id is the network type string from getNetworkType.
        return getNetworkType(context);
    }

    default void setSource(int source) {
        // source is stored through setUid, as is setUserId's uid.
        setUid(source);
    }

    // What tv.panda.statistic.StatisticService implements.

    void init(AppServices service, Context context);

    void setOnConfigListener(DeviceInfoProvider onConfigListener);

    void setLiveListener(AppServices service, String uid, StatisticsParams params);

    void reportSimpleEvent(AppServices service, String location, String msgId);

    void reportSourceEvent(AppServices service, String location, String msgId, String source, String type);

    void reportNamedEvent(AppServices service, String location, String msgId, String name);

    void startOnlineReport(AppServices service, String rid, String url, String vr, String res);

    void stopOnlineReport();

    void reportLiveAction(AppServices service, String rid, String url, String vr, String er, String res, String rt, String p2purl);

    void reportLiveBuffer(AppServices service, long length, String rid, String url, String vr, String res, String p2purl);

    void setUid(int uid);

    void sendScreenEvent();

    void startScreenReport(AppServices service, String roomid, String referer);

    void stopScreenReport();

    void reportPlayStatus(AppServices service, String uid, String rid, String ip, String st, String retry, String videost, String cause, String errcode);

    void reportEventByLocation(AppServices service, String msgid, String location);

    void reportGrantStatus(String roomid, String msgid, String status, String grant);

    String getNetworkType(Context context);

    void sendOnlineReport(Context context, AppServices service);

    void sendPlayReport(Context context, AppServices service);

    void reportStartupRequest(Context context, AppServices service);

    void reportStartupLog(Context context, AppServices service);

    // The same calls under the names the callers use.

    default void registerDeviceInfoProvider(DeviceInfoProvider provider) {
        setOnConfigListener(provider);
    }

    default void setUserId(int uid) {
        setUid(uid);
    }

    default void reportPush(String roomid, String msgid, String status, String grant) {
        reportGrantStatus(roomid, msgid, status, grant);
    }

    default void reportEvent(AppServices service, String location, String msgId) {
        // With three strings, reportEvent, report, sendEvent and their aliases call
        // reportSimpleEvent. The same names with four strings call reportNamedEvent, and with five
        // they call reportSourceEvent.
        reportSimpleEvent(service, location, msgId);
    }

    default void report(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void sendEvent(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void sendEventStat(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void reportRbi(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void trackEvent(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void onEvent(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void reportClick(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void reportTypedEvent(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void reportEnterRoom(AppServices service, String roomid, String referer) {
        // reportEnterRoom is the same call as reportEnter.
        startScreenReport(service, roomid, referer);
    }

    default void reportExit() {
        // This no-argument reportExit stops the screen report, not the location event of the
        // three-argument form.
        stopScreenReport();
    }

    default void reportEvent(AppServices service, String location, String msgId, String name) {
        reportNamedEvent(service, location, msgId, name);
    }

    default void report(AppServices service, String location, String msgId, String name) {
        reportNamedEvent(service, location, msgId, name);
    }

    default void sendEvent(AppServices service, String location, String msgId, String name) {
        reportNamedEvent(service, location, msgId, name);
    }

    default void sendStat(AppServices service, String location, String msgId, String name) {
        reportNamedEvent(service, location, msgId, name);
    }

    default void reportPageAction(AppServices service, String location, String msgId, String name) {
        reportNamedEvent(service, location, msgId, name);
    }

    default void reportAction(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void reportAction(AppServices service, String location, String msgId, String name) {
        reportNamedEvent(service, location, msgId, name);
    }

    default void reportEvent(AppServices service, String location, String msgId, String source, String type) {
        reportSourceEvent(service, location, msgId, source, type);
    }

    default void report(AppServices service, String location, String msgId, String source, String type) {
        reportSourceEvent(service, location, msgId, source, type);
    }

    default void sendEvent(AppServices service, String location, String msgId, String source, String type) {
        reportSourceEvent(service, location, msgId, source, type);
    }

    default void sendEventWithExtra(AppServices service, String location, String msgId, String source, String type) {
        reportSourceEvent(service, location, msgId, source, type);
    }

    default void reportEventWithExtras(AppServices service, String location, String msgId, String source, String type) {
        reportSourceEvent(service, location, msgId, source, type);
    }

    default void reportWithExtras(AppServices service, String location, String msgId, String source, String type) {
        reportSourceEvent(service, location, msgId, source, type);
    }

    default void reportEventWithParams(AppServices service, String location, String msgId, String source, String type) {
        reportSourceEvent(service, location, msgId, source, type);
    }

    default void reportClick(AppServices service, String location, String msgId, String source, String type) {
        reportSourceEvent(service, location, msgId, source, type);
    }

    default void setStatisticsParams(AppServices service, String uid, StatisticsParams params) {
        setLiveListener(service, uid, params);
    }

    default void startStatistics(AppServices service, String uid, StatisticsParams params) {
        setLiveListener(service, uid, params);
    }

    default void stopStatistics() {
        stopOnlineReport();
    }

    default void release() {
        stopOnlineReport();
    }

    default void report() {
        sendScreenEvent();
    }

    default void startSession() {
        // Goes through start, so overriding start changes this as well.
        start();
    }

    default void reportDmConnection(AppServices service, String uid, String rid, String ip, String st, String retry, String videost, String cause, String errcode) {
        // Arguments pass unchanged to reportPlayStatus.
        reportPlayStatus(service, uid, rid, ip, st, retry, videost, cause, errcode);
    }

    default void onActivityStart(Context context, AppServices service) {
        // Calls the onResume default rather than sendOnlineReport directly.
        onResume(context, service);
    }

    default void onActivityStop(Context context, AppServices service) {
        onPause(context, service);
    }

    default void pageStart(Context context, AppServices service) {
        onResume(context, service);
    }

    default void pageStop(Context context, AppServices service) {
        onPause(context, service);
    }

    default void onPageStart(Context context, AppServices service) {
        onResume(context, service);
    }

    default void onPageEnd(Context context, AppServices service) {
        onPause(context, service);
    }

    default void attachStatistic(Context context, AppServices service) {
        onResume(context, service);
    }

    default void detachStatistic(Context context, AppServices service) {
        onPause(context, service);
    }

    default void reportClick(Context context, AppServices service) {
        // This reportClick overload sends the online report, unlike the string overloads, which
        // report events.
        sendOnlineReport(context, service);
    }

    /**
     * Sends the play report, which carries the click trace (StatisticService.setClickTrace).
     */
    default void flush(Context context, AppServices service) {
        sendPlayReport(context, service);
    }

    default void reportLaunch(Context context, AppServices service) {
        reportStartupRequest(context, service);
    }

    default void resetParams(Context context, AppServices service) {
        reportStartupLog(context, service);
    }

    default void onAppExit(Context context, AppServices service) {
        // Two hops: onDestroy first, then reportStartupLog.
        onDestroy(context, service);
    }

    default void reportPageEvent(AppServices service, String location, String msgId) {
        reportSimpleEvent(service, location, msgId);
    }

    default void reportEventWithType(AppServices service, String location, String msgId, String source, String type) {
        reportSourceEvent(service, location, msgId, source, type);
    }

    default void reportPushEvent(String roomid, String msgid, String status, String grant) {
        reportGrantStatus(roomid, msgid, status, grant);
    }

    /**
     * A stream starts playing: the online report of the room begins.
     */
    default void reportPlayStart(AppServices service, String rid, String url, String vr, String res) {
        startOnlineReport(service, rid, url, vr, res);
    }

    default void reportBuffering(AppServices service, long length, String rid, String url, String vr, String res, String p2purl) {
        reportLiveBuffer(service, length, rid, url, vr, res, p2purl);
    }

    /**
     * A page's own event (WebJsBridge.onWebViewDot): its message id and location.
     */
    default void reportWebViewDot(AppServices service, String msgid, String location) {
        reportEventByLocation(service, msgid, location);
    }

    default void reportPlayRequest(AppServices service, String rid, String url, String vr, String res) {
        // reportPlayRequest and the five-argument reportPlayStart are the same call.
        startOnlineReport(service, rid, url, vr, res);
    }

    default void reportPlayStart(AppServices service, String rid, String url, String vr, String er, String res, String rt, String p2purl) {
        // Unlike the five-argument overload, this eight-argument reportPlayStart calls
        // reportLiveAction with its arguments in order.
        reportLiveAction(service, rid, url, vr, er, res, rt, p2purl);
    }
}
