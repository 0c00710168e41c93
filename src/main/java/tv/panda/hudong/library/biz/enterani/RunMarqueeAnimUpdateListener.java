package tv.panda.hudong.library.biz.enterani;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Per-frame callback that hands the two bounds, the params object and the view to a static layout
 * method; it holds no layout instance.
 */
final class RunMarqueeAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final int startValue;
    private final int endValue;
    /**
     * Stored by reference, so each frame works on the same params object that was passed in.
     */
    private final ViewGroup.LayoutParams params;
    private final View view;

    private RunMarqueeAnimUpdateListener(int startValue, int endValue, ViewGroup.LayoutParams layoutParams, View view) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.params = layoutParams;
        this.view = view;
    }

    private static ValueAnimator.AnimatorUpdateListener create(int startValue, int endValue,
            ViewGroup.LayoutParams layoutParams, View view) {
        return new RunMarqueeAnimUpdateListener(startValue, endValue, layoutParams, view);
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(int startValue, int endValue,
            ViewGroup.LayoutParams layoutParams, View view) {
        return new RunMarqueeAnimUpdateListener(startValue, endValue, layoutParams, view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        GiftMarqueeLayout._lambda$runMarqueeAnim$36(this.startValue, this.endValue, this.params, this.view, valueAnimator);
    }
}
