/*
 * Detects the soft keyboard by comparing the window's visible frame with the screen height on each
 * global layout. The listener is told only when the shown or hidden state flips.
 */
package tv.panda.live.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

  private Activity activity;
  private boolean keyboardShowing;
  private int bottomOffset;
  private int screenHeight;
  private OnKeyboardShowListener showListener;

  public void setKeyboardShowListener(OnKeyboardShowListener listener) {
    this.showListener = listener;
  }

  /**
   * If the activity is null or finishing, nothing is stored and onGlobalLayout ignores every later
   * call.
   */
  public KeyboardVisibilityListener(Activity activity) {
    if (activity != null && !activity.isFinishing()) {
      this.activity = activity;
      screenHeight = DensityUtils.getScreenHeight(activity.getApplicationContext());
      bottomOffset = DensityUtils.getBottomOffset(activity.getApplicationContext());
    }
  }

  @Override public void onGlobalLayout() {
    if (activity == null || activity.isFinishing()) return;
    Rect rect = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

    // The keyboard counts as shown when more than a third of the screen is covered. For example, a
    // 1920 screen with a visible frame of 1000 gives 920, which is more than 640.
    int heightDiff = screenHeight - (rect.bottom - rect.top);
    boolean isKeyboardShowing = heightDiff > screenHeight / 3;

    boolean statusChanged =
        (keyboardShowing && !isKeyboardShowing) || (!keyboardShowing && isKeyboardShowing);
    if (!statusChanged) {
      return;
    }
    keyboardShowing = isKeyboardShowing;
    // The reported height subtracts bottomOffset, which is measured once at construction. With an
    // offset of 120, a covered height of 920 is reported as 800.
    heightDiff -= bottomOffset;
    if (keyboardShowing) {
      if (showListener != null) showListener.onKeyboardShown(heightDiff);
    } else {
      if (showListener != null) showListener.onKeyboardHidden();
    }
  }

  public interface OnKeyboardShowListener {
    void onKeyboardShown(int keyboardHeight);

    void onKeyboardHidden();
  }
}
