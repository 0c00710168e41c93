/*
 * Builds a call-to-action overlay from stacked layers over a picture and plays them as a timed
 * sequence. Three layers are added in order: a button container with two expanding waves and a
 * center image that grows in, a second container with two larger waves, and a WaveLine strip on
 * top. setLocation works out the side from the location and video width, then lays out the layers.
 * startAnimation queues delayed messages on a PicHandler, which reveals each layer in turn and
 * finally shows mImageView; clearAnimation cancels the queued steps.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.theme.LiveTheme;
import cn.com.dalsano.zalrivik.norvarex.view.WaveLine;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class PicWaveView extends PicDefaultView {

    /**
     * Each value names one step of the startAnimation timeline; PicHandler switches on them and
     * clearWaveAnimation removes them by these same codes.
     */
    private static final int MSG_WAVE1_ANIMATION = 1;
    private static final int MSG_WAVE2_ANIMATION = 2;
    private static final int MSG_WAVE3_ANIMATION = 3;
    private static final int MSG_WAVE4_ANIMATION = 4;
    private static final int MSG_WAVE5_ANIMATION = 5;
    private static final int MSG_WAVE6_ANIMATION = 6;
    private static final int OFFSET = 500;

    private FrameLayout waveLayout1, waveLayout2;
    private FrameLayout.LayoutParams waveLayout_rlp1, waveLayout_rlp2;

    private ImageView mWave1, mWave2, mWave3, mWave4, mNormal;

    private AnimatorSet mAnimationSet1, mAnimationSet2, mAnimationSet3, mAnimationSet4,mAnimationSetNormal;

    private PicHandler mPicHandler;

    private FrameLayout.LayoutParams waveline_lp;
    private WaveLine waveline;

    /**
     * Side length in pixels of both square wave containers, set to 60dp in initView before any
     * container is built.
     */
    private int waveLayoutSize = 0;

    /**
     * Stays null until setLocation runs; resetLocation treats null like RIGHT because it only
     * tests for LEFT.
     */
    private LiveTheme.ANIMATION_DIRECTION direction;

    public PicWaveView(Context context) {
        super(context);
        // Created before initView; Handler's no-argument constructor binds to the current thread's
        // Looper, so the view must be built on a Looper thread such as the UI thread.
        mPicHandler = new PicHandler(this);
        initView();
    }


    /**
     * Hides the main picture until the last timeline step (MSG_WAVE6_ANIMATION) shows it.
     */
    public void initView() {
        //图片初始化后显示
        mImageView.setVisibility(View.INVISIBLE);
        //按钮大小
        waveLayoutSize = UiUtils.dpToPx(getContext(), 60);

        // Order matters: initWaveline builds animation sets for mWave3 and mWave4, which initWave2
        // creates. Children added later also draw on top in the FrameLayout, so the wave line
        // covers both containers.
        initWave1();
        initWave2();
        initWaveline();
    }

    /**
     * Second container holds two 40dp waves that share one drawable, centered over each other;
     * they stay invisible until their timeline steps.
     */
    private void initWave2() {
        waveLayout2 = new FrameLayout(getContext());
        waveLayout_rlp2 = new FrameLayout.LayoutParams(waveLayoutSize, waveLayoutSize);
        addView(waveLayout2, waveLayout_rlp2);

        int waveSize = UiUtils.dpToPx(getContext(), 40);
        int imgId = ResourceUtil.getResourceId(getContext(),"norvarex_live_wave_second");

        //第三个波
        mWave3 = new ImageView(getContext());
        mWave3.setImageResource(imgId);
        FrameLayout.LayoutParams mWave3_lp = new FrameLayout.LayoutParams(waveSize, waveSize);
        mWave3.setVisibility(View.INVISIBLE);
        mWave3_lp.gravity = Gravity.CENTER;
        waveLayout2.addView(mWave3, mWave3_lp);

        //第四个波
        mWave4 = new ImageView(getContext());
        mWave4.setImageResource(imgId);
        FrameLayout.LayoutParams mWave4_lp = new FrameLayout.LayoutParams(waveSize, waveSize);
        mWave4.setVisibility(View.INVISIBLE);
        mWave4_lp.gravity = Gravity.CENTER;
        waveLayout2.addView(mWave4, mWave4_lp);
    }

    /**
     * 初始化波纹
     */
    private void initWaveline() {
        //波纹
        waveline = new WaveLine(getContext());
        // Starts as wrap_content; resetLocation replaces the width, height and margins once a
        // location is known.
        waveline_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        waveline_lp.gravity = Gravity.TOP | Gravity.START;
        addView(waveline, waveline_lp);

        //第三个波的动画
        mAnimationSet3 = initAnimationSet(mWave3);

        //第四个波的动画
        mAnimationSet4 = initAnimationSet(mWave4);

    }

    /**
     * First container holds two 30dp waves and mNormal, all centered. mNormal gets its own intro
     * set (grow from zero and fade in), while the waves get the shared expand-and-fade set.
     */
    private void initWave1() {
        //按钮容器1
        waveLayout1 = new FrameLayout(getContext());
        waveLayout_rlp1 = new FrameLayout.LayoutParams(waveLayoutSize, waveLayoutSize);
        addView(waveLayout1, waveLayout_rlp1);

        int waveSize = UiUtils.dpToPx(getContext(), 30);
        int imgId = ResourceUtil.getResourceId(getContext(),"norvarex_live_wave");
        //第一个波
        mWave1 = new ImageView(getContext());
        mWave1.setImageResource(imgId);
        FrameLayout.LayoutParams mWave1_lp = new FrameLayout.LayoutParams(waveSize, waveSize);
        mWave1.setVisibility(View.INVISIBLE);
        mWave1_lp.gravity = Gravity.CENTER;
        waveLayout1.addView(mWave1, mWave1_lp);

        mWave2 = new ImageView(getContext());
        mWave2.setImageResource(imgId);
        FrameLayout.LayoutParams mWave2_lp = new FrameLayout.LayoutParams(waveSize, waveSize);
        mWave2.setVisibility(View.INVISIBLE);
        mWave2_lp.gravity = Gravity.CENTER;
        waveLayout1.addView(mWave2, mWave2_lp);

        mNormal = new ImageView(getContext());
        mNormal.setImageResource(ResourceUtil.getResourceId(getContext(),"norvarex_live_wave_normal"));
        FrameLayout.LayoutParams mNormal_lp = new FrameLayout.LayoutParams(waveSize, waveSize);
        mNormal.setVisibility(View.INVISIBLE);
        mNormal_lp.gravity = Gravity.CENTER;
        // Scale runs 0 to 1 over 1500ms, and the first wave step is queued at 1500ms, so the waves
        // start as this grow-in finishes.
        ObjectAnimator propertyAnimatorx = ObjectAnimator.ofFloat(mNormal, "scaleX", 0F, 1F);
        propertyAnimatorx.setDuration(1500);
        ObjectAnimator propertyAnimatory = ObjectAnimator.ofFloat(mNormal, "scaleY", 0F, 1F);
        propertyAnimatory.setDuration(1500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mNormal, "alpha", 0F, 1F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(propertyAnimatorx).with(propertyAnimatory);
        // The alpha animator has no duration set, so it uses the Android default of 300ms and
        // finishes well before the scale.
        animatorSet.play(propertyAnimatorx).with(alpha);
        mAnimationSetNormal = animatorSet;
        waveLayout1.addView(mNormal, mNormal_lp);
        //第一个波的动画
        mAnimationSet1 = initAnimationSet(mWave1);
        mAnimationSet2 = initAnimationSet(mWave2);
    }


    /**
     * Splits on the middle of the video width: with mVideoWidth 1080 and mLocationX 300, 300 < 540
     * gives LEFT; at exactly 540 it gives RIGHT.
     */
    public void setDirection() {
        if (mLocationX < mVideoWidth / 2) {
            direction = LiveTheme.ANIMATION_DIRECTION.LEFT;
        } else {
            direction = LiveTheme.ANIMATION_DIRECTION.RIGHT;
        }
    }

    /**
     * Must run after setDirection, since the branch and the WaveLine's initSize both depend on
     * direction. Each branch places the button container, sizes the wave line between it and the
     * location, and puts the second container at the location.
     */
    public void resetLocation() {
        if (direction == LiveTheme.ANIMATION_DIRECTION.LEFT) {
            //按钮移动到右面
            waveLayout_rlp1.leftMargin = mVideoWidth - waveLayoutSize;
            waveLayout_rlp1.topMargin = mLocationY;
            waveLayout1.setLayoutParams(waveLayout_rlp1);

            // The span runs from the location to the right edge, less 30dp. With mVideoWidth 1080,
            // 30dp as 90px and mLocationX 300, width is 690.
            int width = mVideoWidth - UiUtils.dpToPx(getContext(), 30) - mLocationX;
            // A negative span is flipped to its absolute value and zero becomes 1, so the wave
            // line never gets a zero or negative width.
            if (width < 0) {
                width = -width;
            } else if (width == 0) {
                width = 1;
            }
            waveline_lp.width = width;
            waveline_lp.height = UiUtils.dpToPx(getContext(), 60);
            waveline_lp.leftMargin = mLocationX;
            waveline_lp.topMargin = mLocationY;
            waveline.setLayoutParams(waveline_lp);
            waveline.initSize(width, UiUtils.dpToPx(getContext(), 50), direction);
            //波3,4移动到左面
            waveLayout_rlp2.leftMargin = mLocationX;
            waveLayout_rlp2.topMargin = mLocationY;
            waveLayout2.setLayoutParams(waveLayout_rlp2);
        } else {
            //按钮移动到左面
            waveLayout_rlp1.leftMargin = waveLayoutSize;
            waveLayout_rlp1.topMargin = mLocationY;
            waveLayout1.setLayoutParams(waveLayout_rlp1);

            // The span runs from 30dp to the location. With mLocationX 700 and 30dp as 90px, width
            // is 610; the same sign and zero handling follows.
            int width = mLocationX - UiUtils.dpToPx(getContext(), 30);
            if (width < 0) {
                width = -width;
            } else if (width == 0) {
                width = 1;
            }
            waveline_lp.width = width;
            waveline_lp.height = UiUtils.dpToPx(getContext(), 60);
            // The line starts just past the button container's 60dp offset plus 30dp.
            waveline_lp.leftMargin = waveLayoutSize + UiUtils.dpToPx(getContext(), 30);
            waveline_lp.topMargin = mLocationY;
            waveline.setLayoutParams(waveline_lp);
            waveline.initSize(width, UiUtils.dpToPx(getContext(), 50), direction);
            //波3,4移动到右面
            waveLayout_rlp2.leftMargin = mLocationX;
            waveLayout_rlp2.topMargin = mLocationY;
            waveLayout2.setLayoutParams(waveLayout_rlp2);
        }
    }

    /**
     * All three animators start together because both play() calls are keyed to animators in the
     * same set. Scale grows from 1 to 1.5 over 1500ms while alpha fades from 1 to 0 over 2000ms,
     * so each wave stays visible at its final size for the last 500ms.
     */
    private AnimatorSet initAnimationSet(View view) {
        ObjectAnimator propertyAnimatorx = ObjectAnimator.ofFloat(view, "scaleX", 1F, 1.5F);
        propertyAnimatorx.setDuration(1500);
        ObjectAnimator propertyAnimatory = ObjectAnimator.ofFloat(view, "scaleY", 1F, 1.5F);
        propertyAnimatory.setDuration(1500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1F, 0F);
        alpha.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(propertyAnimatorx).with(propertyAnimatory);
        animatorSet.play(propertyAnimatory).with(alpha);
        return animatorSet;
    }

    /**
     * Removes each queued timeline step so no pending reveal fires after clearing, then hides
     * views and stops view animations on the four waves.
     */
    public void clearWaveAnimation() {
        mPicHandler.removeMessages(MSG_WAVE1_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE2_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE3_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE4_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE5_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE6_ANIMATION);
        mWave3.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.INVISIBLE);
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
        mWave4.clearAnimation();
    }

    @Override
    public void setLocation(int location) {
        // Direction and layout are recomputed after the superclass call, reading the location
        // fields and mVideoWidth as they stand then.
        super.setLocation(location);
        setDirection();
        resetLocation();
    }

    @Override
    public void startAnimation() {
        // Timeline: at 0 mNormal grows in; 1.5s wave 1; 2s wave 2; 3s wave line rotation and
        // mNormal fading out; 4.5s wave 3 and startDuration; 5s wave 4; 7s main picture shown.
        mNormal.setVisibility(View.VISIBLE);
        mAnimationSetNormal.start();
        // Drops any steps left from an earlier start, so calling this again restarts the timeline
        // rather than doubling the messages.
        mPicHandler.removeCallbacksAndMessages(null);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE1_ANIMATION, 1500L);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, 2000L);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, 3000L);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE4_ANIMATION, 4500L);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE5_ANIMATION, 5000L);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE6_ANIMATION, 7000L);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        clearWaveAnimation();
    }

    /**
     * Static and holding only a weak reference, so delayed messages do not keep the view
     * reachable; once the view is collected, the remaining steps do nothing.
     */
    private static class PicHandler extends Handler {
        private WeakReference<PicWaveView> mReference;

        public PicHandler(PicWaveView picWaveView) {
            mReference = new WeakReference<>(picWaveView);
        }

        @Override
        public void handleMessage(Message msg) {
            PicWaveView temp = mReference.get();
            if (temp != null) {
                switch (msg.what) {
                    case MSG_WAVE1_ANIMATION:
                        temp.mWave1.setVisibility(View.VISIBLE);
                        temp.mAnimationSet1.start();
                        break;
                    case MSG_WAVE2_ANIMATION:
                        temp.mWave2.setVisibility(View.VISIBLE);
                        temp.mAnimationSet2.start();
                        break;
                    case MSG_WAVE3_ANIMATION:
                        // Rotates the wave line and fades mNormal from 1 to 0 over 1000ms, handing
                        // the focus from the button to the line and the second container.
                        temp.waveline.setRotation();
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator propertyAnimator = ObjectAnimator.ofFloat(temp.mNormal, "alpha", 1F, 0F);
                        propertyAnimator.setDuration(1000);
                        animatorSet.play(propertyAnimator);
                        animatorSet.start();
                        break;
                    case MSG_WAVE4_ANIMATION:
                        temp.mWave3.setVisibility(View.VISIBLE);
                        temp.mAnimationSet3.start();
                        // startDuration is triggered only at this 4.5s step, once the third wave
                        // appears.
                        temp.startDuration();
                        break;
                    case MSG_WAVE5_ANIMATION:
                        temp.mWave4.setVisibility(View.VISIBLE);
                        temp.mAnimationSet4.start();
                        break;
                    case MSG_WAVE6_ANIMATION:
                        // The final step makes mImageView visible; initView and clearWaveAnimation
                        // both hide it again.
                        temp.mImageView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }
}
