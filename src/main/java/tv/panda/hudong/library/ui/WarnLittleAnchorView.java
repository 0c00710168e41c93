/*
 * Shows a warning text in a layout inflated into this frame and hides it again after a given
 * number of seconds. show cancels any pending hide, posts a new WarningRunnable, sets the text and
 * makes the view visible. dismiss hides the view at once and cancels the pending hide. The
 * runnable reaches the view through a weak reference.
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

public class WarnLittleAnchorView extends FrameLayout {
    private TextView warning_tv;

    private WarningRunnable warningRunnable;

    public WarnLittleAnchorView(@NonNull Context context) {
        super(context);
    }

    public WarnLittleAnchorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WarnLittleAnchorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // warning_tv is found only here, so show works only after the view has finished inflating
        // from XML.
        inflate(getContext(), R.layout.xy_anchor_warning_little_layout, this);
        warning_tv = (TextView) findViewById(R.id.warning_tv);
    }

    //****************************************
    //               Public Methods
    //****************************************
    public void show(String banTitle, String banText, long banTime) {
        // Each call cancels any earlier pending hide and replaces the stored runnable, so only
        // one hide is pending at a time.
        if (warningRunnable != null) {
            removeCallbacks(warningRunnable);
        }
        warningRunnable = new WarningRunnable(this);
        // banTime is in seconds and is multiplied as a long: 5 gives 5000 ms.
        postDelayed(warningRunnable, 1000 * banTime);
        warning_tv.setText(banText);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        // The view is hidden before the timer is cancelled, so it ends up hidden whether or not
        // the timer had already fired.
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
         * Weak, so a posted hide does not keep a discarded view reachable.
         */
        private WeakReference<WarnLittleAnchorView> dialogWeakReference;

        WarningRunnable(WarnLittleAnchorView dialog) {
            dialogWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            // If the view has already been collected, there is nothing to hide.
            if (dialogWeakReference == null || dialogWeakReference.get() == null) {
                return;
            }
            dialogWeakReference.get().setVisibility(GONE);
        }
    }
}
