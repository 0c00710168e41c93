/*
 * Shows a warning text in an inflated layout that has a close button, and hides it after a given
 * number of seconds. show cancels any earlier pending hide, posts a new WarningRunnable, sets the
 * text and shows the view. dismiss, called directly or from the close button, hides the view and
 * cancels the pending hide. The runnable holds the view only weakly.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.panda.hudong.library.R;

public class WarnLittleView extends FrameLayout {
    private TextView warning_tv;

    private WarningRunnable warningRunnable;

    public WarnLittleView(@NonNull Context context) {
        super(context);
    }

    public WarnLittleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WarnLittleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.xy_warning_little_layout, this);
        // warning_tv exists only after this inflation, so show must not be called before
        // onFinishInflate.
        warning_tv = (TextView) findViewById(R.id.warning_tv);

        // The close button reuses dismiss, so tapping it also cancels the timed hide.
        findViewById(R.id.close_img).setOnClickListener(v -> dismiss());
    }

    //****************************************
    //               Public Methods
    //****************************************
    public void show(String banTitle, String banText, long banTime) {
        // Each call cancels and replaces the stored runnable, so at most one hide is pending and
        // dismiss() can cancel it.
        if (warningRunnable != null) {
            removeCallbacks(warningRunnable);
        }
        warningRunnable = new WarningRunnable(this);
        // banTime is in seconds; 1000 * banTime is a long product, so 30 gives 30000 ms.
        postDelayed(warningRunnable, 1000 * banTime);
        warning_tv.setText(banText);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // The view is hidden first, so it ends up hidden even if the timer has already run.
        setVisibility(GONE);
        if (warningRunnable != null) {
            removeCallbacks(warningRunnable);
        }
    }

    //****************************************
    //               Sub Models
    //****************************************
    private static class WarningRunnable implements Runnable {
        /**
         * Weak, so the delayed hide does not keep the view reachable after it is discarded.
         */
        private WeakReference<WarnLittleView> dialogWeakReference;

        WarningRunnable(WarnLittleView dialog) {
            dialogWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            // If the view has been collected, the hide is skipped.
            if (dialogWeakReference == null || dialogWeakReference.get() == null) {
                return;
            }
            dialogWeakReference.get().setVisibility(GONE);
        }
    }
}
