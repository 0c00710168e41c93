package ui.system.bar.tint;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/**
 * Stand-in for the status bar tint helper library that PkChallengeSearchDialog uses (not served by
 * a registry under this name). Tints the activity's status bar through Window.setStatusBarColor
 * (API 21+) while enabled and gives the first colour back when disabled.
 */
public class StatusBarTintHelper {

    private final Window window;
    private final int originalColor;
    private boolean enabled;
    private int tintColor;

    public StatusBarTintHelper(Activity activity) {
        this.window = activity.getWindow();
        this.originalColor = Build.VERSION.SDK_INT >= 21 ? window.getStatusBarColor() : 0;
    }

    public void setTintEnabled(boolean enabled) {
        this.enabled = enabled;
        apply();
    }

    public void setTintColor(int color) {
        this.tintColor = color;
        apply();
    }

    private void apply() {
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(enabled ? tintColor : originalColor);
        }
    }
}
