/*
 * Static entry points that send a CompoundStat's string through the app's statistic service under
 * different type codes for page stats, clicks, exposures and events. It also sends a standalone h5
 * hit request and an RBI behavior report. The short forms call their WithOptions forms with null
 * server, config and option and the HTTP_S policy. A click also stores its string as
 * StatisticService's click trace. flushStatistic flushes the service and resets that trace to
 * null.
 */
package com.pridatra.videoliveplatform.mainpage.base.stat;

import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.RbiCode;

import tv.panda.rbi.StatManager;
import tv.panda.rbi.factory.bean.ModeType;
import tv.panda.rbi.stat.CompoundStatInfo;
import tv.panda.statistic.StatisticParams;
import tv.panda.statistic.StatisticService;
import tv.panda.statistic.StatisticUrls;
import tv.panda.videoliveplatform.AppServices;

/**
 * 提供多种统计场景
 */
public class StatReporter {

    /**
     * Sends the stat string, then a separate h5 request when the stat's h5gid is non-empty.
     */
    public static void sendStat(AppServices appServices, CompoundStat S) {
        sendStatWithOptions(appServices, null, null, S, null, StatPolicy.HTTP_S);
        sendH5Stat(appServices, S.getH5gid());
    }

    public static void sendStatWithOptions(AppServices appServices, StatServer server, ClientConfig c, CompoundStat S,
                                           StatOption opt, StatPolicy po) {

        // Type code "40001" with a null final argument; the click path uses "40009" with an empty
        // string instead.
        appServices.getStatisticService().sendStat(appServices, S.getCompoundStatString(), "40001", null);
    }

    public static void sendClickStat(AppServices appServices, CompoundStat S) {
        sendClickStatWithOptions(appServices, null, null, S, null, StatPolicy.HTTP_S);
    }

    public static void sendClickStatWithOptions(AppServices appServices, StatServer server, ClientConfig c, CompoundStat S,
                                                StatOption opt, StatPolicy po) {
        // Steps run in this order: send with code "40009", report the click, store the same string
        // as the shared click trace, send it as an RBI behavior, then set the click state to "0".
        appServices.getStatisticService().sendStat(appServices, S.getCompoundStatString(), "40009", "");
        appServices.getStatisticService().reportClick(appServices.getApplication().getApplicationContext(), appServices);
        StatisticService.setClickTrace(S.getCompoundStatString());
        sendRbiBehavior(new StatisticParams(S.getCompoundStatString()));
        StatisticService.setClickState("0");
    }

    public static void flushStatistic(AppServices appServices, CompoundStat S) {
        flushStatisticWithOptions(appServices, null, null, S, null, StatPolicy.HTTP_S);
    }

    public static void flushStatisticWithOptions(AppServices appServices, StatServer server, ClientConfig c, CompoundStat S,
                                                 StatOption opt, StatPolicy po) {
        appServices.getStatisticService().flush(appServices.getApplication().getApplicationContext(), appServices);
        StatisticService.setClickTrace((String) null);
    }

    public static void sendEventStat(AppServices appServices, String event, CompoundStat S) {
        sendEventStatWithOptions(appServices, event, null, null, S, null, StatPolicy.HTTP_S);
    }

    public static void sendEventStatWithOptions(AppServices appServices, String event, StatServer server, ClientConfig c, CompoundStat S,
                                                StatOption opt, StatPolicy po) {
        // S may be null here, unlike in the other senders; the event then goes out with a null
        // stat string.
        appServices.getStatisticService().sendEvent(appServices, null, event, null, S != null ? S.getCompoundStatString() : null);
    }

    public static void sendRbiBehavior(CompoundStatInfo S) {
        // The RBI report goes out through xlog, so it is sent only while xlog is on.
        if (ConfigManager.isXlogEnabled()) {
            StatManager.getInstance().getReporter().report(null, null, S, RbiCode.USER_BEHAVIOR, ModeType.XLOG);
        }
    }

    public static void sendExposureStat(AppServices appServices, CompoundStat S) {
        // Exposure uses type code "10181"; BaseLiveListFragment sends it when a banner is shown.
        appServices.getStatisticService().sendStat(appServices, S.getCompoundStatString(), "10181", null);
    }

    public static void sendH5Stat(AppServices appServices, String gType) {
        if (!TextUtils.isEmpty(gType)) {
            // Whole seconds: for example, 12,345 ms gives "12".
            long currentTimeMillis = System.currentTimeMillis() / 1000L;
            StringRequest sr = new StringRequest(
                    StatisticUrls.buildH5StatUrl(appServices, gType, String.valueOf(currentTimeMillis),
                            appServices.getAppMetaInfoService().getMetaInfo()),
                    null, null);
            // Caching is off, so each hit goes over the network instead of being answered from
            // Volley's cache.
            sr.setShouldCache(false);
            appServices.getNetService().addRequest(sr, "");
        }
    }
}
