/*
 * Plays four expanding, fading ripple rings at the logo's position, then hides them and reveals
 * the logo while the title slides in from its side. setLocation calls showRippleAnimation, which
 * makes the rings visible and posts five delayed messages through a HandlerMessageController. The
 * controller's listener starts one ring's AnimatorSet for each of messages 1 to 4 and performs the
 * final reveal on message 5. loadLeft and loadRight record the direction used for that final slide
 * and align the title, the logo and the ring container to one edge. clearAnimation removes the
 * pending messages and cancels the ring animations.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.theme.LiveTheme;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class PicRippleAnimationTagView extends PicBaseTagView {
    /**
     * Message codes posted by showRippleAnimation: codes 1 to 4 each start one ring, and 5 ends
     * the ripple phase.
     */
    private static final int MSG_WAVE1_ANIMATION = 1;
    private static final int MSG_WAVE2_ANIMATION = 2;
    private static final int MSG_WAVE3_ANIMATION = 3;
    private static final int MSG_WAVE4_ANIMATION = 4;
    private static final int MSG_WAVE5_ANIMATION = 5;
    /**
     * Base delay in milliseconds; the messages are sent at 1, 2, 5, 6 and 10 times this value.
     */
    private static final int OFFSET = 500; //间隔偏移量
    private HandlerMessageController mController;
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;
    private ImageView mWave4;
    private AnimatorSet mAnimationSet1;
    private AnimatorSet mAnimationSet2;
    private AnimatorSet mAnimationSet3;
    private AnimatorSet mAnimationSet4;
    /**
     * A 60dp container, the same size as the logo, holding the four 30dp rings centred, so a ring
     * scaled to 2x just fills it.
     */
    private FrameLayout mWaveLayout;
    /**
     * Side recorded by loadLeft or loadRight and read by message 5 to choose where the slide
     * starts. Any value other than LEFT, including null before either load has run, makes the
     * title slide in from the right.
     */
    private LiveTheme.ANIMATION_DIRECTION direction;

    public PicRippleAnimationTagView(Context context) {
        super(context);
        initMessageController();
    }

    private void initMessageController() {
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
                        mAnimationSet3.start();
                        break;
                    case MSG_WAVE4_ANIMATION:
                        mAnimationSet4.start();
                        break;
                    case MSG_WAVE5_ANIMATION:
                        // The ripple phase is over: the ring container is hidden, and the logo and
                        // title, hidden since initView or showRippleAnimation, appear.
                        mWaveLayout.setVisibility(GONE);
                        mLogImgView.setVisibility(VISIBLE);
                        mTitleView.setVisibility(VISIBLE);
                        if (direction == LiveTheme.ANIMATION_DIRECTION.LEFT) {
                            // The title starts one text width to the left of its laid-out place
                            // and slides back over 1000ms; the branch below starts the same
                            // distance to the right.
                            ObjectAnimator anim3 = ObjectAnimator.ofFloat(mTitleView, "translationX",
                                    -getTextWidth(), 0);
                            anim3.setDuration(1000);
                            anim3.start();
                        } else {
                            ObjectAnimator anim3 = ObjectAnimator.ofFloat(mTitleView, "translationX",
                                    getTextWidth(), 0);
                            anim3.setDuration(1000);
                            anim3.start();
                        }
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
        addView(mLogImgView);
        // The logo and title stay hidden until message 5 reveals them after the ripples.
        mLogImgView.setVisibility(GONE);
        mTitleView.setVisibility(GONE);
        mCloseViewOffset = UiUtils.dpToPx(getContext(), 5);
        int waveSize = UiUtils.dpToPx(getContext(), 30);
        // The logo size is set to 60dp here, and the ring container below takes the same size.
        mLogoSize = UiUtils.dpToPx(getContext(), 60);
        mWaveLayout = new FrameLayout(getContext());
        LayoutParams WaveLayout_rlp = new LayoutParams(mLogoSize, mLogoSize);
        mWaveLayout.setLayoutParams(WaveLayout_rlp);
        addView(mWaveLayout);
        // wave1~wave4
        mWave1 = new ImageView(getContext());
        mWave1.setImageResource(ResourceUtil.getResourceId(getContext(), "norvarex_live_wave"));
        LayoutParams mWave1_lp = new LayoutParams(waveSize, waveSize);
        mWave1_lp.gravity = Gravity.CENTER;
        mWave1.setLayoutParams(mWave1_lp);
        mWaveLayout.addView(mWave1);

        mWave2 = new ImageView(getContext());
        mWave2.setImageResource(ResourceUtil.getResourceId(getContext(), "norvarex_live_wave"));
        LayoutParams mWave2_lp = new LayoutParams(waveSize, waveSize);
        mWave2_lp.gravity = Gravity.CENTER;
        mWave2.setLayoutParams(mWave2_lp);
        mWaveLayout.addView(mWave2);

        mWave3 = new ImageView(getContext());
        mWave3.setImageResource(ResourceUtil.getResourceId(getContext(), "norvarex_live_wave"));
        LayoutParams mWave3_lp = new LayoutParams(waveSize, waveSize);
        mWave3_lp.gravity = Gravity.CENTER;
        mWave3.setLayoutParams(mWave3_lp);
        mWaveLayout.addView(mWave3);

        mWave4 = new ImageView(getContext());
        mWave4.setImageResource(ResourceUtil.getResourceId(getContext(), "norvarex_live_wave"));
        LayoutParams mWave4_lp = new LayoutParams(waveSize, waveSize);
        mWave4_lp.gravity = Gravity.CENTER;
        mWave4.setLayoutParams(mWave4_lp);
        mWaveLayout.addView(mWave4);

        // All four rings share one drawable and one centred 30dp layout. They differ only in when
        // their sets start, which produces the staggered ripple.
        mAnimationSet1 = initAnimationSet(mWave1);
        mAnimationSet2 = initAnimationSet(mWave2);
        mAnimationSet3 = initAnimationSet(mWave3);
        mAnimationSet4 = initAnimationSet(mWave4);
    }

    @Override
    public void setLocation(int direction) {
        // Each location change starts the ripple sequence again, posting a new batch of delayed
        // messages.
        super.setLocation(direction);

        showRippleAnimation();
    }

    /**
     * 波的初始化
     */
    private AnimatorSet initAnimationSet(final View view) {
        // Scale x and y grow from 1 to 2 over 1500ms while alpha fades to 0 over 2000ms. The two
        // play() calls make all three animators start together, so the set ends after 2000ms. A
        // 30dp ring reaches 60dp at 1500ms and finishes fading at 2000ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 2);
        anim.setDuration(1500);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 2);
        anim1.setDuration(1500);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        anim2.setDuration(2000);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim).with(anim1);
        animSet.play(anim1).with(anim2);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(GONE);
            }
        });
        return animSet;
    }

    /**
     * 波纹动画展示
     */
    public void showRippleAnimation() {
        // Rings may still be GONE from the end listener of an earlier run, so all are made visible
        // before the messages are scheduled.
        mWaveLayout.setVisibility(VISIBLE);
        mWave1.setVisibility(VISIBLE);
        mWave2.setVisibility(VISIBLE);
        mWave3.setVisibility(VISIBLE);
        mWave4.setVisibility(VISIBLE);
        mLogImgView.setVisibility(GONE);
        mTitleView.setVisibility(GONE);
        // Delays are 500, 1000, 2500, 3000 and 5000ms, so the rings start in two pairs. Each ring
        // lasts 2000ms, so the last one ends at 3000 + 2000 = 5000ms, exactly when message 5 hides
        // the rings and reveals the logo.
        mController.sendEmptyMsgDelayed(MSG_WAVE1_ANIMATION, OFFSET);
        mController.sendEmptyMsgDelayed(MSG_WAVE2_ANIMATION, OFFSET * 2);
        mController.sendEmptyMsgDelayed(MSG_WAVE3_ANIMATION, OFFSET * 5);
        mController.sendEmptyMsgDelayed(MSG_WAVE4_ANIMATION, OFFSET * 6);
        mController.sendEmptyMsgDelayed(MSG_WAVE5_ANIMATION, OFFSET * 10);
    }


    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Pending messages are removed first, so no ring set and no final reveal can start after
        // the view is cleared.
        mController.removeAllMessage();
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
        mWave4.clearAnimation();
        // Cancelling a running set also fires its end listener, which hides that ring.
        mAnimationSet1.cancel();
        mAnimationSet2.cancel();
        mAnimationSet3.cancel();
        mAnimationSet4.cancel();
    }

    /**
     * 获取文本长度
     */
    private int getTextWidth() {
        int width = 0;
        // Both specs are UNSPECIFIED, so the title is measured at its natural size, whatever its
        // layout params or parent allow.
        int size = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mTitleView.measure(size, height);

        // The 24 is added in raw pixels, not dp; a title measuring 180px gives a slide distance of
        // 204px.
        width = mTitleView.getMeasuredWidth() + 24;
        return width;
    }

    @Override
    public void loadLeft() {
        resetCloseViewParams();
        // Stored for message 5, which slides the title in from the left only when this value is
        // LEFT.
        direction = LiveTheme.ANIMATION_DIRECTION.LEFT;
        LayoutParams titleParams = (LayoutParams) mTitleView.getLayoutParams();
        titleParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        titleParams.width = mTitleWidth;
        titleParams.height = mTitleHeight;
        // The title is offset 20dp from the start edge where the logo sits, and its text gets a
        // further 10dp of start padding below.
        titleParams.leftMargin = UiUtils.dpToPx(getContext(), 20);
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setBackgroundDrawable(GradientType());
        mTitleView.setPadding(UiUtils.dpToPx(getContext(), 10), 0, 0, 0);
        LayoutParams logoParams = (LayoutParams) mLogImgView.getLayoutParams();
        logoParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mLogImgView.setLayoutParams(logoParams);
        // The ring container is aligned to the same edge as the logo, so the ripples play where
        // the logo later appears.
        LayoutParams WaveLayout_rlp = (LayoutParams) mWaveLayout.getLayoutParams();
        WaveLayout_rlp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mWaveLayout.setLayoutParams(WaveLayout_rlp);
    }

    @Override
    public void loadRight() {
        // Any direction other than LEFT makes message 5 slide the title in from the right.
        direction = LiveTheme.ANIMATION_DIRECTION.RIGHT;
        LayoutParams titleParams = (LayoutParams) mTitleView.getLayoutParams();
        titleParams.width = mTitleWidth;
        titleParams.height = mTitleHeight;
        titleParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        titleParams.rightMargin = UiUtils.dpToPx(getContext(), 20);
        mTitleView.setBackgroundDrawable(GradientType());
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setPadding(0, 0, UiUtils.dpToPx(getContext(), 10), 0);
        LayoutParams logoParams = (LayoutParams) mLogImgView.getLayoutParams();
        logoParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mLogImgView.setLayoutParams(logoParams);
        LayoutParams WaveLayout_rlp = (LayoutParams) mWaveLayout.getLayoutParams();
        WaveLayout_rlp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mWaveLayout.setLayoutParams(WaveLayout_rlp);
    }
}
