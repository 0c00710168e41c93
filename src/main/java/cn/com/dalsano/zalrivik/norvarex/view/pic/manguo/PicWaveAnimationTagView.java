/*
 * Shows a tag that plays a timed sequence of wave animations: a centre image grows in, two ripples
 * pulse around it, a wave line rotates, then an icon area with the logo appears and the title
 * slides in. initView builds every child view and the reusable ripple AnimatorSets. loadLeft and
 * loadRight mirror the layout to one side and size the WaveLine. setLocation starts
 * showWaveAnimation, which runs the first step at once and posts delayed messages; the handler set
 * up in the constructor runs each later step. Views and sets are created in initView, so initView
 * must have run before any message is posted.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.theme.LiveTheme;
import cn.com.dalsano.zalrivik.norvarex.view.WaveLine;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class PicWaveAnimationTagView extends PicBaseTagView {

    private static final int OFFSET = 500;
    /**
     * Message codes, one per step of the timeline posted by showWaveAnimation.
     */
    private static final int MSG_WAVE1_ANIMATION = 0x1;
    private static final int MSG_WAVE2_ANIMATION = 0x2;
    private static final int MSG_WAVE3_ANIMATION = 0x3;
    private static final int MSG_WAVE4_ANIMATION = 0x4;
    private static final int MSG_WAVE5_ANIMATION = 0x5;
    private static final int MSG_WAVE6_ANIMATION = 0x6;

    /**
     * Square mLogoSize container holding mWave1, mWave2 and mNormal, each centred on top of one
     * another.
     */
    private FrameLayout mWaveLayout;
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mNormal;
    /**
     * mAnimationSetNormal grows mNormal in. Sets 1 to 4 are ripples from initAnimationSet for
     * mWave1 to mWave4, all built once in initView and restarted by the handler.
     */
    private AnimatorSet mAnimationSetNormal;
    private AnimatorSet mAnimationSet1;
    private AnimatorSet mAnimationSet2;

    private HandlerMessageController mController;
    private WaveLine waveline;

    /**
     * Holds mWave3 and mWave4; stays INVISIBLE until step 4 shows it.
     */
    private FrameLayout mIconLayout;
    private ImageView mWave3;
    private ImageView mWave4;
    /**
     * Set by loadLeft or loadRight. Step 5 uses it to pick the slide side; while it is still null,
     * step 5 takes the non-LEFT branch and slides from the right.
     */
    private LiveTheme.ANIMATION_DIRECTION direction;
    private AnimatorSet mAnimationSet4;
    private AnimatorSet mAnimationSet3;


    public PicWaveAnimationTagView(Context context) {
        super(context);
        // The controller is created here, before showWaveAnimation can post to it.
        initMessageContorller();
    }


    /**
     * Dispatches the delayed steps. The listener dereferences fields assigned in initView, so a
     * message that arrives before initView would fail.
     */
    private void initMessageContorller() {
        mController = new HandlerMessageController();
        mController.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WAVE1_ANIMATION:
                        mAnimationSet1.start();
                        break;
                    case MSG_WAVE2_ANIMATION:
                        mAnimationSet2.start();
                        break;
                    case MSG_WAVE3_ANIMATION:
                        // Step 3 rotates the wave line while mNormal fades from 1 to 0 over 1 s,
                        // using a new set each time.
                        waveline.setRotation();
                        AnimatorSet animSet = new AnimatorSet();
                        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mNormal, "alpha", 1.0f, 0.0f);
                        fadeOut.setDuration(1000);
                        animSet.play(fadeOut);
                        animSet.start();
                        break;
                    case MSG_WAVE4_ANIMATION:
                        // The icon area leaves INVISIBLE and the logo leaves the GONE state that
                        // initView gave it, and then the third ripple starts.
                        mIconLayout.setVisibility(View.VISIBLE);
                        mLogImgView.setVisibility(View.VISIBLE);
                        mAnimationSet3.start();
                        break;
                    case MSG_WAVE5_ANIMATION:
                        mWave4.setVisibility(View.VISIBLE);
                        mTitleView.setVisibility(View.VISIBLE);
                        // slide the title in from the side of the logo
                        if (direction == LiveTheme.ANIMATION_DIRECTION.LEFT) {
                            // The title starts one measured width left of its resting place and
                            // slides to 0. For example, a 176 px title gives 200 px, so it moves
                            // from -200 to 0 over 1 s.
                            ObjectAnimator tx = ObjectAnimator.ofFloat(mTitleView, "translationX", -getTextWidth(), 0f);
                            tx.setDuration(1000);
                            tx.start();
                        } else {
                            ObjectAnimator tx = ObjectAnimator.ofFloat(mTitleView, "translationX", getTextWidth(), 0f);
                            tx.setDuration(1000);
                            tx.start();
                        }
                        mAnimationSet4.start();
                        break;
                    case MSG_WAVE6_ANIMATION:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        // The logo and title start hidden; steps 4 and 5 reveal them.
        addView(mLogImgView);
        mLogImgView.setVisibility(View.GONE);
        mTitleView.setVisibility(View.GONE);
        //close
        mCloseViewOffset = UiUtils.dpToPx(getContext(), 5);

        // mLogoSize is set before both 60 dp square layouts below read it.
        mLogoSize = UiUtils.dpToPx(getContext(), 60);

        mIconLayout = new FrameLayout(getContext());
        // INVISIBLE, unlike GONE, keeps the layout's space while hidden.
        mIconLayout.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams iconLayout_rlp = new FrameLayout.LayoutParams
                (mLogoSize, mLogoSize);
        addView(mIconLayout, iconLayout_rlp);
        //3
        mWave3 = new ImageView(getContext());
        mWave3.setImageResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_wave_second"));
        FrameLayout.LayoutParams mWave3_lp = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 40),
                UiUtils.dpToPx(getContext(), 40), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mIconLayout.addView(mWave3, mWave3_lp);

        //4
        mWave4 = new ImageView(getContext());
        mWave4.setImageResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_wave_second"));
        FrameLayout.LayoutParams mWave4_lp = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 40),
                UiUtils.dpToPx(getContext(), 40), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mIconLayout.addView(mWave4, mWave4_lp);

        mWaveLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams waveLayout_rlp = new FrameLayout.LayoutParams(mLogoSize, mLogoSize);
        addView(mWaveLayout, waveLayout_rlp);
        //1
        mWave1 = new ImageView(getContext());
        mWave1.setImageResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_wave"));
        int wave1W = UiUtils.dpToPx(getContext(), 30);
        int wave1H = UiUtils.dpToPx(getContext(), 30);
        FrameLayout.LayoutParams mWave1_lp = new FrameLayout.LayoutParams(wave1W, wave1H, Gravity.CENTER_HORIZONTAL | Gravity
                .CENTER_VERTICAL);
        mWaveLayout.addView(mWave1, mWave1_lp);

        //2
        mWave2 = new ImageView(getContext());
        mWave2.setImageResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_wave"));
        FrameLayout.LayoutParams mWave2_lp = new FrameLayout.LayoutParams(wave1W, wave1H, Gravity.CENTER_HORIZONTAL | Gravity
                .CENTER_VERTICAL);
        mWaveLayout.addView(mWave2, mWave2_lp);

        // mNormal is added last, so FrameLayout draws it above both ripples.
        mNormal = new ImageView(getContext());
        mNormal.setImageResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_wave_normal"));
        FrameLayout.LayoutParams mNormal_lp = new FrameLayout.LayoutParams(wave1W, wave1H, Gravity.CENTER_HORIZONTAL | Gravity
                .CENTER_VERTICAL);
        mWaveLayout.addView(mNormal, mNormal_lp);

        // Scales from 0 to full over 1.5 s. The alpha animator has no duration set, so it runs for
        // the animator's default length.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mNormal, "scaleX", 0.0f, 1.0f);
        scaleX.setDuration(1500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mNormal, "scaleY", 0.0f, 1.0f);
        scaleY.setDuration(1500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mNormal, "alpha", 0.0f, 1.0f);

        mAnimationSetNormal = new AnimatorSet();
        // Both play calls anchor on the same scaleX, so scaleX, scaleY and alpha all start
        // together.
        mAnimationSetNormal.play(scaleX).with(scaleY);
        mAnimationSetNormal.play(scaleX).with(alpha);

        mAnimationSet1 = initAnimationSet(mWave1);
        mAnimationSet2 = initAnimationSet(mWave2);

        waveline = new WaveLine(getContext());
        FrameLayout.LayoutParams waveline_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // This overrides the centred gravity passed to the constructor. loadLeft and loadRight
        // later replace the gravity, size and margins again.
        waveline_lp.gravity = Gravity.START|Gravity.TOP;
        addView(waveline,waveline_lp);

        mAnimationSet3 = initAnimationSet(mWave3);
        mAnimationSet4 = initAnimationSet(mWave4);

    }

    /**
     * Builds a ripple: scale 1 to 1.5 over 1.5 s and fade 1 to 0 over 2 s. The two play calls
     * chain through the shared scaleY, so all three start together, and the set ends after 2 s.
     * The explicit start values mean each restart begins again from full size and opacity.
     */
    private AnimatorSet initAnimationSet(View view) {
        ObjectAnimator view_scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.5f);
        view_scaleX.setDuration(1500);
        ObjectAnimator view_scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.5f);
        view_scaleY.setDuration(1500);
        ObjectAnimator view_alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        view_alpha.setDuration(2000);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(view_scaleX).with(view_scaleY);
        animSet.play(view_scaleY).with(view_alpha);

        return animSet;
    }

    /**
     * Timeline from the call: 0 ms centre grow-in; 1500 ms ripple 1, just as the grow-in ends;
     * 2000 ms ripple 2; 3000 ms line rotation and centre fade; 4500 ms icon and logo with ripple
     * 3; 5000 ms title slide with ripple 4; 7000 ms step 6.
     */
    public void showWaveAnimation() {
        mNormal.setVisibility(View.VISIBLE);
        mAnimationSetNormal.start();
        // the remaining animation steps are driven by delayed messages
        mController.sendEmptyMsgDelayed(MSG_WAVE1_ANIMATION, 1500);
        mController.sendEmptyMsgDelayed(MSG_WAVE2_ANIMATION, 2000);
        mController.sendEmptyMsgDelayed(MSG_WAVE3_ANIMATION, 3000);
        mController.sendEmptyMsgDelayed(MSG_WAVE4_ANIMATION, 4500);
        mController.sendEmptyMsgDelayed(MSG_WAVE5_ANIMATION, 5000);
        mController.sendEmptyMsgDelayed(MSG_WAVE6_ANIMATION, 7000);

    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Dropping pending messages stops later steps from running after the clear.
        mController.removeAllMessage();
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
        mWave4.clearAnimation();
    }

    private int getTextWidth()
    {
        // UNSPECIFIED specs measure the title's natural width, ignoring the fixed width that
        // loadLeft or loadRight assigns.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mTitleView.measure(w, h);
        // The 24 is added in raw pixels, not dp.
        int width =  mTitleView.getMeasuredWidth()+24;
        return width;
    }

    @Override
    public void loadLeft() {
        // Close-view parameters are reset before the left layout is applied.
        resetCloseViewParams();
        direction = LiveTheme.ANIMATION_DIRECTION.LEFT;

        // The title sits 20 dp from the start. Its 25 dp start padding keeps the text clear of the
        // logo, which is placed 10 dp from the start and overlaps it.
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.width = mTitleWidth;
        titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleParams.gravity = Gravity.START|Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = UiUtils.dpToPx(getContext(), 20);
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setBackgroundDrawable(GradientType());
        mTitleView.setPadding(UiUtils.dpToPx(getContext(), 25), UiUtils.dpToPx
                (getContext(), 2), 0, UiUtils.dpToPx(getContext(), 2));
        FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) mLogImgView.getLayoutParams();
        logoParams.gravity = Gravity.START|Gravity.CENTER_VERTICAL;
        logoParams.leftMargin = UiUtils.dpToPx(getContext(), 10);
        mLogImgView.setLayoutParams(logoParams);

        // The wave container goes to the opposite end from the logo.
        FrameLayout.LayoutParams waveLayout_rlp = (FrameLayout.LayoutParams) mWaveLayout.getLayoutParams();
        waveLayout_rlp.gravity = Gravity.END|Gravity.CENTER_VERTICAL;
        mWaveLayout.setLayoutParams(waveLayout_rlp);

        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) mIconLayout.getLayoutParams();
        iconParams.gravity = Gravity.START|Gravity.CENTER_VERTICAL;
        mIconLayout.setLayoutParams(iconParams);

        // The wave line spans the title width at logo height. It takes the final direction so
        // WaveLine can size itself for the left side.
        FrameLayout.LayoutParams waveLineParams = (FrameLayout.LayoutParams) waveline.getLayoutParams();
        waveLineParams.width = mTitleWidth;
        waveLineParams.height = mLogoSize;
        waveLineParams.rightMargin = mLogoSize/2;
        waveLineParams.gravity = Gravity.START|Gravity.CENTER_VERTICAL;
        waveline.setLayoutParams(waveLineParams);
        waveline.initSize(mTitleWidth,mLogoSize,direction);

    }

    @Override
    public void loadRight() {


        // Mirrors loadLeft with end gravities, right margins and end-side padding.
        direction = LiveTheme.ANIMATION_DIRECTION.RIGHT;

        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.width =  mTitleWidth;
        titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleParams.gravity = Gravity.END|Gravity.CENTER_VERTICAL;
        titleParams.rightMargin = UiUtils.dpToPx(getContext(), 20);
        mTitleView.setBackgroundDrawable(GradientType());
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setPadding(0, UiUtils.dpToPx
                (getContext(), 2), UiUtils.dpToPx(getContext(), 25), UiUtils.dpToPx(getContext(), 2));

        FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams) mLogImgView.getLayoutParams();
        logoParams.gravity =  Gravity.END|Gravity.CENTER_VERTICAL;
        logoParams.rightMargin = UiUtils.dpToPx(getContext(), 10);
        mLogImgView.setLayoutParams(logoParams);

        FrameLayout.LayoutParams waveLayout_rlp = (FrameLayout.LayoutParams) mWaveLayout.getLayoutParams();
        waveLayout_rlp.gravity = Gravity.START|Gravity.CENTER_VERTICAL;
        mWaveLayout.setLayoutParams(waveLayout_rlp);

        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) mIconLayout.getLayoutParams();
        iconParams.gravity = Gravity.END|Gravity.CENTER_VERTICAL;
        mIconLayout.setLayoutParams(iconParams);

        FrameLayout.LayoutParams waveLineParams = (FrameLayout.LayoutParams) waveline.getLayoutParams();
        waveLineParams.width = mTitleWidth;
        waveLineParams.height = mLogoSize;
        waveLineParams.leftMargin = mLogoSize/2;
        // Only vertical gravity is given, so FrameLayout places the line at its default horizontal
        // start, shifted by the half-logo left margin.
        waveLineParams.gravity = Gravity.CENTER_VERTICAL;
        waveline.setLayoutParams(waveLineParams);
        waveline.initSize(mTitleWidth,mLogoSize,direction);
    }

    @Override
    public void setLocation(int tagSize) {
        super.setLocation(tagSize);
        // Each positioning pass starts the whole timeline after the base class places the tag.
        showWaveAnimation();
    }


}
