/*
 * Holds a single scheduler instance and a task that uploads the accumulated report log. ReportTask
 * builds the payload from ReportManager and queues an encoded JSON POST on the TaskManager. It
 * then zeroes the counters in the shared ReportEvent, so each upload carries only the events
 * recorded since the previous one.
 */
package com.tencent.xadlibrary;

import com.tencent.xadlibrary.report.PosidStats;
import com.tencent.xadlibrary.report.ReportEvent;

import java.util.Map;

import org.json.JSONException;

//延时上报控制类
final class ReportScheduler {

    public ReportScheduler() {
    }

    /**
     * Holder class: INSTANCE is built when the holder is first accessed, and class initialization
     * guarantees that happens once.
     */
    static final class InstanceHolder {
        static final ReportScheduler INSTANCE = new ReportScheduler();
    }

    static final class ReportTask extends DispatchTask {

        @Override
        void execute() {
            try {
                if (!ReportManager.ManagerHolder.INSTANCE.isLogEmpty()) {//日志不为空
                    // Runs only when ReportManager holds logged data; an empty log sends nothing
                    // and resets nothing.
                    String upStr = ReportManager.ManagerHolder.INSTANCE.buildReport(2);//生成上报数据
                    TaskManager taskManager = TaskManager.Holder.instance;
                    HttpRequest request = new StringParser("https://report.example/cgi/ad/report?businessid=ad-bury");
                    request.method = "POST";
                    HttpRequest jsonRequest = request.addHeader("Content-Type", "application/json");
                    jsonRequest.body = DeviceUtil2.encodeBody(upStr);
                    jsonRequest.timeoutMs = 4000;
                    // Delay 0 queues the upload at once; the counters below are reset right after
                    // queuing, independent of the upload's outcome.
                    taskManager.scheduleTask(jsonRequest, 0L);

                    //清空日志
                    ReportEvent report = ReportManager.ManagerHolder.INSTANCE.report;
                    report.info.counter.clear();
                    for (Map.Entry<String, PosidStats> entry : report.xadAds.entrySet()) {
                        PosidStats stats = entry.getValue();
                        stats.exposureCount.set(0);
                        stats.clickCount.set(0);
                        stats.sspReqCodes.clear();
                        stats.sspExposureCodes.clear();
                        stats.sspClickReqCodes.clear();
                        stats.sspThirdPartyExposureCodes.clear();
                    }
                    report.portraitTime = 0L;
                    report.landscapeTime = 0L;
                }
            } catch (JSONException e) {
                e.getMessage();
            }

        }

        @Override
        void onComplete() {
        }
    }

    volatile int state = 1;
    DispatchTask pendingTask;

}
