/*
 * Ring-shaped toggle whose checked state shows as the ring_open or ring_close background and the
 * colour of an optional label given through setTextView. setChecked applies both at once, while
 * setCheckedAndAnimation(true) plays ring_move and leaves the label to be whitened when the
 * animation ends. The uncheck path and RingAnimListener update the flags under the
 * LiveRoomRingImageView.class lock, so an uncheck during the animation keeps the label dimmed.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class LiveRoomRingImageView extends ImageView {
    private boolean checked;

    private Animation ringAnimation;

    TextView label;

    /**
     * True when the ring was unchecked while an animation was still running; cleared at each
     * animation end.
     */
    boolean pendingAnimation = false;

    Context context;

    public LiveRoomRingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveRoomRingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Loaded once and reused by every setCheckedAndAnimation call.
        ringAnimation = AnimationUtils.loadAnimation(context, R.anim.ring_move);

    }

    public void setChecked(boolean checked) {
        if (checked) {
            this.checked = checked;
            if (label != null) {
                label.setTextColor(context.getResources().getColor(R.color.white));
            }
            setBackgroundResource(R.drawable.ring_open);
        } else {
            this.checked = checked;
            setBackgroundResource(R.drawable.ring_close);
            if (label != null) {
                label.setTextColor(context.getResources().getColor(R.color.white_transparent9));
            }
        }
    }

    /**
     * Checking restarts ring_move with a fresh listener and does not touch the label yet.
     * Unchecking dims the label at once and records whether an animation was still running.
     */
    public void setCheckedAndAnimation(boolean checked) {
        if (checked) {
            this.checked = checked;
            setBackgroundResource(R.drawable.ring_open);

            pendingAnimation = false;
            ringAnimation.setAnimationListener(new RingAnimListener(this));
            startAnimation(ringAnimation);

        } else {
            synchronized (LiveRoomRingImageView.class) {
                if (label != null) {
                    if (getAnimation() != null && !getAnimation().hasEnded()) {
                        pendingAnimation = true;
                    } else {
                        pendingAnimation = false;
                    }
                    label.setTextColor(context.getResources().getColor(R.color.white_transparent9));
                }
                this.checked = checked;
                setBackgroundResource(R.drawable.ring_close);
            }
        }
    }

    public void setTextView(TextView label) {
        this.label = label;
    }

    /**
     * Ends the check animation: the label turns white, unless the ring was unchecked while the
     * animation ran.
     */
    private static class RingAnimListener implements Animation.AnimationListener {
        private final LiveRoomRingImageView view;

        RingAnimListener(LiveRoomRingImageView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            synchronized (LiveRoomRingImageView.class) {
                if (view.label != null && !view.pendingAnimation && view.checked) {
                    view.label.setTextColor(view.context.getResources().getColor(R.color.white));
                }
                // Reset so the next animation starts without a stale flag.
                view.pendingAnimation = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
