/*
 * Builds a tag view with a logo, a title and a small knife image that slides across the title
 * again and again. initView adds the knife image before the logo, so the logo draws above it.
 * loadLeft or loadRight then anchors all three to one edge, slides the title in, and attaches an
 * endless translation to the knife that moves it away from the logo across the measured title.
 * clearAnimation stops the knife along with whatever the base class clears.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * 滑动效果
 */
public class PicKnifeLightAnimationTagView extends PicBaseTagView {
    /**
     * Square 25dp image whose background drawable is chosen per side in loadLeft or loadRight. It
     * exists only after initView has run, and the load and clear methods dereference it, so they
     * rely on that order.
     */
    private ImageView mKnifeView;

    public PicKnifeLightAnimationTagView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        initKnifeView();
        // Added after the knife image so that the logo draws over the knife where both sit at the
        // same edge of this FrameLayout.
        addView(mLogImgView);

    }

    private void initKnifeView() {
        mKnifeView = new ImageView(getContext());
        // Only the 25dp by 25dp size is fixed here; gravity and margin are filled in later by
        // loadLeft or loadRight.
        android.widget.FrameLayout.LayoutParams mImageViewParams = new android.widget.FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 25), UiUtils.dpToPx(getContext(), 25));
        mKnifeView.setLayoutParams(mImageViewParams);
        addView(mKnifeView);
    }

    @Override
    public void loadLeft() {
        resetCloseViewParams();
        FrameLayout.LayoutParams logoParams = (LayoutParams) mLogImgView.getLayoutParams();
        logoParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mLogImgView.setLayoutParams(logoParams);
        // Keeps the logo drawn above the title and the knife after their layout params change.
        mLogImgView.bringToFront();
        android.widget.FrameLayout.LayoutParams titleParams = (android.widget.FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.width = mTitleWidth;
        titleParams.height = mTitleHeight;
        titleParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = UiUtils.dpToPx(getContext(), 20);
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setPadding(UiUtils.dpToPx(getContext(), 10), 0, 0, 0);
        setLoadLeftTitleViewBackground();
        mTitleView.startAnimation(AnimUtils.inFromLeftAnimation());
        // 刀
        android.widget.FrameLayout.LayoutParams knifeParams = (android.widget.FrameLayout.LayoutParams) mKnifeView.getLayoutParams();
        // The knife sits 16dp in from the start edge, 4dp inside the title's 20dp margin, so each
        // pass begins at the logo end of the title.
        knifeParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        knifeParams.leftMargin = UiUtils.dpToPx(getContext(), 16);
        mKnifeView.setLayoutParams(knifeParams);
        mKnifeView.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "norvarex_live_animation_knifelight_left"));
        // Drops any earlier knife translation before a new one is attached, so switching sides
        // does not keep the old movement.
        mKnifeView.clearAnimation();
        mKnifeView.setAnimation(getLoad());
    }

    @Override
    public void loadRight() {
        FrameLayout.LayoutParams logoParams = (LayoutParams) mLogImgView.getLayoutParams();
        logoParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mLogImgView.setLayoutParams(logoParams);
        mLogImgView.bringToFront();
        android.widget.FrameLayout.LayoutParams titleParams = (android.widget.FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.width = mTitleWidth;
        titleParams.height = mTitleHeight;
        titleParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        titleParams.rightMargin = UiUtils.dpToPx(getContext(), 20);
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setPadding(0, 0, UiUtils.dpToPx(getContext(), 10), 0);
        setLoadRightTitleViewBackground();
        // 刀
        android.widget.FrameLayout.LayoutParams knifeParams = (android.widget.FrameLayout.LayoutParams) mKnifeView.getLayoutParams();
        knifeParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        knifeParams.rightMargin = UiUtils.dpToPx(getContext(), 16);
        mKnifeView.setLayoutParams(knifeParams);
        mKnifeView.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "norvarex_live_animation_knifelight_right"));
        mKnifeView.clearAnimation();
        // The right side uses getOut, whose negative distance moves the knife from the end edge
        // back across the title.
        mKnifeView.setAnimation(getOut());
        mTitleView.startAnimation(AnimUtils.inFromRightAnimation());
    }

    /**
     * 刀光滑入动画
     */
    private Animation getLoad() {
        // Travel distance is the title's measured width plus 20dp; for example, a 200px title at
        // 2x density moves the knife 200 + 40 = 240px to the right, past the title's far side. It
        // waits 500ms before starting, each pass lasts 1000ms, and the pass repeats without end.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, UiUtils.measureWidth(mTitleView) + UiUtils.dpToPx(getContext(), 20), 0, 0);
        translateAnimation.setDuration(1000);
        translateAnimation.setStartOffset(500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        return translateAnimation;
    }

    /**
     * 刀光滑出动画
     */
    private Animation getOut() {
        // Mirror of getLoad with a negative distance and 25dp of extra travel, so a 200px title at
        // 2x density moves the knife 250px to the left.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -(UiUtils.measureWidth(mTitleView) + UiUtils.dpToPx(getContext(), 25)), 0, 0);
        translateAnimation.setDuration(1000);
        translateAnimation.setStartOffset(500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        return translateAnimation;
    }


    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // The knife's endless translation is attached to its own view, so it is cleared here by
        // name.
        mKnifeView.clearAnimation();
    }
}
