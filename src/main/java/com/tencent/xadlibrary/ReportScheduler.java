package com.tencent.xadlibrary;

import com.tencent.xadlibrary.report.PosidStats;
import com.tencent.xadlibrary.report.ReportCache;

import java.util.Map;

import org.json.JSONException;

//延时上报控制类
final class ReportScheduler {

    public ReportScheduler() {
    }

    /**
     * The holder class creates the singleton on first use of INSTANCE.
     */
    static final class InstanceHolder {
        static final ReportScheduler INSTANCE = new ReportScheduler();
    }

    static final class ReportTask extends DispatchTask {

        @Override
        void execute() {
            // Nothing is sent when the log is empty. A JSONException from buildReport skips both
            // the upload and the clearing below.
            try {
                if (!ReportManager.InstanceHolder.INSTANCE.isLogEmpty()) {//日志不为空
                    String upStr = ReportManager.InstanceHolder.INSTANCE.buildReport(2);//生成上报数据
                    TaskManager taskManager = TaskManager.InstanceHolder.INSTANCE;
                    HttpRequest request = new StringParser("https://report.example/cgi/ad/report?businessid=ad-bury");
                    request.method = "POST";
                    HttpRequest jsonRequest = request.addHeader("Content-Type", "application/json");
                    // The body is transformed before sending. The header still names JSON.
                    jsonRequest.body = DeviceUtil2.xorTransform(upStr);
                    jsonRequest.timeoutMs = 4000;
                    // Queued with no delay. The cache below is cleared as soon as the upload is
                    // queued, so a failed upload does not restore the data.
                    taskManager.scheduleTask(jsonRequest, 0L);

                    //清空日志
                    ReportCache cache = ReportManager.InstanceHolder.INSTANCE.reportCache;
                    cache.logStore.entries.clear();
                    // Per-posid entries are kept and only their counters and stats are reset to
                    // zero.
                    for (Map.Entry<String, PosidStats> entry : cache.posidStats.entrySet()) {
                        PosidStats stats = entry.getValue();
                        stats.requestCount.set(0);
                        stats.errorCount.set(0);
                        stats.requestStats.reset();
                        stats.responseStats.reset();
                        stats.exposureStats.reset();
                        stats.clickStats.reset();
                    }
                    cache.lastReport = null;
                    cache.reportCount = 0;
                    cache.startTime = 0L;
                    cache.endTime = 0L;
                }
            } catch (JSONException e) {
                e.getMessage();
            }

        }

        @Override
        void onCancel() {
        }
    }

    volatile int state = 1;
    DispatchTask pendingTask;

}
