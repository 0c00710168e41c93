/*
 * Small view helpers: dp-to-pixel conversion, showing the soft keyboard for a view, and building a
 * rectangle drawable with an optional fill, an optional 1 dp stroke and a corner radius.
 */
package tv.panda.live.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtil {

  /**
   * The result is truncated toward zero: 1 dp at density 1.5 is 1.5, returned as 1. A null context
   * gives 0.
   */
  public static int dip2px(Context context, float dipValue) {
    if (context == null) {
      return 0;
    }
    float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
        context.getResources().getDisplayMetrics());
    return (int) scale;
  }

  /**
   * context must be non-null whenever view is non-null.
   */
  public static void showKeyboard(Context context, View view) {
    if (null == view) return;
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    imm.showSoftInput(view, 0);
  }

  /**
   * Passing -1 for either color skips that part. Opaque white is also -1 as an int, so it can't be
   * used as a color here. radius is used as pixels and is not converted from dp.
   */
  @SuppressLint("WrongConstant")
  public static GradientDrawable createRoundDrawable(Context context, int contentColor,
      int strokeColor, int radius) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setGradientType(GradientDrawable.RECTANGLE);
    if (contentColor != -1) {
      drawable.setColor(contentColor);
    }
    if (strokeColor != -1) {
      drawable.setStroke(dip2px(context, 1),
          strokeColor);
    }
    drawable.setCornerRadius(radius);
    return drawable;
  }
}
