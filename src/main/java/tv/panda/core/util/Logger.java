/*
 * Static wrappers over android.util.Log that prefix each tag with the calling thread's name.
 */
package tv.panda.core.util;

import android.util.Log;

public class Logger {

    public static void verbose(String tag, String message){
        Log.v(buildTag(tag), message);
    }

    public static void debug(String tag, String message){
        Log.d(buildTag(tag), message);
    }

    public static void info(String tag, String message){
        Log.i(buildTag(tag), message);
    }

    public static void error(String tag, String message) {
        Log.e(buildTag(tag), message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(buildTag(tag), message, throwable);
    }

    private static String buildTag(String tag){
        // For tag "Net" logged from the main thread this gives "Thread{main}/Net".
        return "Thread{" + Thread.currentThread().getName() + "}/" + tag;
    }
}
