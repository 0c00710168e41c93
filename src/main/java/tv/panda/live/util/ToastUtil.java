/*
 * Shows short messages through one shared static Toast. Each show method first cancels the
 * previous toast, so rapid calls replace the visible message instead of queuing behind it.
 */
package tv.panda.live.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类
 */

public class ToastUtil {
    /**
     * Holds the most recently shown toast, so the next call can cancel it.
     */
    private static Toast toast = null;

    public static boolean toastEnabled = true;


    public static void showToast(Context context, String msg) {

        if (toast != null) {
            toast.cancel();
        }

        // Built with the application context, so the static field never holds an Activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);

        toast.show();
    }


    public static void showToastRes(Context context, int resId) {
        if (toast != null) {
            toast.cancel();
        }

        // Resolves the string resource through the caller's context before creating the toast.
        toast = Toast.makeText(context.getApplicationContext(), context.getString(resId), Toast.LENGTH_SHORT);

        toast.show();
    }

    public static void showToastDuration(Context context, String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }

        // duration is passed straight to makeText, for example Toast.LENGTH_LONG.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);

        toast.show();

    }

}
