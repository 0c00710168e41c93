/*
 * Writes tagged log lines to the Android log under one fixed tag, filtered by a shared static bit
 * mask. Each public debug, info, warn and error overload first checks its level bit. Format-style
 * overloads then pass fmt and args through formatString. Every path then goes through
 * formatMessage, which adds the caller's class label and, when a Throwable is given, its stack
 * trace, before printLog hands the text to Log.println. The mask is global, so setLogLevel affects
 * all callers at once.
 */
package com.ksyun.pp.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class KcgLogger {
    private static final String LOG_TAG = "kcgsdk";

    /**
     * Bit flags tested against logLevel; a level prints only when its bit is set in the mask.
     */
    private static final int DEBUG = 0x01;
    private static final int INFO = 0x02;
    private static final int WARN = 0x04;
    private static final int ERROR = 0x08;

    /**
     * The default mask 0x1e has bits 0x02, 0x04 and 0x08 set but not 0x01, so info, warn and error
     * print while debug stays silent until setLogLevel sets bit 0x01.
     */
    private static int logLevel = 0x1e;

    /**
     * Replaces the whole mask rather than adding bits; for example setLogLevel(0x09) enables only
     * debug and error, and 0 silences every level.
     */
    public static final void setLogLevel(int level) {
        logLevel = level;
    }

    public static final void debug(String loggedClass, String msg) {
        if ((logLevel & DEBUG) != 0) {
            printLog(Log.DEBUG, LOG_TAG, formatMessage(loggedClass, msg, null));
        }
    }

    public static final void debug(String loggedClass, String fmt, Object... args) {
        // The null Throwable makes this call resolve to the four-argument overload, so the message
        // is formatted with no stack trace appended.
        debug(loggedClass, null, fmt, args);
    }

    public static final void debug(String loggedClass, Throwable throwable, String fmt, Object... args) {
        if ((logLevel & DEBUG) != 0) {
            String msg = formatString(fmt, args);
            printLog(Log.DEBUG, LOG_TAG, formatMessage(loggedClass, msg, throwable));
        }
    }

    public static final void info(String loggedClass, String msg) {
        if ((logLevel & INFO) != 0) {
            printLog(Log.INFO, LOG_TAG, formatMessage(loggedClass, msg, null));
        }
    }

    public static final void info(String loggedClass, String fmt, Object... args) {
        info(loggedClass, null, fmt, args);
    }

    public static final void info(String loggedClass, Throwable throwable, String fmt, Object... args) {
        if ((logLevel & INFO) != 0) {
            String msg = formatString(fmt, args);
            printLog(Log.INFO, LOG_TAG, formatMessage(loggedClass, msg, throwable));
        }
    }

    public static final void warn(String loggedClass, String msg) {
        if ((logLevel & WARN) != 0) {
            printLog(Log.WARN, LOG_TAG, formatMessage(loggedClass, msg, null));
        }
    }

    /**
     * Chosen over the varargs overload when the third argument is a Throwable, so its stack trace
     * is appended rather than treated as a format argument.
     */
    public static final void warn(String loggedClass, String msg, Throwable throwable) {
        if ((logLevel & WARN) != 0) {
            printLog(Log.WARN, LOG_TAG, formatMessage(loggedClass, msg, throwable));
        }
    }

    public static final void warn(String loggedClass, String fmt, Object... args) {
        warn(loggedClass, null, fmt, args);
    }

    public static final void warn(String loggedClass, Throwable throwable, String fmt, Object... args) {
        if ((logLevel & WARN) != 0) {
            String msg = formatString(fmt, args);
            printLog(Log.WARN, LOG_TAG, formatMessage(loggedClass, msg, throwable));
        }
    }

    public static final void error(String loggedClass, String msg) {
        if ((logLevel & ERROR) != 0) {
            printLog(Log.ERROR, LOG_TAG, formatMessage(loggedClass, msg, null));
        }
    }

    public static final void error(String loggedClass, String msg, Throwable throwable) {
        if ((logLevel & ERROR) != 0) {
            printLog(Log.ERROR, LOG_TAG, formatMessage(loggedClass, msg, throwable));
        }
    }

    public static final void error(String loggedClass, String fmt, Object... args) {
        error(loggedClass, null, fmt, args);
    }

    public static final void error(String loggedClass, Throwable throwable, String fmt, Object... args) {
        if ((logLevel & ERROR) != 0) {
            String msg = formatString(fmt, args);
            printLog(Log.ERROR, LOG_TAG, formatMessage(loggedClass, msg, throwable));
        }
    }

    private static final void printLog(int priority, String logTag, String msg) {
        Log.println(priority, logTag, msg);
    }

    /**
     * Returns "[loggedClass] msg"; with a Throwable the trace follows on a new line, or replaces
     * msg entirely when msg is empty.
     */
    private static final String formatMessage(String loggedClass, String msg, Throwable throwable) {
        if (throwable != null)
            if (StringUtils.isEmpty(msg))
                msg = stackTraceToString(throwable);
            else
                msg = msg + "\n" + stackTraceToString(throwable);
        return "[" + loggedClass + "] " + msg;
    }

    private static String formatString(String fmt, Object... args) {
        try {
            // Turning %d and %f into %s lets a mismatched argument type still format; for example
            // "took %d ms" with the String "12" gives "took 12 ms".
            String msg = fmt.replaceAll("%d", "%s").replaceAll("%f", "%s");
            msg = String.format(msg, args);
            return msg;
        } catch (Exception e) {
            // This resolves to the two-string error overload, which never calls formatString, so a
            // formatting failure cannot recurse.
            error("Log", "formatString failed. " + e.toString());
        }

        // Fall back to the raw format followed by the arguments
        String msg = fmt;
        // Example: "%s %s" with the single argument 1 fails to format and yields "%s %s, 1".
        if (args != null)
            for (Object arg : args)
                msg += ", " + arg;
        return msg;
    }

    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }
        // Walks the cause chain without using it.
        for (Throwable t = e; t != null; t = t.getCause())
            ;
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter, false);
        e.printStackTrace(printWriter);
        // Flushing moves any text still buffered in the PrintWriter into the StringWriter before
        // it is read.
        printWriter.flush();
        return stringWriter.toString();
    }
}
