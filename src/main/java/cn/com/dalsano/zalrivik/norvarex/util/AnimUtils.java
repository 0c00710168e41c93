/*
 * Builds the view animations used by the SDK's widgets: slide-ins, corner and center zooms,
 * horizontal stretches and rotations. Most methods return a fresh Animation for the caller to
 * start on its own view, but flipWith90 starts its rotation directly. Durations come from
 * UrlContent.ANIM_TIME_500. The zoom variants that set fillAfter keep the view at its final scale
 * after they end.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.com.dalsano.zalrivik.norvarex.url.UrlContent;

/**
 * 描述:  动画公共类
 */
public class AnimUtils {

    public static void flipWith90(View view) {
        // Turns the view 45 degrees about its own center in 1 ms; fillAfter holds that angle, so
        // the effect is an almost instant, lasting tilt.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 45,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    /**
     * 从左边飞入的动画
     */
    public static Animation inFromLeftAnimation() {
        // Starts one full view-width to the left (-1.0 relative to self) and ends at the view's
        // laid-out position; the vertical offset stays 0.
        Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inFromLeft.setDuration(UrlContent.ANIM_TIME_500);
        // Overshoot carries the view slightly past its final spot before it settles back.
        inFromLeft.setInterpolator(new OvershootInterpolator());
        return inFromLeft;
    }

    /**
     * 从右边飞入的动画
     */
    public static Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inFromRight.setDuration(UrlContent.ANIM_TIME_500);
        inFromRight.setInterpolator(new OvershootInterpolator());
        return inFromRight;
    }


    public static Animation inLeftTopZoomRightAnimation() {
        // With no pivot given, the scale pivots at the view's top-left corner, so the view grows
        // from 0 to full size outward from there.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
        // Integer arithmetic: 500 / 5 = 100, then * 3 = 300 ms.
        mScaleAnimation.setDuration(UrlContent.ANIM_TIME_500 / 5 * 3);
        mScaleAnimation.setFillAfter(true);
        return mScaleAnimation;
    }

    public static Animation outLeftTopZoomLeftAnimation() {
        // Reverse of the grow above: shrinks toward the top-left corner, and fillAfter leaves the
        // view at scale 0, so it stays invisible.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
        mScaleAnimation.setDuration(UrlContent.ANIM_TIME_500 / 5 * 3);
        mScaleAnimation.setFillAfter(true);
        return mScaleAnimation;
    }

    public static Animation inRightTopZoomRightAnimation() {
        // Pivot at x = 1.0 and y = 0 of the view's own size, which is its top-right corner.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.f);
        mScaleAnimation.setDuration(UrlContent.ANIM_TIME_500 / 5 * 3);
        mScaleAnimation.setFillAfter(true);
        return mScaleAnimation;
    }

    public static Animation outRightTopZoomLeftAnimation() {
        // Shrinks into the top-right corner and stays collapsed.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.f);
        mScaleAnimation.setDuration(UrlContent.ANIM_TIME_500 / 5 * 3);
        mScaleAnimation.setFillAfter(true);
        return mScaleAnimation;
    }

    /**
     * 图片中心点动画
     */
    public static RotateAnimation centerRotateAnimation() {
        // One full 360-degree turn about the center; without fillAfter the view still ends at its
        // start angle.
        RotateAnimation roateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        roateAnimation.setDuration(UrlContent.ANIM_TIME_500);
        return roateAnimation;
    }

    public static Animation inRightBottomZoomRightAnimation() {
        // Grows out of the bottom-right corner.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        mScaleAnimation.setDuration(UrlContent.ANIM_TIME_500 / 5 * 3);
        mScaleAnimation.setFillAfter(true);
        return mScaleAnimation;
    }

    public static Animation middleToScaleAnimation() {
        // Grows out of the center.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // No fillAfter here, since the end scale of 1.0 matches the view's normal size.
        mScaleAnimation.setDuration(UrlContent.ANIM_TIME_500);
        return mScaleAnimation;
    }

    public static Animation leftToScaleAnimation() {
        // Widens from the left edge.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(UrlContent.ANIM_TIME_500);
        return mScaleAnimation;
    }

    public static Animation toLeftScaleAnimation(long duration) {
        // Narrows toward the left edge and stays narrowed.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(duration);
        mScaleAnimation.setFillAfter(true);
        return mScaleAnimation;
    }
}
