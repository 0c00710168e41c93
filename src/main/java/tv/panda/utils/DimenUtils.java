package tv.panda.utils;

import android.content.Context;

/**
 * dp to px.
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }
}
