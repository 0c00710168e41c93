package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Tencent Mars xlog (a native logger that no registry serves): only the members the
 * app calls. Lines go to a plain text file "PREFIX.log" in the log folder given to appenderOpen.
 */
public class Xlog {
    public static final int LEVEL_INFO = 2;
    public static final int AppednerModeAsync = 0;

    private static File sFile;
    private static boolean sConsole;

    public static void appenderOpen(int level, int mode, String logDir, String cacheDir, String namePrefix, String pubKey) {
        File dir = new File(logDir);
        dir.mkdirs();
        sFile = new File(dir, (namePrefix == null || namePrefix.isEmpty() ? "xlog" : namePrefix) + ".log");
    }

    public static void setConsoleLogOpen(boolean open) {
        sConsole = open;
    }

    synchronized void write(String tag, String msg) {
        if (sConsole) {
            android.util.Log.i(tag, msg);
        }
        if (sFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(sFile, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + " " + msg + "\n");
        } catch (IOException e) {
            // the log folder went away
        }
    }

    /**
     * Every line is written at once, so there is nothing left to flush.
     */
    public void appenderFlush(boolean isSync) {
    }
}
