/*
 * Plays the entry animation of the small vertical tag. Three animators run together: the tag icon
 * flips twice around the Y axis, the icon slides from the right end of the pill back to its left
 * edge, and the title slides in from the left. When the flip ends the root takes the pill width
 * measured at bind time. When the whole set ends, auto-close and close-button timing are
 * scheduled. width is 0 until bindData has run.
 */
package cn.com.dalsano.zalrivik.norvarex.view.toutiao;

import android.content.Context;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import cn.com.norvarex.common.utils.DisplayUtil;

public class TouTiaoKnifeLightAnimTagView extends VerticalSmallTouTiaoView {

    public TouTiaoKnifeLightAnimTagView(Context context) {
        super(context);

    }

    private AnimatorSet animatorSet;

    @Override
    public void startAnimation() {

        ObjectAnimator order1 = ObjectAnimator.ofFloat(mTagIcon, "rotationY", 0, 720);
        order1.setDuration(800);
        order1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // rootParams here is the VerticalSmallTouTiaoView field, since that class declares
                // its own.
                rootParams.width = width;
                TouTiaoKnifeLightAnimTagView.this.setLayoutParams(rootParams);
            }
        });

        // The icon starts 30dp short of the pill's right end. For example, with a 130dp width it
        // starts 100dp to the right and returns to 0.
        ObjectAnimator order2 = ObjectAnimator.ofFloat(mTagIcon, "translationX", width - DisplayUtil.dpToPx(context, 30), 0);
        order2.setDuration(1000);
        order2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The content panel starts GONE; revealing it on start makes the title slide
                // visible.
                mNewTitle.setVisibility(VISIBLE);
                contentView.setVisibility(VISIBLE);
            }
        });

        final ObjectAnimator order3 = ObjectAnimator.ofFloat(mNewTitle, "translationX", -width, 0);
        order3.setDuration(500);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(order1, order2, order3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                int showTime = msgBean.duration;
                if (showTime > 0) {
                    handler.sendEmptyMsgDelayed(sVIEW_CLOSE, showTime * 1000);
                }

                showClose();
            }
        });
        animatorSet.start();
    }

    @Override
    public void clearAnimation() {
        // end() jumps to the final values and fires the end listeners, so it still schedules
        // messages. super.clearAnimation then removes all pending messages, so this order leaves
        // none behind.
        if (animatorSet != null) {
            animatorSet.end();
        }
        super.clearAnimation();
    }
}
