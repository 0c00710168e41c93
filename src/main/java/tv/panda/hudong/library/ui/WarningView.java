/*
 * Shows a warning line built from a title and a text and hides it after a given number of seconds.
 * show cancels the previously posted hide, posts a new WarningRunnable, fills the text from a
 * formatted string resource and makes the view visible. Only the timer hides it, through a weak
 * reference to the view.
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

public class WarningView extends FrameLayout {
    private TextView warning_tv;
    private WarningRunnable warningRunnable;

    public WarningView(@NonNull Context context) {
        super(context);
    }

    public WarningView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WarningView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.xy_anchor_warning_layout, this);
        // show depends on warning_tv, which is set only after this inflation.
        warning_tv = (TextView) findViewById(R.id.warning_tv);
    }

    //****************************************
    //               Public Methods
    //****************************************
    public void show(String banTitle, String banText, long banTime) {
        // Any earlier pending hide is cancelled, so only the latest one runs. banTime is in
        // seconds and is converted to milliseconds as a long.
        removeCallbacks(warningRunnable);
        warningRunnable = new WarningRunnable(this);
        postDelayed(warningRunnable, 1000 * banTime);
        // Both banTitle and banText are passed as format arguments to the xy_anchor_warning_txt
        // string resource.
        warning_tv.setText(getContext().getString(R.string.xy_anchor_warning_txt, banTitle, banText));
        setVisibility(VISIBLE);
    }

    //****************************************
    //               Sub Models
    //****************************************
    private static class WarningRunnable implements Runnable {
        /**
         * Weak, so the pending hide does not keep the view reachable.
         */
        private WeakReference<WarningView> dialogWeakReference;

        WarningRunnable(WarningView dialog) {
            dialogWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            // If the view has been collected, there is nothing to hide.
            if (dialogWeakReference == null || dialogWeakReference.get() == null) {
                return;
            }
            dialogWeakReference.get().setVisibility(GONE);
        }
    }
}
