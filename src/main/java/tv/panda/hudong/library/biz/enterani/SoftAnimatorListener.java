/*
 * Listeners that drive one queued enter-room animation from start to finish and then hand control
 * back to an XYMsgLooper. Each makes the animation view visible when the animation starts, hides
 * it when it ends and then calls handleNextMsg, so the next queued message plays only after the
 * current one is cleaned up. Every collaborator is held through a SoftReference, and each step
 * checks for a cleared reference and skips that step instead of failing. CommonFrameAnimListener
 * additionally slides a marquee view in beside the animation and slides it out before the looper
 * advances.
 */
package tv.panda.hudong.library.biz.enterani;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.giftanim.enter.AnimatorListener;
import tv.panda.hudong.library.giftanim.enter.EnterEffectAnimView;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;

/**
 * Des: Animator监听器
 */

public class SoftAnimatorListener {

    /**
     * Listener for the project's own AnimatorListener: onAnimationStart receives a bottom height
     * used to place the marquee, and onAnimationEnd stops the effect view, slides the marquee out
     * and only then advances the looper.
     */
    public static class CommonFrameAnimListener implements  AnimatorListener{

        private SoftReference<XYMsgLooper> mSoftXYMsgLooper;
        private SoftReference<EnterEffectAnimView> mSoftEnterEffectAnimView;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<View> mSoftMarqueeView;
        /**
         * "0" places the marquee just above the bottom height; any other value, including null,
         * pins it to the bottom edge of the animation view.
         */
        private String direction;
        public CommonFrameAnimListener(XYMsgLooper msgLooper, EnterEffectAnimView enterEffectAnimView,
                                       View animationView, View marqueeView, String direction) {
            mSoftXYMsgLooper = new SoftReference<>(msgLooper);
            mSoftEnterEffectAnimView = new SoftReference<>(enterEffectAnimView);
            mSoftAnimationView = new SoftReference<>(animationView);
            mSoftMarqueeView = new SoftReference<>(marqueeView);
            this.direction = direction;
        }

        @Override
        public void onAnimationStart(int bottomHeight) {
            // Without the animation view nothing is shown, not even the marquee, because its
            // position and slide distance come from that view's size.
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            mSoftAnimationView.get().setVisibility(View.VISIBLE);
            if (mSoftMarqueeView != null && mSoftMarqueeView.get() != null) {
                mSoftMarqueeView.get().setVisibility(View.VISIBLE);
                // Copies the marquee's current layout params so only the margins change, then sets
                // the copy back.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSoftMarqueeView.get().getLayoutParams());
                int marqueeViewHeight = mSoftMarqueeView.get().getHeight();
                int marqueeMarginLeft = mSoftAnimationView.get().getResources().getDimensionPixelSize(R.dimen.xy_marquee_margin_left);
                if ("0".equals(direction)) {
                    // Example: a 600 px animation view, bottomHeight 100 and a 50 px marquee give
                    // top = 450; bottomHeight 580 would give -30, which is clamped to 0.
                    int top = mSoftAnimationView.get().getHeight() - bottomHeight - marqueeViewHeight;
                    params.setMargins(marqueeMarginLeft, top < 0 ? 0 : top, 0, 0);
                } else {
                    // Here the marquee sits flush with the bottom edge, 600 - 50 = 550 in the same
                    // example, with no clamping.
                    params.setMargins(marqueeMarginLeft, mSoftAnimationView.get().getHeight() - marqueeViewHeight, 0, 0);
                }
                mSoftMarqueeView.get().setLayoutParams(params);
                int width = mSoftAnimationView.get().getWidth();
                // Slides in from one full animation-view width to the right, over 300 ms.
                ObjectAnimator.ofFloat(mSoftMarqueeView.get(), "translationX", width, 0)
                        .setDuration(300)
                        .start();
            }
        }

