/*
 * A 44 dp round badge with a pulsing halo: a background image view fades between 10% and full
 * opacity without end, and a round drawable sits on top of it. The halo is added first, so it
 * draws beneath the centre view. Construction builds both children, fixes the size and starts the
 * fade, and clearAnimation stops the fade.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.drawable.TextDrawable;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class ViewBreath extends FrameLayout {
    private TextDrawable mDrawable;
    private ImageView mCenterView;
    private FrameLayout.LayoutParams mCenterParams;
    private ImageView mBreathView;
    private FrameLayout.LayoutParams mBreathViewParams;
    private AlphaAnimation alphaAnimation;
    private AnimatorSet set;

    public ViewBreath(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        initBreathView();
        initCenterView();
        addView(mBreathView);
        addView(mCenterView);
        setClickable(true);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                UiUtils.dpToPx(getContext(), 44), UiUtils.dpToPx(getContext(), 44));
        setLayoutParams(mParams);
        set = new AnimatorSet();
        // Plays the fade-out, then the fade-in once that ends and its 500 ms delay passes: 1500 +
        // 500 + 1500 = 3500 ms in total.
        set.play(getLoad()).before(getOut());
        timer();
    }

    private void initCenterView() {
        mCenterView = new ImageView(getContext());
        int dp = UiUtils.dpToPx(getContext(), 10);
        mCenterView.setPadding(dp, dp, dp, dp);
        mCenterParams = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 40), UiUtils.dpToPx(getContext(), 40));
        // A 2 dp top and left margin around the 40 dp view leaves 2 dp on the other sides of the
        // 44 dp frame, so the view sits centred. Its 10 dp padding leaves 20 dp for the drawable.
        int mDp = UiUtils.dpToPx(getContext(), 2);
        mCenterParams.topMargin = mDp;
        mCenterParams.leftMargin = mDp;
        mDrawable = TextDrawable.builder().buildRound("", Color.parseColor("#F05A25"));
        mCenterView.setImageDrawable(mDrawable);
        mCenterView.setLayoutParams(mCenterParams);
    }

    private void initBreathView() {
        mBreathView = new ImageView(getContext());
        int breathSize = UiUtils.dpToPx(getContext(), 44);
        mBreathViewParams = new FrameLayout.LayoutParams(breathSize, breathSize);
        mBreathView.setLayoutParams(mBreathViewParams);
        mBreathView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The halo image is looked up by name at run time and stretched to fill the full 44 dp
        // square.
        mBreathView.setBackgroundResource(ResourceUtil.getBackgroundId(getContext(), "norvarex_live_animation_breath"));
    }

    private void timer() {
        // The reverse repeat makes a pulse: opacity goes from 0.1 to 1.0 over 1500 ms and then
        // back, a full cycle every 3000 ms.
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        mBreathView.startAnimation(alphaAnimation);
    }


    private ObjectAnimator getLoad() {
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(mBreathView, "alpha", new float[]{1f, 0.1f});
        rotateAnimation.setDuration(1500);
        return rotateAnimation;
    }

    private ObjectAnimator getOut() {
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(mBreathView, "alpha", new float[]{0.1f, 1f});
        rotateAnimation.setStartDelay(500);
        rotateAnimation.setDuration(1500);
        return rotateAnimation;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // The fade runs on mBreathView, not on this view, so it has to be cancelled here directly.
        alphaAnimation.cancel();
    }
}
