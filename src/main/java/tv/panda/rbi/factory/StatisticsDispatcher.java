/*
 * Routes one statistics record to a sink chosen by the Builder's mode: a FileDataService intent
 * that saves with a size limit, a FileDataService upload intent, an xlog line, or a
 * StatisticsService HTTP intent, which is the default. The three service paths first merge
 * DeviceInfo's parameters into the caller's map through attachParams and send that map under
 * "service_data". The xlog path writes only the caller's map as a query string. Builder holds the
 * mode and derives the log directory from the app cache dir.
 */
package tv.panda.rbi.factory;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import tv.panda.rbi.device.DeviceInfo;
import tv.panda.rbi.factory.bean.ModeType;
import tv.panda.rbi.log.XLogManager;
import tv.panda.rbi.service.FileDataService;
import tv.panda.rbi.service.StatisticsService;
import tv.panda.rbi.util.MapUtils;

public class StatisticsDispatcher {

    Builder builder;

    private StatisticsDispatcher(Builder builder) {
        this.builder = builder;
    }

    /**
     * A null context drops the record with no error; any mode that is not one of the three file or
     * xlog modes falls through to HTTP.
     */
    public void dispatch(Context context, String url, HashMap<String, String> params) {
        if (context == null) {
            return;
        }
        switch (builder.mode) {
            case FILE_SAVE:
                saveFileData(context, url, params);
                break;
            case FILE_UPLOAD:
                sendFileUpload(context, url, params);
                break;
            case XLOG:
                logToXlog(context, url, params);
                break;
            case HTTP:
            default:
                sendHttp(context, url, params);
                break;
        }
    }

    private void sendFileUpload(Context context, String url, HashMap<String, String> params) {
        Intent fileDataServiceIntent = new Intent(context, FileDataService.class);
        fileDataServiceIntent.setAction("action_upload_data_save");
        fileDataServiceIntent.putExtra("filedata_service_file", this.builder.logDir);
        fileDataServiceIntent.putExtra("service_url", url);
        attachParams(fileDataServiceIntent, params);
        StatisticsService.startServiceSafely(context, fileDataServiceIntent);
    }

    /**
     * Unlike sendFileUpload, this save action also passes the 2048 maxDataSize limit to the
     * service.
     */
    private void saveFileData(Context context, String url, HashMap<String, String> params) {
        Intent fileDataServiceIntent = new Intent(context, FileDataService.class);
        fileDataServiceIntent.setAction("action_upload_data_save_max_size");
        fileDataServiceIntent.putExtra("filedata_service_file", this.builder.logDir);
        fileDataServiceIntent.putExtra("filedata_service_data_size", builder.maxDataSize);
        fileDataServiceIntent.putExtra("service_url", url);
        attachParams(fileDataServiceIntent, params);
        StatisticsService.startServiceSafely(context, fileDataServiceIntent);
    }

    /**
     * Device parameters are not added here, and the url is not used.
     */
    private void logToXlog(Context context, String url, HashMap<String, String> params) {
        String content = MapUtils.toQueryString(params);
        XLogManager.getInstance().log(content);
    }

    private void sendHttp(Context context, String url, HashMap<String, String> params) {
        Intent statisticsServiceIntent = new Intent(context, StatisticsService.class);
        statisticsServiceIntent.putExtra("service_type", 4);
        statisticsServiceIntent.putExtra("service_url", url);
        attachParams(statisticsServiceIntent, params);
        StatisticsService.startServiceSafely(context, statisticsServiceIntent);
    }

    /**
     * Refresh reloads device data only if DeviceInfo.init stored a context earlier. putAll changes
     * the caller's map, and device keys overwrite caller keys with the same name. Any exception is
     * swallowed, so the intent is still sent with just the caller's parameters.
     */
    private Intent attachParams(Intent intent, HashMap<String, String> params) {
        try {
            if (!DeviceInfo.getInstance().isInitialized()) {
                DeviceInfo.getInstance().refresh();
            }

            Map deviceParams = DeviceInfo.getInstance().getParams();
            params.putAll(deviceParams);
        } catch (Exception e) {
        }

        intent.putExtra("service_data", params);
        return intent;
    }


    public final static class Builder {
        ModeType mode = ModeType.HTTP;
        long batchSize = 512;
        long intervalMs = 60 * 1000;

        String logFolder = "log";
        String logDir;
        private final long maxDataSize = 2048;

        public Builder(Context context) {
            // With the default folder this gives "<app cache dir>/log/log".
            logDir = context.getApplicationContext().getCacheDir() + "/log/" + logFolder;
        }

        public Builder setMode(ModeType mode) {
            this.mode = mode;
            return this;
        }


        public StatisticsDispatcher build() {
            return new StatisticsDispatcher(this);
        }
    }

}
