package tv.panda.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of an activity's focused view.
 */
public class KeyboardUtils {

    private static View focusOf(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.getCurrentFocus();
            return view != null ? view : activity.getWindow().getDecorView();
        }
        return null;
    }

    public static void hideKeyboard(Context context) {
        View view = focusOf(context);
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context) {
        hideKeyboard(context);
    }

    public static void hideSoftKeyboard(Context context) {
        hideKeyboard(context);
    }

    public static void hide(Context context) {
        hideKeyboard(context);
    }

    public static void showKeyboard(Context context) {
        View view = focusOf(context);
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Context context) {
        showKeyboard(context);
    }
}
