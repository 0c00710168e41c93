/*
 * Fires tracking requests for an ad's exposure or click by walking its Monitor list and handing
 * each URL, with its isNeedAdmaster flag, to SendMonitorUtil.
 */
package cn.com.dalsano.zalrivik.norvarex.util.monitorutil;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.util.List;

public class CommonMonitorUtil {

    public static void exposureMonitor(Context mContext, List<Monitor> exposureMonitors) {
        // A null or empty list is logged and ignored.
        if (exposureMonitors == null || exposureMonitors.isEmpty()) {
            NorvarexLog.info("曝光监测链接为null");
            return;
        }
        // The try wraps the whole loop, so the first exception skips the remaining monitors and is
        // reported through the platform's report hook instead of being thrown.
        try {
            for (Monitor monitor : exposureMonitors) {
                boolean needAdmaster = monitor.isNeedAdmaster();
                String exposureUrl = monitor.getExposureMontiorUrl();
                SendMonitorUtil.sendMonitor(mContext, exposureUrl, needAdmaster);
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report("MonitorUtil", e);
        }
    }

    public static void clickMonitor(Context mContext, List<Monitor> clickMonitors) {
        if (clickMonitors == null || clickMonitors.isEmpty()) {
            NorvarexLog.info("点击监测链接为null");
            return;
        }
        try {
            // Same flow as exposureMonitor, but each monitor contributes its click URL.
            for (Monitor clickMonitor : clickMonitors) {
                String clickUrl = clickMonitor.getClickMonitorUrl();
                boolean needAdmaster = clickMonitor.isNeedAdmaster();
                SendMonitorUtil.sendMonitor(mContext, clickUrl, needAdmaster);
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report("MonitorUtil", e);
        }
    }
}
