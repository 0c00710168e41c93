/*
 * Shrinks the root to the image width, then sweeps a knife-light image across the picture in an
 * endless loop. startAnimation first runs init to reposition the root, picture and close button
 * and add the knife overlay, then starts the sweep. It calls the inherited startDuration at once,
 * because a sweep that repeats forever never reaches an end listener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * 图片刀光划过
 */
public class PicKnifeLightView extends PicDefaultView {

    private ImageView mKnifeImgView;

    public PicKnifeLightView(Context context) {
        super(context);
    }

    private void init() {
        //Live根控件,需要左移, 且改变宽度
        resetRootLocation();
        //初始化刀光ImageView控件
        initImgView();
        //Image控件左移
        resetImageLocation();
        //closeView
        resetCloseViewLocation();
    }

    private void initImgView() {
        mKnifeImgView = new ImageView(getContext());
        mKnifeImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Same size and top offset as the picture, so the overlay covers it exactly; bringToFront
        // keeps it drawn above the picture.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = mLocationY;
        mKnifeImgView.setLayoutParams(layoutParams);

        Drawable imageDrawable = ResourceUtil.getDrawable(getContext(), "norvarex_live_pic_knife");
        mKnifeImgView.setImageDrawable(imageDrawable);
        addView(mKnifeImgView);
        mKnifeImgView.bringToFront();
    }

    private void resetCloseViewLocation() {
        int closeViewSize = UiUtils.dpToPx(getContext(), 22);
        int marginSize = UiUtils.dpToPx(getContext(),5);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeViewSize, closeViewSize);
        // Centres the button horizontally, 5 dp below the picture; a 300 px image with a 66 px
        // button gives a left margin of (300 - 66) / 2 = 117.
        closeParams.leftMargin = (mImageWidth - closeViewSize) / 2;
        closeParams.topMargin = mLocationY + mImageHeight + marginSize;
        mCloseImgView.setLayoutParams(closeParams);
    }

    private void resetRootLocation() {
        // -1 is MATCH_PARENT, so the root is full height but only image-wide, and mLocationX
        // becomes its left margin; children therefore use left margin 0.
        final FrameLayout.LayoutParams rootParms = new FrameLayout.LayoutParams(mImageWidth, -1);
        rootParms.leftMargin = mLocationX;
        setLayoutParams(rootParms);
    }

    private void resetImageLocation() {
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        imageParams.leftMargin = 0;
        imageParams.topMargin = mLocationY;
        mImageView.setLayoutParams(imageParams);
    }

    @Override
    public void startAnimation() {
        mImageView.setVisibility(View.VISIBLE);
        init();
        // Offsets relative to the parent run from -2 to 2 parent widths; with the root as wide as
        // the image, a 300 px image sweeps from -600 px to 600 px.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -2f, Animation.RELATIVE_TO_PARENT,
                2f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
                0f);
        translateAnimation.setDuration(800);
        translateAnimation.setStartOffset(500);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        mKnifeImgView.startAnimation(translateAnimation);
        startDuration();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mKnifeImgView.clearAnimation();
    }
}
