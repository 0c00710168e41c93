/*
 * Writes statistics lines through the Mars xlog appender, then moves the written files to an
 * upload folder and starts XLogService to send them. init, on KitKat or later, builds the
 * LogConfig and a background HandlerThread whose handler runs flush checks: message 0 checks time
 * and size, and message 1 forces a flush. The appender opens lazily on the first log call and
 * queues a forced flush, and each log line then queues a check. init must run before log, because
 * log uses config and handler; file moves and appender calls share one lock.
 */
package tv.panda.rbi.log;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;

import tv.panda.rbi.device.FileUtils;
import tv.panda.rbi.service.XLogService;

public class XLogManager {

    private static XLogManager instance;

    private String tag = "XLogCore";
    private String logPrefix = "panda:";
    /**
     * Folder size in bytes that the log folder must reach before a timed check flushes it.
     */
    private long flushSizeThreshold = 50176;
    private long flushIntervalMs = 5 * 60 * 1000;
    /**
     * Starting at 0 makes the first timed check pass the interval test.
     */
    private long lastFlushTime = 0;
    Handler handler;
    HandlerThread thread = new HandlerThread(tag);
    private final Object lock = new Object();
    private boolean opened = false;
    LogConfig config;

    private Context appContext;
    private String logDir;
    private File logDirFile;
    private String uploadDir;
    private File uploadDirFile;

    public static XLogManager getInstance() {
        if (instance == null) {
            instance = new XLogManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (isSupported()) {
            // The config null check makes init run once; starting the same HandlerThread twice
            // would throw.
            if (config == null) {
                config = new LogConfig(context);
                this.appContext = context.getApplicationContext();
                // the folder the appender writes in, which flush moves to the upload folder
                this.logDir = config.logDir;
                this.logDirFile = new File(logDir);
                this.uploadDir = config.getUploadDir();
                this.uploadDirFile = new File(uploadDir);
                try {
                    thread.start();
                    handler = new Handler(thread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 0:
                                    flushIfNeeded();
                                    break;
                                case 1:
                                    flush(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                } catch (Throwable throwable) {
                    // config is already set, so a later init call will not retry.
                    return;
                }
            }
        }
    }

    /**
     * opened is set before appenderOpen, so an open that fails is not attempted again.
     */
    private void openAppender(LogConfig config) {
        if (config == null) {
            return;
        }
        if (opened) {
            return;
        }
        synchronized (lock) {
            opened = true;
            // xlog's native libraries (stlport_shared, marsxlog) are not loaded: its stand-in in stubs/ is Java.
            Xlog.appenderOpen(Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, config.logDir, config.cacheDir, config.namePrefix, config.publicKey);
            Xlog.setConsoleLogOpen(false);
            Xlog xlog = new Xlog();
            com.tencent.mars.xlog.Log.setLogImp(xlog);
            // The forced flush right after opening moves any files left in the log folder to the
            // upload folder.
            requestFlush();
        }
    }


    public void log(String str) {
        if (isSupported()) {
            openAppender(config);
            if (opened) {
                synchronized (lock) {
                    com.tencent.mars.xlog.Log.i(tag, logPrefix + str);
                    // The check itself runs on the handler thread, which keeps file-size work off
                    // the caller's thread.
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }


    public void requestFlush() {
        if (opened && isSupported()) {
            synchronized (lock) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Flushes the appender buffer, replaces the upload folder with the current log folder, and
     * recreates an empty log folder. Errors in these file steps are ignored, and the upload
     * service is still started, outside the lock.
     */
    private void flush(boolean isSync) {
        if (opened && isSupported()) {
            synchronized (lock) {
                Log.getImpl().appenderFlush(isSync);
                try {
                    FileUtils.deleteRecursive(uploadDir);
                    if (logDirFile.exists()) {
                        FileUtils.renameFile(logDir, uploadDir);
                    }
                    FileUtils.createDir(logDir);
                } catch (Throwable t) {
                }
            }
            XLogService.startUploadService(appContext);
        }
    }

    /**
     * Flushes only when at least five minutes have passed since the last check and the folder
     * holds at least 50176 bytes. lastFlushTime moves even when the size is too small: a 10 KB
     * folder at t=0 is not flushed, and the next size check waits until t=5 min.
     */
    private void flushIfNeeded() {
        if (opened && isSupported()) {
            if (System.currentTimeMillis() - lastFlushTime >= flushIntervalMs) {
                lastFlushTime = System.currentTimeMillis();
                if (FileUtils.getDirSize(logDirFile) >= flushSizeThreshold) {
                    flush(true);
                }
            }
        }
    }

    /**
     * KITKAT is API level 19; older devices skip logging entirely.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

}
