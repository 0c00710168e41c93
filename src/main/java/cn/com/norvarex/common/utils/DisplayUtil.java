package cn.com.norvarex.common.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * The name the anchor, goods and wallet views use for {@link UiUtils}, with their own spellings.
 */
public class DisplayUtil extends UiUtils {

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static int getTextWidth(TextView textView) {
        return (int) textView.getPaint().measureText(textView.getText().toString());
    }
}
