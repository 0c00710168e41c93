package cn.com.dalsano.zalrivik.norvarex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

import java.util.Locale;

/**
 * A percentage that counts up from 0 to its number when started.
 */
public class RiseNumberTextView extends TextView {

    private float number;
    private long duration = 1000;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0.0f, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format(Locale.getDefault(), "%.2f%%", (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
