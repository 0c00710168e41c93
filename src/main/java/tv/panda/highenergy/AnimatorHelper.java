package tv.panda.highenergy;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * The animators of the gift slots: a horizontal slide in, a vertical move, a vertical move that
 * fades.
 */
public class AnimatorHelper {

    public static ObjectAnimator createInterpolatedAnimator(View target, float fromX, float toX, long duration, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, fromX, toX);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    public static ObjectAnimator createAnimator(View target, float fromY, float toY, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, fromY, toY);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    public static ObjectAnimator createFadeAnimator(View target, float fromY, float toY, float fromAlpha, float toAlpha, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fromY, toY),
                PropertyValuesHolder.ofFloat(View.ALPHA, fromAlpha, toAlpha));
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }
}
