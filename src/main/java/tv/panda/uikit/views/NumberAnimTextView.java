package tv.panda.uikit.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts its number up from zero to the number set, over the set duration; text that is not a
 * whole number is shown as it is.
 */
public class NumberAnimTextView extends TextView {

    private long duration = 1000;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setNumberString(String number) {
        if (animator != null) {
            animator.cancel();
        }
        final long target;
        try {
            target = Long.parseLong(number.trim());
        } catch (RuntimeException e) {
            setText(number);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                setText(String.valueOf(fraction >= 1f ? target : (long) (target * (double) fraction)));
            }
        });
        setText("0");
        animator.start();
    }
}
