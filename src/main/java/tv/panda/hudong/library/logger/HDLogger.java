/*
 * A static facade over the orhanobut Logger, which init registers with two adapters. The logcat
 * adapter accepts tags containing "HDLOGGER", and only when isDebug is true. The disk adapter
 * accepts tags containing "HDFILE" in every build. Plain methods log under "HDLOGGER", while the F
 * variants use "HDFILE_HDLOGGER", which passes both filters, so file logs also appear in logcat in
 * debug builds. Messages logged before init reach no HDLogger adapter.
 */
package tv.panda.hudong.library.logger;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 封装日志
 */
public final class HDLogger {

    public static final String DEFAULT_TAG = "HDLOGGER";

    public static final String FILE_TAG_PREFIX = "HDFILE";

    /**
     * Set only inside the external-storage branch; if getExternalFilesDir returns null, a later
     * init call runs setup again and registers another logcat adapter.
     */
    private static boolean isInit;

    private HDLogger() {
        // Empty
    }

    /**
     * Synchronized together with isInit, so concurrent callers cannot register the adapters twice
     * once storage is available.
     */
    public static synchronized void init(Context context, final boolean isDebug) {
        if (isInit) return;
        LogcatFormatStrategy logcatStrategy = LogcatFormatStrategy.newBuilder().build();
        Logger.addLogAdapter(new AndroidLogAdapter(logcatStrategy) {
            @Override public boolean isLoggable(int priority, @Nullable String tag) {
                // isDebug is captured when init runs, so later changes to it have no effect.
                return !TextUtils.isEmpty(tag) && tag.contains(DEFAULT_TAG) && isDebug;
            }
        });

        // Returns null when external storage is unavailable; then no disk adapter is added and
        // file logging stays off.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            String parentPath = externalFilesDir.getAbsolutePath();
            char sep = File.separatorChar;
            // Log files go under "<external files dir>/logs", which is created if it is absent.
            File file = new File(parentPath + sep + "logs");
            if (!file.exists()) {
                file.mkdirs();
            }

            TxtFormatStrategy formatStrategy = TxtFormatStrategy.newBuilder()
                .dateFormat(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.CHINA))
                .folder(file.getAbsolutePath())
                .build();

            Logger.addLogAdapter(new DiskLogAdapter(formatStrategy) {
                @Override public boolean isLoggable(int priority, @Nullable String tag) {
                    // There is no isDebug check here, so file logging also runs in release builds.
                    return !TextUtils.isEmpty(tag) && tag.contains(FILE_TAG_PREFIX);
                }
            });
            isInit = true;
        }
    }

    /**
     * logcat
     */
    public static Printer t(String tag) {
        // Tag "Net" becomes "HDLOGGER_Net", which goes to logcat only.
        return Logger.t(DEFAULT_TAG + "_" + tag);
    }

    /**
     * 记录文件
     */
    public static Printer tF(String tag) {
        // Tag "Net" becomes "HDFILE_HDLOGGER_Net", which matches both adapters.
        return Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG + "_" + tag);
    }

    public static void d(String message, Object... args) {
        Logger.t(DEFAULT_TAG).d(message, args);
    }

    public static void dF(String message, Object... args) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).d(message, args);
    }

    public static void d(Object object) {
        Logger.t(DEFAULT_TAG).d(object);
    }

    public static void dF(Object object) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).d(object);
    }

    public static void e(String message, Object... args) {
        Logger.t(DEFAULT_TAG).e(message, args);
    }

    public static void eF(String message, Object... args) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).e(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Logger.t(DEFAULT_TAG).e(throwable, message, args);
    }

    public static void eF(Throwable throwable, String message, Object... args) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).e(throwable, message, args);
    }

    public static void i(String message, Object... args) {
        Logger.t(DEFAULT_TAG).i(message, args);
    }

    public static void iF(String message, Object... args) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).i(message, args);
    }

    public static void v(String message, Object... args) {
        Logger.t(DEFAULT_TAG).v(message, args);
    }

    public static void vF(String message, Object... args) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).v(message, args);
    }

    public static void w(String message, Object... args) {
        Logger.t(DEFAULT_TAG).w(message, args);
    }

    public static void wF(String message, Object... args) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).w(message, args);
    }

    public static void a(String message, Object... args) {
        // The "a" level maps to Logger.wtf (assert priority).
        Logger.t(DEFAULT_TAG).wtf(message, args);
    }

    public static void aF(String message, Object... args) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).wtf(message, args);
    }

    public static void json(String json) {
        Logger.t(DEFAULT_TAG).json(json);
    }

    public static void jsonF(String json) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).json(json);
    }

    public static void xml(String xml) {
        Logger.t(DEFAULT_TAG).xml(xml);
    }

    public static void xmlF(String xml) {
        Logger.t(FILE_TAG_PREFIX + "_" + DEFAULT_TAG).xml(xml);
    }
}
