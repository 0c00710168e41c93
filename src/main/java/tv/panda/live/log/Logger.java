/*
 * Wraps the orhanobut Logger behind static helpers and decides once, in init, whether log output
 * is produced at all. init reads the app's debuggable flag into shared state and then either
 * installs a pretty-format Android adapter or clears every adapter. Every logging overload ends in
 * a tagged or untagged call on the library logger. The adapters installed by init decide whether
 * anything reaches logcat, so init must run before logging is expected to appear.
 */
package tv.panda.live.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.PrettyFormatStrategy;

public final class Logger {

    /**
     * Stays false until init runs, and afterwards reflects only the manifest debuggable flag, not
     * the local-test channel.
     */
    private static boolean debuggable = false;

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Each call with logging enabled adds one more adapter and does not clear adapters added
     * earlier.
     */
    public static void init(Context context, String channelId) {
        boolean localtest = false;
        //判断是否为本地测试版或为内测版
        debuggable = context.getApplicationInfo() != null &&
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0;

        // The channel "localtest" turns logging on even in a non-debuggable build, but it does not
        // change the value of debuggable.
        if (!TextUtils.isEmpty(channelId) && channelId.equals("localtest")){
            localtest = true;
        }

        if (debuggable || localtest){
            // A method count of 0 prints no stack frames, and every line carries the tag
            // PANDA-LOG.
            FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(false).methodCount(0).tag("PANDA-LOG").build();
            com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        }else{
            // With no adapters left, the library logger discards every message.
            com.orhanobut.logger.Logger.clearLogAdapters();
        }
    }

    /**
     * message and args are passed to the library's formatter, so message acts as a format string
     * when args are given.
     */
    public static void debug(@NonNull String tag, @NonNull String message,@Nullable Object... args){
        com.orhanobut.logger.Logger.t(tag).d(message,args);
    }

    public static void info(@NonNull String tag,@NonNull String message,@Nullable Object... args){
        com.orhanobut.logger.Logger.t(tag).i(message,args);
    }

    public static void error(@NonNull String tag, Throwable throwable){
        // The throwable is logged with an empty message text.
        com.orhanobut.logger.Logger.t(tag).e(throwable, "");
    }

    public static void warn(@NonNull String tag, @NonNull String message,@Nullable Object... args){
        com.orhanobut.logger.Logger.t(tag).w(message,args);
    }

    public static void verbose(@NonNull String tag, @NonNull String message,@Nullable Object... args){
        com.orhanobut.logger.Logger.t(tag).v(message,args);
    }

    /**
     * Returns the same flag as isDebuggable, so it is false for the localtest channel even though
     * logging is on.
     */
    public static boolean isDebug() {
        return debuggable;
    }

    public static boolean isEnabled() {
        return debuggable;
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of passing null on.
     */
    public static void d(@NonNull String tag, String message) {
        debug(tag, String.valueOf(message));
    }

    public static void i(@NonNull String tag, String message) {
        info(tag, String.valueOf(message));
    }

    public static void log(@NonNull String tag, String message, @Nullable Object... args) {
        debug(tag, String.valueOf(message), args);
    }

    public static void print(@NonNull String tag, String message) {
        debug(tag, String.valueOf(message));
    }

    /**
     * Because message is a String, this resolves to the error(String, String) overload, not the
     * Throwable one.
     */
    public static void e(@NonNull String tag, String message) {
        error(tag, message);
    }

    public static void error(String tag, String message) {
        com.orhanobut.logger.Logger.t(tag).e(String.valueOf(message));
    }

    public static void error(String message) {
        // With no explicit tag, the library's default tag is used.
        com.orhanobut.logger.Logger.e(String.valueOf(message));
    }

    /**
     * This overload and the other Throwable overloads below all delegate to error(tag, throwable).
     */
    public static void log(@NonNull String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void print(@NonNull String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void exception(@NonNull String tag, Throwable throwable) {
        error(tag, throwable);
    }

    public static void logException(@NonNull String tag, Throwable throwable) {
        error(tag, throwable);
    }
}
