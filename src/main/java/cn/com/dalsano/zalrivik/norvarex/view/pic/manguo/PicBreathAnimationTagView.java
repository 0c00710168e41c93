/*
 * Tag variant that places the logo in a 60dp frame over a halo image, which pulses in and out
 * without end once the tag is placed; the title extends beside the frame on either side.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * 图片Tag - 呼吸
 */

public class PicBreathAnimationTagView extends PicBaseTagView {
    /**
     * These fields have no initializers because initView fills them during the base constructor;
     * an initializer runs later and would overwrite them.
     */
    private ImageView breather;
    private AlphaAnimation mAlphaAnimation;
    private FrameLayout logImgViewLayout;

    public PicBreathAnimationTagView(Context mContext) {
        super(mContext);
    }

    @Override
    public void initView() {
        // super.initView adds the title and creates the 40dp logo. The 60dp frame is added after
        // the title, so it draws over it; inside the frame the halo is added first and the logo
        // second, so the logo sits on top with 10dp of halo showing on each side.
        super.initView();
        initLogImgViewLayout();
        initBreatherView();
        setLogoLayoutCenter();
        // Set to zero here, but addCloseAndAdvertise sets it to 20dp again whenever an ad label is
        // added.
        mAdsTextHeightOffset = 0;
        logImgViewLayout.addView(breather);
        logImgViewLayout.addView(mLogImgView);
    }

    private void setLogoLayoutCenter() {
        FrameLayout.LayoutParams logImgParams = (FrameLayout.LayoutParams) mLogImgView.getLayoutParams();
        logImgParams.gravity = Gravity.CENTER;
        mLogImgView.setLayoutParams(logImgParams);
    }

    private void initLogImgViewLayout() {
        mLogoSize = UiUtils.dpToPx(getContext(), 60);
        logImgViewLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams logImgViewLayoutParams = new FrameLayout.LayoutParams(mLogoSize, mLogoSize);
        logImgViewLayout.setLayoutParams(logImgViewLayoutParams);
        addView(logImgViewLayout);
    }

    private void initBreatherView() {
        breather = new ImageView(getContext());
        FrameLayout.LayoutParams mbreatherLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        breather.setLayoutParams(mbreatherLayoutParams);
        breather.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cast requires the named drawable to be a bitmap; any other drawable type throws
        // ClassCastException.
        BitmapDrawable icon_bitmapdrawable = (BitmapDrawable) getContext().getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), "norvarex_live_animation_breath"));
        breather.setBackgroundDrawable(icon_bitmapdrawable);
    }

    /**
     * The title starts 35dp in, under the frame, and its 25dp left padding pushes the text to
     * 60dp, just past the circle.
     */
    @Override
    public void loadLeft() {
        resetCloseViewParams();
        FrameLayout.LayoutParams mRoundParams = (FrameLayout.LayoutParams) logImgViewLayout.getLayoutParams();
        mRoundParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        logImgViewLayout.setLayoutParams(mRoundParams);
        //标题的处理
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.width = mTitleWidth;
        titleParams.height = mTitleHeight;
        titleParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        titleParams.leftMargin = UiUtils.dpToPx(getContext(), 35);
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setPadding(UiUtils.dpToPx(getContext(), 25), 0, 0, 0);
        setLoadLeftTitleViewBackground();
    }

    /**
     * Mirror of loadLeft using the right margin and right padding, again placing the text 60dp
     * from the end edge.
     */
    @Override
    public void loadRight() {
        FrameLayout.LayoutParams mRoundParams = (FrameLayout.LayoutParams) logImgViewLayout.getLayoutParams();
        mRoundParams.gravity = (Gravity.END | Gravity.CENTER_VERTICAL);
        logImgViewLayout.setLayoutParams(mRoundParams);
        //标题的处理
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.width = mTitleWidth;
        titleParams.height = mTitleHeight;
        titleParams.gravity = (Gravity.END | Gravity.CENTER_VERTICAL);
        titleParams.rightMargin = UiUtils.dpToPx(getContext(), 35);
        mTitleView.setLayoutParams(titleParams);
        mTitleView.setPadding(0, 0, UiUtils.dpToPx(getContext(), 25), 0);
        setLoadRightTitleViewBackground();
    }

    /**
     * The base reveal runs first. The breathing then restarts with a new animation on every call,
     * including each setLocation.
     */
    @Override
    public void startAnimation(boolean isLeft) {
        super.startAnimation(isLeft);
        startBreath();
    }

    /**
     * 开始呼吸动画
     */
    private void startBreath() {
        // Alpha goes from 0.1 to 1 in 1500 ms and back, so one full pulse takes 3 seconds and the
        // halo never becomes fully transparent.
        mAlphaAnimation = new AlphaAnimation(0.1f, 1f);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        mAlphaAnimation.setDuration(1500);
        mAlphaAnimation.setRepeatMode(Animation.REVERSE);
        breather.startAnimation(mAlphaAnimation);
    }

    /**
     * Also stops the halo, since the base only clears the title and logo.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        breather.clearAnimation();
    }
}
