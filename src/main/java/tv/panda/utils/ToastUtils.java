package tv.panda.utils;

import android.content.Context;

/**
 * Short toasts, one at a time (see {@link ToastUtil}).
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        ToastUtil.show(context, text);
    }

    public static void show(Context context, int resId) {
        ToastUtil.show(context, resId);
    }

    public static void showShort(Context context, int resId) {
        ToastUtil.show(context, resId);
    }

    public static void showMessage(Context context, String text) {
        ToastUtil.show(context, text);
    }
}
