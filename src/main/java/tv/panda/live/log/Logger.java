package tv.panda.live.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.d;
import com.orhanobut.logger.h;
import com.orhanobut.logger.j;

public final class Logger {

    /**
     * Stays false until init runs.
     */
    private static boolean debuggable = false;

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * debuggable is true only when the installed app carries FLAG_DEBUGGABLE; a channelId of
     * exactly "localtest" also takes the first branch below but leaves isDebuggable() false.
     */
    public static void init(Context context, String channelId) {
        boolean localtest = false;
        //判断是否为本地测试版或为内测版
        debuggable = context.getApplicationInfo() != null &&
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0;

        if (!TextUtils.isEmpty(channelId) && channelId.equals("localtest")){
            localtest = true;
        }

        // A null or empty channelId never counts as localtest.
        if (debuggable || localtest){
            d formatStrategy = j.a()
                    .a(false).a(0).a("PANDA-LOG").a();
            h.a(new AndroidLogAdapter(formatStrategy));
        }else{
            h.a();
        }
    }

    public static void debug(@NonNull String tag, @NonNull String message,@Nullable Object... args){
        h.a(tag).a(message,args);
    }

    public static void info(@NonNull String tag,@NonNull String message,@Nullable Object... args){
        h.a(tag).a(null,message,args);
    }

    public static void error(@NonNull String tag, Throwable throwable){
        h.a(tag).a(throwable, "");
    }

    public static void warn(@NonNull String tag, @NonNull String message,@Nullable Object... args){
        h.a(tag).d(message,args);
    }

    public static void verbose(@NonNull String tag, @NonNull String message,@Nullable Object... args){
        h.a(tag).c(message,args);
    }
}
