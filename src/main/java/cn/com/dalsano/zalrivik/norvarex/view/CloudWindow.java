package cn.com.dalsano.zalrivik.norvarex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.utils.UiUtils;

/**
 * A window over the room whose content slides in from the right edge. A tap outside the content
 * slides it out again and then tells the close listener.
 */
public class CloudWindow extends FrameLayout {

    protected Context mContext;
    private RelativeLayout mRightLayout;
    private CloseCallback mCloseListener;
    private ObjectAnimator mSlideAnimator;
    private boolean mSwitch;

    public CloudWindow(Context context) {
        super(context);
        mContext = context;
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.parseColor("#66000000"));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwitch) {
                    closeRightLayout();
                }
            }
        });
        mRightLayout = new RelativeLayout(context);
        // Taps on the content stay there and do not close the window.
        mRightLayout.setClickable(true);
        addView(mRightLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setCloseListener(CloseCallback closeListener) {
        mCloseListener = closeListener;
    }

    public boolean getSwitch() {
        return mSwitch;
    }

    protected void addSecondView(View view, RelativeLayout.LayoutParams params) {
        mRightLayout.addView(view, params);
    }

    protected void openRightLayout() {
        mSwitch = true;
        slide(UiUtils.getScreenWidth(mContext), 0);
    }

    protected void closeRightLayout() {
        mSwitch = false;
        slide(0, UiUtils.getScreenWidth(mContext));
    }

    private void slide(float from, float to) {
        if (mSlideAnimator != null) {
            mSlideAnimator.removeAllListeners();
            mSlideAnimator.cancel();
        }
        mSlideAnimator = ObjectAnimator.ofFloat(mRightLayout, "translationX", from, to);
        mSlideAnimator.setDuration(500);
        mSlideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a finished close is reported; an open ends with mSwitch set.
                if (!mSwitch && mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        });
        mSlideAnimator.start();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mSlideAnimator != null) {
            mSlideAnimator.removeAllListeners();
            mSlideAnimator.cancel();
        }
    }
}
