/*
 * Tag variant whose logo bounces up and down before the title appears, reusing the default left
 * and right layouts.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * 图片Tag - 跳入
 */

public class PicBounceAnimationTagView extends PicDefaultTagView {

    public PicBounceAnimationTagView(Context mContext) {

        super(mContext);
    }

    @Override
    public void initView() {
        super.initView();
        mTitleView.setVisibility(View.GONE);
        // The 80dp value is assigned after the logo view is built, so it enlarges only the tag
        // sizing in setLocation, not the logo's layout params.
        mLogoSize = UiUtils.dpToPx(getContext(), 80);
    }

    @Override
    public void startAnimation(final boolean isLeft) {

        // The logo moves from half its height below to half its height above. Two reverse repeats
        // give three 1000 ms passes, about 3 seconds, and the logo then snaps back because
        // fillAfter is not set.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -0.5f);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mTitleView.setVisibility(View.VISIBLE);
                // Runs after the bounce ends, so every setLocation call replays the full bounce
                // before the base step.
                PicBounceAnimationTagView.super.startAnimation(isLeft);
            }
        });
        mLogImgView.startAnimation(animation);
    }
}
