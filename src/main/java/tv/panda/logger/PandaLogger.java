/*
 * Sends tag-and-message log calls to the com.orhanobut Logger library, but only when the app's
 * manifest meta-data sets IS_USE_LOG to 1. The constructor reads that flag once, initLogger then
 * either installs a pretty-format Android adapter or clears all adapters, and each log method
 * checks the same flag again before writing.
 */
package tv.panda.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import tv.panda.videoliveplatform.api.LogService;

public class PandaLogger implements LogService {

    private boolean logEnabled = false;
    private Context context;
    public PandaLogger(Context context) {
        this.context = context;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // If the manifest has no meta-data bundle, metaData is null and the
                // NullPointerException is swallowed below, so any failure or a missing key leaves
                // logging off.
                logEnabled = (appInfo.metaData.getInt("IS_USE_LOG") == 1);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void initLogger() {
        if (logEnabled) {
            // methodCount(0) and showThreadInfo(false) keep each entry to the message itself,
            // under the base tag PANDA-LOG.
            FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(0).tag("PANDA-LOG").build();
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        } else {
            Logger.clearLogAdapters();
        }
    }

    @Override
    public void logError(String tag, String log) {
        if (this.logEnabled) {
            // Logger.t sets the tag for this single call only.
            Logger.t(tag).e(log);
        }
    }

    @Override
    public void logDebug(String tag, String log) {
        if (this.logEnabled) {
            Logger.t(tag).d((Object) log);
        }
    }

    @Override
    public void logInfo(String tag, String log) {
        if (this.logEnabled) {
            Logger.t(tag).i(log, new Object[0]);
        }
    }

    /** Logger writes each line as it comes, so nothing is held back. */
    @Override
    public void flush() {
    }
}
