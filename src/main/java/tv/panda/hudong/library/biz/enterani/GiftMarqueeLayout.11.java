package tv.panda.hudong.library.biz.enterani;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;

/**
 * Hosts the gift marquee and handles GiftMarqueeMsg messages. The nested listeners below run one
 * marquee's exit: an optional text scroll, then a slide off to the left.
 */
public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg>{

    /**
     * Runs when the entry animation ends. It only starts the exit. Every view, looper and layout
     * is held through a SoftReference and checked before use, so a reclaimed target makes a step
     * do nothing instead of throwing.
     */
    private class OutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private int xPos;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public OutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        /**
         * Must be called before the entry animation ends. If it is not, mSoftAnimationView stays
         * null and no slide-out or clean-up is ever scheduled.
         */
        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        /**
         * A distance of zero or less, including the default 0 when this is never called, means the
         * text fits and no scroll runs.
         */
        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Android also calls this after cancel(), so a cancelled entry still scrolls and slides
         * out.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            // Scroll and slide-out start together. The slide-out's 3000 ms start delay equals the
            // scroll duration, so the text finishes scrolling just as the view starts to leave.
            if(nNarrowingDistance > 0){
                executeScroll();
            }
            translationOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Scrolls overflowing text left by exactly the hidden width. Any exception is swallowed
         * here, so onAnimationEnd still goes on to the slide-out.
         */
        private void executeScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }

                // Throws ClassCastException, and so skips the scroll, if the text's parent does
                // not use margin layout params.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_marquee_content.get().getLayoutParams();
                // A negative right margin lets the text lay out wider than its parent, so the
                // hidden tail exists to be scrolled into view. The margin is set before the scroll
                // starts.
                params.rightMargin = -nNarrowingDistance;
                tv_marquee_content.get().setLayoutParams(params);

                // Example: a distance of 120 px moves the text from 0 to -120 px over 3000 ms, a
                // steady 40 px per second under the linear interpolator.
                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());

                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
            }catch (Exception e){

            }
        }


        /**
         * Slides the whole marquee view from xPos until its right edge reaches x = 0, leaving it
         * fully off-screen to the left.
         */
        private void translationOut(int xPos) {

            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }

            // Example: xPos 0 and width 600 animate translationX from 0 to -600 px over 2500 ms.
            // The width is read now, so the view must already be laid out or the end value is 0.
            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            // This wait keeps the message readable, and it matches the 3000 ms scroll so the slide
            // does not cut the scroll short.
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            // The listener is attached after start(). It still receives the end only because the
            // start delay plus the duration, 5.5 s, separates the two calls.
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * Same exit sequence as OutSoftAnimatorListener. The difference is that the scroll starts
     * before the margin change, and the margin is changed on the R.id.tv_marquee_content child
     * found inside the animated view.
     */
    private static class RainBowOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public RainBowOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Also called after cancel(). With a positive distance the scroll runs first, then the
         * 3000 ms delayed slide-out.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeCJScroll();
            }
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * The scroll animator is already running before the margin is touched. An exception from
         * the lookup or the cast therefore skips only the margin change, not the scroll.
         */
        private void executeCJScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }
                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());
                // Returns null if the animated view has no such child. The resulting exception is
                // swallowed below, after the scroll has started.
                TextView tv_context = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_context.getLayoutParams();
                // Example: a distance of 120 px sets rightMargin to -120, the same distance the
                // text travels.
                params.rightMargin = -nNarrowingDistance;
                tv_context.setLayoutParams(params);
            }catch (Exception e){
            }


        }


        /**
         * Same slide-out as OutSoftAnimatorListener.translationOut: a 3000 ms wait, then 2500 ms
         * from xPos to minus the view's width.
         */
        private void translationCJOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }

            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * Same behaviour as RainBowOutSoftAnimatorListener, step for step.
     */
    private static class ChampagneOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public ChampagneOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeCJScroll();
            }
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        private void executeCJScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }
                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());
                TextView tv_context = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_context.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_context.setLayoutParams(params);
            }catch (Exception e){
            }


        }


        private void translationCJOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }

            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }

    /**
     * Same behaviour as RainBowOutSoftAnimatorListener, step for step.
     */
    private static class FoTiaoQiangOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public FoTiaoQiangOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeCJScroll();
            }
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        private void executeCJScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }
                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());
                TextView tv_context = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_context.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_context.setLayoutParams(params);
            }catch (Exception e){
            }


        }


        private void translationCJOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }
            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * Same behaviour as RainBowOutSoftAnimatorListener, step for step.
     */
    private static class CJOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public CJOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeCJScroll();
            }
            translationCJOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        private void executeCJScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }
                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());
                TextView tv_context = (TextView) mSoftAnimationView.get().findViewById(R.id.tv_marquee_content);
                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_context.getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_context.setLayoutParams(params);
            }catch (Exception e){
            }


        }


        private void translationCJOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }
            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * Same behaviour as OutSoftAnimatorListener: the margin is set on the given TextView before
     * its scroll starts.
     */
    private static class AudioOutSoftAnimatorListener implements Animator.AnimatorListener{

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private int xPos;
        private SoftReference<TextView> tv_marquee_content;
        private int nNarrowingDistance;

        public AudioOutSoftAnimatorListener(GiftMarqueeLayout giftMarqueeLayout){
            giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> xyMsgLooper, View view, int xpos){
            mSoftXYMsgLooper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(xyMsgLooper);
            mSoftAnimationView = new SoftReference<View>(view);
            xPos= xpos;
        }

        public void putScrollParam(TextView scrollView , int nNarrowingDistance){
            tv_marquee_content = new SoftReference<TextView>(scrollView);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(nNarrowingDistance > 0){
                executeScroll();
            }
            translationOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        private void executeScroll(){
            try {
                if (mSoftAnimationView == null || mSoftAnimationView.get() == null || tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv_marquee_content.get().getLayoutParams();
                params.rightMargin = -nNarrowingDistance;
                tv_marquee_content.get().setLayoutParams(params);

                ValueAnimator scrollanim = ObjectAnimator.ofFloat(tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                scrollanim.setInterpolator(new LinearInterpolator());

                AnimatorSet set = new AnimatorSet();
                set.play(scrollanim);
                set.setDuration(3000);
                set.start();
            }catch (Exception e){

            }

        }


        private void translationOut(int xPos) {
            if(mSoftAnimationView == null || mSoftAnimationView.get() == null){
                return;
            }

            ObjectAnimator transOutAnimator = ObjectAnimator.ofFloat(mSoftAnimationView.get(),"translationX",xPos,-(mSoftAnimationView.get().getWidth()));
            transOutAnimator.setDuration(2500);
            transOutAnimator.setStartDelay(3000);
            transOutAnimator.start();
            transOutAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference,mSoftXYMsgLooper));
        }
    }


    /**
     * End-of-exit clean-up for a marquee. Each step is skipped on its own if its reference is null
     * or cleared.
     */
    private static class GeneralClearAnimatorListener extends AnimatorListenerAdapter {

        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLopper;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;

        private GeneralClearAnimatorListener(XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLopper, View animationView,GiftMarqueeLayout giftMarqueeLayout) {
            this.mSoftXYMsgLopper = new SoftReference<XYMsgLooperEx<GiftMarqueeMsg>>(mXYMsgLopper);
            this.mSoftAnimationView = new SoftReference<View>(animationView);
            this.giftMarqueeLayoutSoftReference = new SoftReference<GiftMarqueeLayout>(giftMarqueeLayout);
        }

        /**
         * Order matters: the view is hidden, then the marquee view is removed, and only then is
         * the next message requested. This way the next marquee never shares the layout with the
         * finished one. If the looper has been reclaimed, no further message is handled from here.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if(mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                mSoftAnimationView.get().setVisibility(View.INVISIBLE);
            }

            if(giftMarqueeLayoutSoftReference != null && giftMarqueeLayoutSoftReference.get() != null ){
                giftMarqueeLayoutSoftReference.get().removeMarqueeView();
            }

            if(mSoftXYMsgLopper != null && mSoftXYMsgLopper.get() != null) {
                mSoftXYMsgLopper.get().handleNextMsg();
            }
        }
    }
}
