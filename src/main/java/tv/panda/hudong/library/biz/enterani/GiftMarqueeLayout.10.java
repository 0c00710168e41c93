package tv.panda.hudong.library.biz.enterani;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;

/**
 * 入场动画layout 控制多个动画layout
 */

public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {

    // 拉霸礼物动画view
    private static class LuckyAnimatorListener implements Animator.AnimatorListener {
        /**
         * All state is held through soft references so this listener never keeps the layout, the
         * looper or the views alive. Every use first checks both for a missing reference (init or
         * putScrollParam not yet called) and for a cleared one (already collected), and quietly
         * does nothing in either case.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> mSoftTitle;
        private SoftReference<ImageView> mSoftIco;
        private SoftReference<TextView> mSoftcontent;
        private int xPos;
        private int nNarrowingDistance;
        public LuckyAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        /**
         * Sets up the exit slide. It must be called before the watched animator ends; otherwise
         * translationComboGiftXOut returns early and no ClearAnimatorLisenter is attached. Calling
         * it again replaces the earlier references.
         */
        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        /**
         * This call is optional. If it is never made, nNarrowingDistance stays 0 and
         * onAnimationEnd skips the scroll. Title and icon are stored only because
         * executeLuckyScroll requires them to be present; only content is moved.
         */
        public void putScrollParam(TextView title, ImageView ico, TextView content, int nNarrowingDistance) {
            mSoftcontent = new SoftReference<TextView>(content);
            mSoftIco = new SoftReference<ImageView>(ico);
            mSoftTitle = new SoftReference<TextView>(title);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        private void executeLuckyScroll() {
            // The scroll runs only if all four views are still reachable, even though title and
            // icon are not animated.
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null || mSoftTitle == null || mSoftTitle.get() == null ||  mSoftIco== null || mSoftIco.get() == null || mSoftcontent == null || mSoftcontent.get() == null) {
                return;
            }

            //  marguee_content右边距设置为负的nNarrowingDistance 然后在滚动它  这里向左滚动母体视图需要减少的宽度
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSoftcontent.get().getLayoutParams();
            // The negative right margin lets the content extend past its parent by the hidden
            // width, so there is text to reveal when it moves left. For example,
            // nNarrowingDistance 120 gives rightMargin -120 and a translationX from 0 to -120.
            params.rightMargin = -nNarrowingDistance;
            mSoftcontent.get().setLayoutParams(params);

            // This ofFloat gets an int negated to float, so the distance is in pixels.
            ObjectAnimator contentAnimate = ObjectAnimator.ofFloat(mSoftcontent.get(), "translationX", 0, -nNarrowingDistance);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(contentAnimate);

            animatorSet.setDuration(3000);
            animatorSet.start();
        }

        private void translationComboGiftXOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            // Slides the whole banner from xPos to minus its own width, so it ends fully left of
            // its layout position. For example, xPos 0 and width 600 animate from 0 to -600.
            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            // The 3000 ms delay matches the 3000 ms scroll, so the banner leaves only after the
            // text has finished moving. With a zero distance the banner still waits 3000 ms, which
            // works as a hold time.
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            // The soft references are passed as they are, not unwrapped, so the clear listener
            // sees whatever is still alive when it runs.
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * The scroll and the exit start together here. The exit's start delay is what orders them,
         * not completion callbacks.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeLuckyScroll();

            translationComboGiftXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    // 购买守护礼物动画view
    private static class GuardOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * Same contract as LuckyAnimatorListener. Only the host-content text is stored; the other
         * two moving views are looked up inside mSoftAnimationView when the scroll runs.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> mSofttxt_buy_guard_host_content;
        private int xPos;
        private int nNarrowingDistance;
        public GuardOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView vibbuy_guard_host_content, int nNarrowingDistance) {
            mSofttxt_buy_guard_host_content = new SoftReference<TextView>(vibbuy_guard_host_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        private void executeBuyGuardScroll() {

            // findViewById results are not null-checked. Only the stored reference and the root
            // view are guarded here.
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null || mSofttxt_buy_guard_host_content == null || mSofttxt_buy_guard_host_content.get()== null) {
                return;
            }

            ObjectAnimator moreTxtAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get().findViewById(R.id.txt_buy_guard_send_static), "translationX", 0, -nNarrowingDistance);
            ObjectAnimator hostNameAnimate = ObjectAnimator.ofFloat(mSofttxt_buy_guard_host_content.get(), "translationX", 0, -nNarrowingDistance);
            TextView txt_guard_marquee_info = (TextView) mSoftAnimationView.get().findViewById(R.id.txt_buy_guard_marquee_info);
            ObjectAnimator nicknameAnimate = ObjectAnimator.ofFloat(txt_guard_marquee_info, "translationX", 0, -nNarrowingDistance);
            AnimatorSet animatorSet = new AnimatorSet();
            // All three texts move by the same distance over the same 3000 ms, so they stay
            // aligned with each other while scrolling.
            animatorSet.play(moreTxtAnimate).with(hostNameAnimate).with(nicknameAnimate);
            animatorSet.setDuration(3000);
            animatorSet.start();
            // The margin here is changed after the set has started, unlike in executeLuckyScroll,
            // where it is changed before. Keep this order in mind if the two are merged.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) txt_guard_marquee_info.getLayoutParams();
            params.rightMargin = -nNarrowingDistance;
            txt_guard_marquee_info.setLayoutParams(params);
        }

        private void translationBuyGuardXOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            // The exit waits for the 3000 ms scroll, then takes 2500 ms. The banner is gone about
            // 5500 ms after onAnimationEnd.
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeBuyGuardScroll();

            translationBuyGuardXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    // jazz礼物动画view
    private  class JazzOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * This listener is non-static, unlike the others, so each instance is also bound to an
         * enclosing GiftMarqueeLayout, beyond the soft reference kept here.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> tv_marquee_content;
        private int xPos;
        private int nNarrowingDistance;
        public JazzOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tv_marquee_content, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<TextView>(tv_marquee_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        private void executeJazzScroll() {
            // Any exception in the scroll, such as a failed MarginLayoutParams cast, is dropped.
            // Because of that, onAnimationEnd still goes on to translationJazzOut.
            try{
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content==null || tv_marquee_content.get() ==null ) {
                    return;
                }

                // Linear interpolation gives a steady marquee speed. The default interpolator
                // would ease in and out.
                ValueAnimator contentAnimate = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                contentAnimate.setInterpolator(new LinearInterpolator());
                // The margin is applied to the view found by id in the banner, while the animation
                // runs on the view given to putScrollParam. Both must refer to the same layout
                // element for the reveal to line up.
                TextView marquee_title = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(contentAnimate);
                animatorSet.setDuration(3000);
                animatorSet.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) marquee_title.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                marquee_title.setLayoutParams(params);
            }catch(Exception e){
            }
        }

        private void translationJazzOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            // The start delay equals the scroll duration, so the exit always follows the scroll,
            // even when the scroll was skipped or failed.
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeJazzScroll();
            translationJazzOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    // 魔法师礼物动画view
    private static class MageOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * Same contract and timing as JazzOutSoftAnimatorListener, but static: 3000 ms linear
         * scroll, then a 2500 ms exit after a 3000 ms delay.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> tv_marquee_content;
        private int xPos;
        private int nNarrowingDistance;
        public MageOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tv_marquee_content, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<TextView>(tv_marquee_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        private void executeCJScroll() {
            // An exception here is dropped, so the exit slide still runs afterwards.
            try{
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content==null || tv_marquee_content.get() ==null ) {
                    return;
                }

                ValueAnimator contentAnimate = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                contentAnimate.setInterpolator(new LinearInterpolator());
                // The negative margin goes on the view with id tv_marquee_content in the banner,
                // not necessarily on the stored view being animated.
                TextView marquee_title = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(contentAnimate);
                animatorSet.setDuration(3000);
                animatorSet.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) marquee_title.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                marquee_title.setLayoutParams(params);
            }catch(Exception e){
            }


        }

        private void translationCJOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeCJScroll();
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    // 战士礼物动画view
    private static class WarriorOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * Same contract and timing as MageOutSoftAnimatorListener.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> tv_marquee_content;
        private int xPos;
        private int nNarrowingDistance;
        public WarriorOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tv_marquee_content, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<TextView>(tv_marquee_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        private void executeCJScroll() {
            // An exception here is dropped, so the exit slide still runs afterwards.
            try{
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content==null || tv_marquee_content.get() ==null ) {
                    return;
                }

                ValueAnimator contentAnimate = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                contentAnimate.setInterpolator(new LinearInterpolator());
                TextView marquee_title = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(contentAnimate);
                animatorSet.setDuration(3000);
                animatorSet.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) marquee_title.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                marquee_title.setLayoutParams(params);
            }catch(Exception e){
            }
        }

        private void translationCJOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeCJScroll();
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    //礼物动画view
    private static class PreistOutSoftAnimatorListener implements Animator.AnimatorListener {
        /**
         * Same contract and timing as MageOutSoftAnimatorListener.
         */
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<TextView> tv_marquee_content;
        private int xPos;
        private int nNarrowingDistance;
        public PreistOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View animationView, int xPos) {
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tv_marquee_content, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<TextView>(tv_marquee_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }


        private void executeCJScroll() {
            // An exception here is dropped, so the exit slide still runs afterwards.
            try{
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content==null || tv_marquee_content.get() ==null ) {
                    return;
                }

                ValueAnimator contentAnimate = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                contentAnimate.setInterpolator(new LinearInterpolator());
                TextView marquee_title = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(contentAnimate);
                animatorSet.setDuration(3000);
                animatorSet.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) marquee_title.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                marquee_title.setLayoutParams(params);
            }catch(Exception e){
            }


        }

        private void translationCJOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }

            ObjectAnimator xOutAnimate = ObjectAnimator.ofFloat(mSoftAnimationView.get(), "translationX", xPos, -mSoftAnimationView.get().getWidth());
            // A 3000 ms wait for the scroll, then a 2500 ms slide out, for about 5500 ms in all
            // after onAnimationEnd.
            xOutAnimate.setDuration(2500).setStartDelay(3000);
            xOutAnimate.start();
            xOutAnimate.addListener(new GiftMarqueeLayout.ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0)
                executeCJScroll();
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
