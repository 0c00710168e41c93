package tv.panda.live.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard and finishing helpers for an activity.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void closeSoftInput(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Hides the keyboard before the activity leaves the screen.
     */
    public static void beforeExit(Activity activity) {
        hideSoftInput(activity);
    }

    public static void finishCurrent(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            hideSoftInput(activity);
            activity.finish();
        }
    }
}
