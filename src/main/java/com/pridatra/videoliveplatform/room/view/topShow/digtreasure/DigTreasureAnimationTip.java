/*
 * Shows a won prize's icon and name over a background image that spins two full turns in four
 * seconds, then hides itself and reports the slot index it was given. setData fills the icon, name
 * and slot, and startAnimation makes the root visible and runs the rotation. The end callback
 * hides the root and calls the AnimationTipListener with that slot. The child views come from a
 * single layout inflation, done either in a constructor or in onFinishInflate, and detaching from
 * the window cancels a running spin.
 */
package com.pridatra.videoliveplatform.room.view.topShow.digtreasure;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.DigTreasureNoticeInfo;

import tv.panda.imagelib.ImageHelper;

/**
 * 挖宝 中奖旋转动画提示框
 */
public class DigTreasureAnimationTip extends FrameLayout {

    public interface AnimationTipListener {
        /**
         * Receives the landsPos value most recently passed to setData, once the spin ends.
         */
        void onTipAnimationEnd(int landsPos);
    }

    private AnimationTipListener listener;

    /**
     * Milliseconds the spin lasts; with the 0 to 720 degree range this is 180 degrees per second.
     */
    private final int displayDuration = 4000;//4秒

    private ImageView bgImage;
    private ImageView awardIcon;
    private TextView awardNameView;

    private View rootView;

    private ObjectAnimator rotateAnimator;

    /**
     * Slot index echoed back to the listener; stays 1 until setData is called.
     */
    private int landsPos = 1;

    public DigTreasureAnimationTip(Context context) {
        super(context);
        initViews();
    }

    public DigTreasureAnimationTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DigTreasureAnimationTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The one- and two-argument constructors have already inflated the layout, so this guard
        // keeps XML inflation through the two-argument constructor from adding a second copy of
        // the children.
        if (rootView == null) {
            initViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // ValueAnimator.cancel also runs onAnimationEnd, so a detach mid-spin still hides the tip
        // and notifies the listener.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setAnimationTipListener(AnimationTipListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_digtreasure_animationtip_view, this);
        rootView = findViewById(R.id.view_tip_root);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        awardIcon = (ImageView) findViewById(R.id.iv_award_ico);
        awardNameView = (TextView) findViewById(R.id.tx_award_name);
    }

    public boolean isAnimating() {
        // False until the first startAnimation creates the animator.
        return rotateAnimator != null ? rotateAnimator.isRunning() : false;
    }

    public void setData(int landsPos, DigTreasureNoticeInfo.WinItem item) {
        this.landsPos = landsPos;
        // item must be non-null; the default gift drawable is passed for both fallback arguments
        // of the image load.
        ImageHelper.loadPlainImage(awardIcon, R.drawable.gift_list_default, R.drawable.gift_list_default, item.img);
        awardNameView.setText(item.rname);
    }

    /**
     * 开始旋转动画
     */
    public void startAnimation() {
        rootView.setVisibility(View.VISIBLE);
        if (rotateAnimator == null) {
            // Created once and reused, so each call restarts the same 0 to 720 degree rotation of
            // the background.
            rotateAnimator = ObjectAnimator.ofFloat(bgImage, "rotation", 0, 720);
        }
        rotateAnimator.setDuration(displayDuration);
        rotateAnimator.start();
        // 复用的动画只保留一个监听，避免结束回调重复触发
        rotateAnimator.removeAllListeners();
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Hiding the root first means the tip is already gone when the listener runs.
                    rootView.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onTipAnimationEnd(landsPos);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

}
