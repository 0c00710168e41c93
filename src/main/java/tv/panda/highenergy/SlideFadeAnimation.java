/*
 * Implements the gift animation strategy with an enter that matches the overshoot slide and an
 * exit that adds a second value range. Entering runs an animator on the item view from minus the
 * layout width to 0 under an overshoot curve, and notifies the layout twice. Exiting runs a fade
 * animator on the whole layout, followed by an animator whose start and end are both 0.
 */
package tv.panda.highenergy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.animation.OvershootInterpolator;

/**
 * <h3>说明</h3>
 * Slide + Fade
 */
public class SlideFadeAnimation implements GiftAnimationStrategy {

    private static final String TAG = SlideFadeAnimation.class.getSimpleName();

    /**
     * Starts the set before returning it. onEnterAnimationStart arrives through the listener when
     * the animator starts; afterEnterAnimationStart is called directly once start() returns.
     */
    @Override
    public AnimatorSet playEnter(final HighEnergyFrameLayout highEnergyFrameLayout, GiftViewHolder viewHolder) {

        // 进入动画
        final ObjectAnimator viewEnterAnimator = AnimatorHelper.createInterpolatedAnimator(viewHolder.getItemView(),
                -highEnergyFrameLayout.getWidth(),
                0.0F,
                300,
                new OvershootInterpolator(0.82F));

        viewEnterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                highEnergyFrameLayout.onEnterAnimationStart();
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(viewEnterAnimator);
        animatorSet.start();

        highEnergyFrameLayout.afterEnterAnimationStart();

        return animatorSet;
    }

    @Override
    public AnimatorSet playExit(HighEnergyFrameLayout highEnergyFrameLayout, GiftViewHolder viewHolder) {
        Log.d(TAG, "exit---->");
        Log.d(TAG, "highEnergyFrameLayout.getWidth():" + highEnergyFrameLayout.getWidth());
        Log.d(TAG, "highEnergyFrameLayout.getHeight():" + highEnergyFrameLayout.getHeight());

        // 高度无效时使用默认值100
        int heightTrue = highEnergyFrameLayout.getHeight() > 0 ? highEnergyFrameLayout.getHeight() : 100;
        // With a layout height of 300, heightTrue is 300 and the exit goes from 0 to -300; a
        // height of 0 or less falls back to 100, giving -100.
        Log.d(TAG, "heightTrue:" + heightTrue);

        // createFadeAnimator takes the 0 to minus heightTrue pair plus a 1.0 to 0.0 pair, with 500
        // and 0 last, all applied to the layout rather than the item view.
        Log.d(TAG, "exit---->");

        // 移除的动画
        ObjectAnimator viewExitAnimator = AnimatorHelper.createFadeAnimator(highEnergyFrameLayout,
                0.0F,
                -heightTrue,
                1.0F, 0.0F,
                500,
                0);
        // Start and end are both 0 with 0 and 0 trailing, so this animator sets the layout's value
        // back to 0 after the exit.
        ObjectAnimator viewResetAnimator = AnimatorHelper.createAnimator(highEnergyFrameLayout,
                0.0F, 0.0F,
                0, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        // after(viewExitAnimator) gives the same order as before() in OvershootSlideAnimation: the
        // reset starts only when the exit has ended.
        animatorSet.play(viewResetAnimator).after(viewExitAnimator);
        animatorSet.start();
        return animatorSet;
    }

}
