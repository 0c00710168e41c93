/*
 * Adds an endless rocking motion to the logo on top of the default tag behaviour. startAnimation
 * swings the logo back and forth between 45 and -45 degrees before delegating to the base class,
 * and clearAnimation cancels that rotation after the base clear.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;

import android.animation.ObjectAnimator;

/**
 * 翻转效果
 */
public class PicSwapAnimationTagView extends PicDefaultTagView{
    private ObjectAnimator mRotateAnimation;
    public PicSwapAnimationTagView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation(boolean isLeft) {
         //图片旋转
        mRotateAnimation = ObjectAnimator.ofFloat(mLogImgView, "rotation",45, -45);
        mRotateAnimation.setDuration(1000);
        // 无限循环，往返播放
        mRotateAnimation.setRepeatCount(-1);
        mRotateAnimation.setRepeatMode(2);
        mRotateAnimation.start();
        super.startAnimation(isLeft);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // The rotation is null until startAnimation first runs, so clearing before any start
        // cancels nothing extra.
        if(mRotateAnimation!=null){
            mRotateAnimation.cancel();
        }
    }
}
