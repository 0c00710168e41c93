package tv.panda.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 吐司工具类: one shared toast, a new message replaces the one on screen.
 */
public class ToastUtil {

    protected static Toast sToast;

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void show(Context context, String text, int duration) {
        Toast toast = make(context, text, duration);
        if (toast != null) {
            toast.show();
        }
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showCenter(Context context, String text) {
        Toast toast = make(context, text, Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showCenter(Context context, int resId) {
        if (context != null) {
            showCenter(context, context.getString(resId));
        }
    }

    /**
     * Shows the message just below the given anchor view; type 1 success, 2 failure, 3 notice
     * (a failure stays longer).
     */
    public static void showTop(Context context, View anchor, String text, int type) {
        Toast toast = make(context, text, type == 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (toast == null) {
            return;
        }
        int y = 0;
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            y = location[1] + anchor.getHeight();
        }
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        toast.show();
    }

    private static Toast make(Context context, String text, int duration) {
        if (context == null || text == null || text.length() == 0) {
            return null;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        return sToast;
    }
}
