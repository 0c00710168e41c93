/*
 * Builds a small animated lottery badge anchored to the end of its parent: a rotating light, a
 * looping two-frame machine picture and two pulsing tips, then either a clickable lottery button
 * or a seconds countdown that turns into that button when it ends. The constructor lays out the
 * fixed layers. bindData reads the time difference from the inherited location helper, starts the
 * tip pulses and chooses the button or the countdown from the bean's action. setLocation hides the
 * badge in one layout case, and clearAnimation stops the view animations and the countdown.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;

public class CraneLotteryTagView extends NorvarexAdsBaseView<LotteryMsgBean> {

    private ImageView mLeftTip;
    private ImageView mRightTip;
    private ImageView mBgImage;
    private TimeCountUtil mTimeCountUtil;
    private FrameLayout mCountDownLayout;
    private TextView mCountDownText;
    /**
     * Copied from the location helper on each non-null bindData and subtracted when the countdown
     * length is computed.
     */
    private long mDifferentTime;

    public void bindData(Object object) {
        bindData((LotteryMsgBean) object);
    }

    public CraneLotteryTagView(Context context) {
        // Children are added in this order, so later ones draw on top: light, machine frames, left
        // tip, right tip; the button or countdown added by bindData sits above all of them.
        super(context);
        setRootParams();
        addRootLayoutBgView();
        addRockerView();
        addLeftTipView();
        addRightTipView();
    }

    public void bindData(LotteryMsgBean lotteryBean) {
        if (lotteryBean != null) {
            mDifferentTime = mLocationHelper.mDifferentTime;
            startTipAnimation();
            // Action 0 shows the button at once; any other action shows the countdown first.
            if (lotteryBean.action == 0) {
                addLotteryButton();
            } else {
                addCountDownLayout();
                // mDifferentTime is the helper's current server-minus-local difference. Example:
                // start 100000, difference 0, lotteryTime 30000 gives a 70000 ms countdown.
                long releaseTime = lotteryBean.getStartLotteryReleaseTime() - mDifferentTime - lotteryBean.lotteryTime;
                startCountDown(releaseTime);
            }
        }
    }

    @Override
    public void setLocation(int location) {
        // Hidden only for location 0 while the helper reports a vertical non-full-screen layout;
        // any other location or layout shows it.
        if (mLocationHelper.isVerticalNonFullScreen() && location == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void addCountDownLayout() {
        mCountDownLayout = new FrameLayout(getContext());
        // A 103 by 25 dp bar placed 76 dp from the top, below the machine picture, which ends at
        // 65 dp (23 dp margin plus 42 dp height).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 103.0F), UiUtils.dpToPx(getContext(), 25.0F));
        params.topMargin = UiUtils.dpToPx(getContext(), 76.0F);
        addView(mCountDownLayout, params);
        mCountDownLayout.setBackgroundDrawable(getCountDownBg());
        addCountDownTip();
        addCountDownView();
    }

    private void addCountDownView() {
        mCountDownText = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END);
        // The seconds text sits at the right end of the bar, and the tip label sits at the left.
        params.rightMargin = UiUtils.dpToPx(getContext(), 10.0F);
        mCountDownText.setTextSize(12.0F);
        mCountDownText.setTextColor(0xffeda123);
        mCountDownLayout.addView(mCountDownText, params);
    }

    private void addCountDownTip() {
        TextView tipText = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        params.leftMargin = UiUtils.dpToPx(getContext(), 10.0F);
        tipText.setTextSize(12.0F);
        tipText.setTextColor(0xff9b9c9c);
        tipText.setText("离抽奖还有");
        mCountDownLayout.addView(tipText, params);
    }

    private Drawable getCountDownBg() {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels, not dp.
        drawable.setCornerRadius(45);
        drawable.setColor(0xff000000);
        return drawable;
    }

    private void addLotteryButton() {
        ImageView lotteryButton = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 72.0F), UiUtils.dpToPx(getContext(), 25.0F));
        params.topMargin = UiUtils.dpToPx(getContext(), 72.0F);
        params.leftMargin = UiUtils.dpToPx(getContext(), 12.0F);
        addView(lotteryButton, params);
        lotteryButton.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_lottery_hot_button"));
        // The click listener is set on the whole badge, not on the button image, so a tap anywhere
        // on it is reported; the listener gets null for a logged-in user and "1" otherwise.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceUserUtil.isLogin(getContext(), "NorvarexLiveUerId")) {
                    mAdsControllerListener.onClick(null);
                } else {
                    mAdsControllerListener.onClick("1");
                }
            }
        });
    }

    private void addRightTipView() {
        mRightTip = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 30.0F), UiUtils.dpToPx(getContext(), 30.0F));
        params.topMargin = UiUtils.dpToPx(getContext(), 28.0F);
        params.leftMargin = UiUtils.dpToPx(getContext(), 45.0F);
        addView(mRightTip, params);
        mRightTip.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_lottery_hot_tip1"));
    }

    private void addLeftTipView() {
        mLeftTip = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 30.0F), UiUtils.dpToPx(getContext(), 30.0F));
        params.topMargin = UiUtils.dpToPx(getContext(), 33.0F);
        params.leftMargin = UiUtils.dpToPx(getContext(), 18.0F);
        addView(mLeftTip, params);
        mLeftTip.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "norvarex_live_lottery_hot_tip2"));
        // This fixed 1.1 scale combines with the pulse from startTipAnimation, so the left tip
        // grows from 1.1 to about 1.21 of its size on each cycle.
        mLeftTip.setScaleX(1.1f);
        mLeftTip.setScaleY(1.1f);
    }

    private ScaleAnimation setTipAnimation() {
        // Grows from full size to 1.1 around the center over 500 ms; a repeat count of -1 repeats
        // it forever, and RESTART snaps back to 1.0 each cycle instead of shrinking.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(500);
        sa.setRepeatCount(-1);
        sa.setRepeatMode(Animation.RESTART);
        return sa;
    }

    private ScaleAnimation setRightTipAnimation() {
        // Mirrors the left pulse but shrinks to 0.9, so the two tips move in opposite directions
        // over the same 500 ms cycle.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(500);
        sa.setRepeatCount(-1);
        sa.setRepeatMode(Animation.RESTART);
        return sa;
    }

    private void addRockerView() {
        FrameLayout rockerLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 73.0F), UiUtils.dpToPx(getContext(), 42.0F));
        params.topMargin = UiUtils.dpToPx(getContext(), 23.0F);
        params.leftMargin = UiUtils.dpToPx(getContext(), 16.0F);
        rockerLayout.setLayoutParams(params);
        addView(rockerLayout);
        AnimationDrawable drawable = setRockerLayoutBackground();
        rockerLayout.setBackgroundDrawable(drawable);
        // The frame animation starts here rather than in bindData, so the machine picture loops
        // from construction on.
        drawable.start();
    }

    private AnimationDrawable setRockerLayoutBackground() {
        AnimationDrawable rockerDrawable = new AnimationDrawable();
        Drawable drawable1 = ResourceUtil.getDrawable(getContext(), "norvarex_live_lottery_hot_bg_1");
        Drawable drawable2 = ResourceUtil.getDrawable(getContext(), "norvarex_live_lottery_hot_bg_2");
        // Two 300 ms frames give a 600 ms loop, and setOneShot(false) makes it repeat.
        rockerDrawable.addFrame(drawable1, 300);
        rockerDrawable.addFrame(drawable2, 300);
        rockerDrawable.setOneShot(false);
        return rockerDrawable;
    }

    private void addRootLayoutBgView() {
        mBgImage = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(getContext(), 95.0F), UiUtils.dpToPx(getContext(), 90.0F));
        mBgImage.setLayoutParams(params);
        addView(mBgImage);
        mBgImage.setBackgroundDrawable(ResourceUtil.getDrawable(getContext(), "norvarex_live_lottery_hot_bg_light"));
        RotateAnimation ra = createBgRotateAnim();
        mBgImage.startAnimation(ra);
    }

    private RotateAnimation createBgRotateAnim() {
        // One full turn around the center every 10 seconds, at a constant speed from the linear
        // interpolator, repeated forever.
        RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(10000);
        ra.setRepeatMode(Animation.RESTART);
        ra.setRepeatCount(-1);
        ra.setInterpolator(new LinearInterpolator());
        return ra;
    }

    private void setRootParams() {
        // Wrap-content size with END gravity places the badge at the end edge of a FrameLayout
        // parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END);
        setLayoutParams(params);
    }

    private void startTipAnimation() {
        // Each call creates new animation objects and restarts both pulses.
        ScaleAnimation sa = setTipAnimation();
        mLeftTip.startAnimation(sa);
        ScaleAnimation scaleAnimation = setRightTipAnimation();
        mRightTip.startAnimation(scaleAnimation);
    }

    private void startCountDown(long duration) {
        // The countdown needs the bar and text from addCountDownLayout, and nothing starts without
        // them. Any earlier countdown is cancelled, so only one updates the text.
        if (mCountDownLayout != null) {
            if (mTimeCountUtil != null) {
                mTimeCountUtil.cancel();
            }
            mTimeCountUtil = new TimeCountUtil(duration, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction before rounding, e.g. 9999 ms shows 9s
                    // and 1000 ms shows 1s.
                    int round = Math.round(millisUntilFinished / 1000L);
                    mCountDownText.setText(String.format("%ds", round));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the bar is removed and the button takes its place,
                    // which matches the action 0 layout.
                    removeView(mCountDownLayout);
                    addLotteryButton();
                }
            };
            mTimeCountUtil.start();
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Stops the rotation and both pulses, which run as view animations; cancelling the
        // countdown stops further ticks from writing to the text.
        mBgImage.clearAnimation();
        mLeftTip.clearAnimation();
        mRightTip.clearAnimation();
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
    }
}
