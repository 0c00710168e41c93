/*
 * Forwards chat-connection reports to the app's statistic service, attaching the most recently set
 * video status.
 */
package com.pridatra.videoliveplatform.chat.report;

import tv.panda.dm.logic.export.IDMReport;
import tv.panda.videoliveplatform.AppServices;

public class DMReporter implements IDMReport {

    /**
     * Starts as "0" until updateVideoStatus is called; each report sends the value last set.
     */
    String videoStatus = "0";
    private AppServices pandaApp;

    public DMReporter(AppServices pandaApp) {
        this.pandaApp = pandaApp;
    }

    @Override
    public void report(String roomId, String rid, String ip, String status, String retry, String cause, String errCode) {
        // rid is passed before roomId here, the reverse of this method's parameter order.
        pandaApp.getStatisticService().reportDmConnection(pandaApp, rid, roomId, ip, status, retry, videoStatus, cause, errCode);
    }

    @Override
    public void updateVideoStatus(String vst) {
        videoStatus = vst;
    }
}