        @Override
        public void onAnimationEnd() {
            if (mSoftEnterEffectAnimView != null && mSoftEnterEffectAnimView.get() != null) {
                // The effect view is stopped at once, while the marquee is still sliding out.
                mSoftEnterEffectAnimView.get().stopAnim();
            }
            if (mSoftMarqueeView != null && mSoftMarqueeView.get() != null) {
                int width = mSoftMarqueeView.get().getWidth();
                // Slides out to the left by the marquee's own width, over 300 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(mSoftMarqueeView.get(), "translationX", 0, -width).
                        setDuration(300);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs after the slide-out; Android's animators also call onAnimationEnd
                        // after a cancel, so the looper still advances in that case. The animation
                        // view is hidden before the next message starts, the marquee after it.
                        if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                            mSoftAnimationView.get().setVisibility(View.INVISIBLE);
                        }
                        if (mSoftXYMsgLooper != null && mSoftXYMsgLooper.get() != null) {
                            mSoftXYMsgLooper.get().handleNextMsg();
                        }
                        if (mSoftMarqueeView != null && mSoftMarqueeView.get() != null) {
                            mSoftMarqueeView.get().setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            } else {
                if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                    mSoftAnimationView.get().setVisibility(View.INVISIBLE);
                }
                if (mSoftXYMsgLooper != null && mSoftXYMsgLooper.get() != null) {
                    mSoftXYMsgLooper.get().handleNextMsg();
                }
            }
        }
    }

    /**
     * Framework animator listener that does nothing at start and, at end, hides the animation view
     * and advances the looper.
     */
    public static class MarqueeSoftAnimatorListener implements Animator.AnimatorListener {

        private SoftReference<XYMsgLooper> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;

        public MarqueeSoftAnimatorListener(XYMsgLooper xyMsgLooper, View animationView) {
            mSoftXYMsgLooper = new SoftReference<>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<>(animationView);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                mSoftAnimationView.get().setVisibility(View.INVISIBLE);
            }
            if (mSoftXYMsgLooper != null && mSoftXYMsgLooper.get() != null) {
                mSoftXYMsgLooper.get().handleNextMsg();
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Framework animator listener that pairs a property animation with an EnterRoomFrameAnimView:
     * the frame animation starts and stops together with the animator.
     */
    public static class QixiEnterAnimSoftAnimatorListener implements Animator.AnimatorListener {

        private SoftReference<XYMsgLooper> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<EnterRoomFrameAnimView> mSoftTextureFrameAnimView;

        public QixiEnterAnimSoftAnimatorListener(XYMsgLooper xyMsgLooper, View animationView,
                                                 EnterRoomFrameAnimView textureFrameAnimView) {
            mSoftXYMsgLooper = new SoftReference<>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<>(animationView);
            mSoftTextureFrameAnimView = new SoftReference<>(textureFrameAnimView);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                mSoftAnimationView.get().setVisibility(View.VISIBLE);
            }
            if (mSoftTextureFrameAnimView != null && mSoftTextureFrameAnimView.get() != null) {
                // Started only after the view is made visible, so the first frames are not drawn
                // into a hidden view.
                mSoftTextureFrameAnimView.get().startFrameAnim();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                mSoftAnimationView.get().setVisibility(View.INVISIBLE);
            }
            if (mSoftTextureFrameAnimView != null && mSoftTextureFrameAnimView.get() != null) {
                mSoftTextureFrameAnimView.get().stopFrameAnim();
            }
            // Advanced last, after the frame animation is stopped, so the next message never
            // overlaps the current one.
            if (mSoftXYMsgLooper != null && mSoftXYMsgLooper.get() != null) {
                mSoftXYMsgLooper.get().handleNextMsg();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Framework animator listener for an EnterEffectAnimView: at start it only shows the view; at
     * end it hides it, stops the effect and advances the looper.
     */
    public static class CarEnterAnimSoftAnimatorListener implements Animator.AnimatorListener {

        private SoftReference<XYMsgLooper> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<EnterEffectAnimView> mSoftTextureFrameAnimView;

        public CarEnterAnimSoftAnimatorListener(XYMsgLooper xyMsgLooper, View animationView,
                                                EnterEffectAnimView textureFrameAnimView) {
            mSoftXYMsgLooper = new SoftReference<>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<>(animationView);
            mSoftTextureFrameAnimView = new SoftReference<>(textureFrameAnimView);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                mSoftAnimationView.get().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                mSoftAnimationView.get().setVisibility(View.INVISIBLE);
            }
            if (mSoftTextureFrameAnimView != null && mSoftTextureFrameAnimView.get() != null) {
                // The effect is not started here; only its stop is tied to this animator's end.
                mSoftTextureFrameAnimView.get().stopAnim();
            }
            if (mSoftXYMsgLooper != null && mSoftXYMsgLooper.get() != null) {
                mSoftXYMsgLooper.get().handleNextMsg();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Declares a start and stop pair for views that run a frame animation; the two methods carry
     * the same names as those called on EnterRoomFrameAnimView above.
     */
    public interface TextureFrameAnimator {

        public void startFrameAnim();

        public void stopFrameAnim();
    }
}
