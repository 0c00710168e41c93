package tv.panda.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * Global layout listener for an activity's root view that detects
 * layout events (which includes keyboard being shown or hidden).
 * We compare the visible window size with the screen height to
 * estimate if the keyboard is visible.
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Remembers the last reported state so callbacks fire only on a change, not on every layout
     * pass.
     */
    private boolean keyboardShowing;
    private Activity activity;
    private int screenHeight;
    private int bottomInset;

    public interface OnKeyboardShowListener {
        void onKeyboardShown(int showHeight);

        void onKeyboardHidden();
    }

    private OnKeyboardShowListener keyboardListener;

    public void setKeyboardShowListener(OnKeyboardShowListener keyboardShowListener) {
        this.keyboardListener = keyboardShowListener;
    }

    /**
     * KeyboardVisibilityListener constructor
     *
     * @param activity The activity whose window is observed
     */
    public KeyboardVisibilityListener(Activity activity) {
        // With a null or finishing activity the fields stay unset and onGlobalLayout does nothing.
        // Screen height is read only once here.
        if(activity!=null && !activity.isFinishing()) {
            this.activity = activity;
            // let's store screenHeight for later usage
            screenHeight = DisplayUtils.getScreenHeight(activity.getApplicationContext());
            // 虚拟导航栏高度
            bottomInset = DisplayUtils.getNavigationBarHeight(activity.getApplicationContext());
        }
    }

    // implements ViewTreeObserver.OnGlobalLayoutListener
    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        if(activity!=null && !activity.isFinishing()) {
            Rect rect = new Rect();
            // Activity 矩形区域
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int heightDiff = screenHeight - (rect.bottom - rect.top);
            // Example: a 1920 px screen with a 1100 px visible frame gives a difference of 820,
            // above 640, so the keyboard counts as shown.
            boolean isKeyboardShowing = heightDiff > screenHeight / 3; // 简单的推测键盘是否弹出出来
            if ((keyboardShowing && !isKeyboardShowing) || (!keyboardShowing && isKeyboardShowing)) {
                keyboardShowing = isKeyboardShowing;
                heightDiff = heightDiff - bottomInset; // 如果有底部导航栏要减去
                if (keyboardShowing) {
                    if (keyboardListener != null) {
                        // Passes the bottom edge of the visible frame, not the keyboard height.
                        keyboardListener.onKeyboardShown(rect.bottom);
                    }
                } else {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardHidden();   // keyboard probably just became hidden
                    }
                }
            }
        }
    }
}
