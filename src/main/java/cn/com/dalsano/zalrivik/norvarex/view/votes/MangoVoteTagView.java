/*
 * Shows the picture tag for a vote message, hidden while its location is 0. Its entrance slides
 * the whole view in from one own width to the right over 400 ms. When that slide ends, a
 * RunnableHelper for this view is posted 600 ms later, and callback then plays a short overshoot
 * shake on the image. bindData sets the image URL from the message's ball before the parent binds,
 * and clearAnimation also cancels the shake.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.view.pic.live.PicDefaultView;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.utils.UiUtils;

public class MangoVoteTagView extends PicDefaultView {
    /**
     * Shake animation, created in startAnimation; it is null before then, which clearAnimation
     * checks for.
     */
    private TranslateAnimation mTranslateAnimation3;

    public MangoVoteTagView(Context context) {
        super(context);
    }

    @Override
    public void setLocation(int vLocation) {
        if (vLocation == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            super.setLocation(vLocation);
        }
    }

    @Override
    protected void startAnimation() {
        // RELATIVE_TO_SELF with 1.0 means the view starts offset by its full width and ends at 0,
        // with no vertical movement.
        final TranslateAnimation transAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        transAnimation.setDuration(400);
        transAnimation.setInterpolator(new DecelerateInterpolator());
        startAnimation(transAnimation);

        // Starts 4 dp to the right and returns with overshoot in 200 ms; a repeat count of 1 plays
        // it twice.
        mTranslateAnimation3 = new TranslateAnimation(UiUtils.dpToPx(getContext(), 4), 0.0f, 0, 0);
        mTranslateAnimation3.setInterpolator(new OvershootInterpolator());
        mTranslateAnimation3.setDuration(200);
        mTranslateAnimation3.setRepeatCount(1);
        // The shake is chained to the end of the slide, so it only follows a completed entrance.
        transAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                postDelayed(new RunnableHelper(MangoVoteTagView.this), 600);
            }
        });
        startDuration();
    }

    @Override
    public void bindData(MsgBean msg) {
        // msg.ball must be non-null, and mImageUrl has to be set before super.bindData runs.
        final AdsOrBallBean ball = msg.ball;
        mImageUrl = ball.titlePic;
        super.bindData(msg);
    }

    @Override
    public void callback(int code) {
        mImageView.startAnimation(mTranslateAnimation3);
    }


    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mTranslateAnimation3 != null) {
            mTranslateAnimation3.cancel();
        }
    }
}
