/*
 * Adds a pulsing halo image around the picture of the default in-picture ad. When the picture has
 * loaded and the base class calls startAnimation, a halo view is built from the current picture
 * size and position. It fades between 0.1 and 1 alpha without end, and the close-button and
 * duration timers start. clearAnimation stops both the picture and the halo animation.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

/**
 * 画中画呼吸灯广告
 */

public class PicBreathView extends PicDefaultView {
    private ImageView breathView;
    private AlphaAnimation mAlphaAnimation;

    public PicBreathView(Context context) {
        super(context);
    }


    private void initBreathView() {
        breathView = new ImageView(getContext());
        breathView.setScaleType(ImageView.ScaleType.FIT_XY);
        breathView.setVisibility(View.GONE);
        int outDisWidth = UiUtils.dpToPx(getContext(), 30);
        int outDisHeight = outDisWidth;
        // The halo is 30 dp larger on each axis and shifted back 15 dp, so it sticks out 15 dp
        // past each side of the picture box.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mImageWidth + outDisWidth, mImageHeight + outDisHeight);
        int marginLeft = UiUtils.dpToPx(getContext(), 15);
        params.leftMargin = mLocationX - marginLeft;
        params.topMargin = mLocationY - marginLeft;
        breathView.setLayoutParams(params);
        Drawable breathDrawable = ResourceUtil.getDrawable(getContext(), "norvarex_live_pic_breath");
        breathView.setImageDrawable(breathDrawable);
        addView(breathView);
        // Drawn above the picture, which the base constructor added earlier.
        breathView.bringToFront();
    }

    @Override
    public void startAnimation() {
        initBreathView();
        breathView.setVisibility(View.VISIBLE);
        // 1.5 s per direction with REVERSE, so one full pulse takes 3 s.
        mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        mAlphaAnimation.setDuration(1500);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        mAlphaAnimation.setRepeatMode(Animation.REVERSE);
        breathView.startAnimation(mAlphaAnimation);
        startDuration();
    }


    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // breathView is null until startAnimation has run; the resulting exception is reported
        // instead of thrown.
        try {
            breathView.clearAnimation();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportError(e);
        }
    }
}
