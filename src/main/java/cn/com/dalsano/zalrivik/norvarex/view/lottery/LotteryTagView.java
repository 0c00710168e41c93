/*
 * Shows a floating lottery tag: a looping two-frame image with a text box below it for the title
 * and a countdown or status line. `bindData` sets the text, may start a countdown toward the
 * release time, may start a pulsing scale animation, and schedules a delayed runnable. The close
 * button starts invisible and is shown only through `callback`. Clicks on the image or text go
 * through `doClick`, which either reports a plain click to the controller listener or shakes the
 * whole view and reports a click with "1". State shared across these paths is the `isLotteryAble`
 * flag, the completion flag and the running countdown.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class LotteryTagView extends NorvarexAdsBaseView<LotteryMsgBean> {

    private NorvarexImageView mCloseView;
    private String mTagId;

    private ImageView mImageView;
    private TextView mTextView;
    private String mTitle;
    /**
     * Set to true by action 0, by the countdown finishing, or by `alreadyFinish`; `doClick` sends
     * a plain click only when this is true.
     */
    private boolean isLotteryAble = false;
    private boolean mIsComplete;

    /**
     * Delay in milliseconds before the close-button runnable is posted to run. It must be set
     * before `bindData`, because that is where the delay is read.
     */
    private int mCloseBtnTime = 5000;
    private TimeCountUtil mTimeCountUtil;
    private ScaleAnimation mScaleAnimation;
    private AnimationDrawable marqueeDrawable;
    private TranslateAnimation mShakeAnimation;


    public LotteryTagView(Context context) {
        super(context);
        setParams();
        initCloseView();
        initImgView();
        initTxtView();
        addView(mCloseView);
        addView(mImageView);
        addView(mTextView);
        shakeAnimation();
    }

    public void setCloseBtnTime(int closeTime) {
        mCloseBtnTime = closeTime;
    }

    /**
     * The adjusted time is the device clock plus the helper's time offset. The pulse starts only
     * if, at bind time, release minus `lotteryTime` has already been reached, the action is 1 and
     * the lottery is not complete. For example, release 10,000,000 and `lotteryTime` 60,000 need
     * an adjusted time of at least 9,940,000. This check is not repeated later.
     */
    public void bindData(LotteryMsgBean lotteryMsgBean) {
        this.mTagId = lotteryMsgBean.id;
        this.mIsComplete = lotteryMsgBean.isComplete;
        setText(lotteryMsgBean);
        long differentTime = System.currentTimeMillis() + mLocationHelper.mDifferentTime;
        long lotteryTiem = lotteryMsgBean.lotteryTime;
        long released = lotteryMsgBean.release;
        if (released - lotteryTiem <= differentTime && lotteryMsgBean.action == 1 && !lotteryMsgBean.isComplete) {
            NorvarexLog.error("抽奖开始缩放动画");
            initScaleAnimation();
            mImageView.startAnimation(mScaleAnimation);
        }

        // Each `bindData` call posts another runnable, so repeated binds schedule several
        // close-button reveals.
        startCloseBtnTimer();
    }

    /**
     * Unlike the result panel, this always sets the tag to VISIBLE when it is not in the hidden
     * case.
     */
    @Override
    public void setLocation(int orientation) {
        if (mLocationHelper.isVerticalNonFullScreen() && orientation == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the text, allows clicks through, stops the frame animation and cancels any pulse.
     * It does not cancel a running countdown.
     */
    public void alreadyFinish(String title, String desc) {
        setText(title, desc);
        setLotteryAble();
        marqueeDrawable.stop();
        if (mScaleAnimation != null) {
            mImageView.clearAnimation();
            mScaleAnimation.cancel();
        }

    }

    /**
     * The request code is ignored; any call makes the close button visible.
     */
    @Override
    public void callback(int requestCode) {
        mCloseView.setVisibility(VISIBLE);
    }


    private void startCloseBtnTimer() {
        postDelayed(new RunnableHelper(this), mCloseBtnTime);
    }

    /**
     * Scales from 0.9 to 1.2 around the image center every 700ms, repeating until it is cancelled.
     * With the default restart mode, each cycle jumps back to 0.9.
     */
    private void initScaleAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.2f, 0.9f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(700);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        mScaleAnimation = scaleAnimation;
    }

    /**
     * Caches the title for later countdown ticks. Action 0 shows a fixed waiting text and enables
     * clicks. Action 1 shows `getRelease()` on the second line until the countdown's first tick
     * replaces it. Any other action leaves the text unchanged.
     */
    private void setText(LotteryMsgBean lotteryMsgBean) {
        mTitle = lotteryMsgBean.dg.title;
        switch (lotteryMsgBean.action) {
            case 0:
                setText(mTitle, "抽奖即将开始");
                isLotteryAble = true;
                break;
            case 1:
                setTitle(lotteryMsgBean.getRelease());
                startTimer(lotteryMsgBean);
                break;
            default:
                break;
        }
    }

    private void startTimer(LotteryMsgBean lotteryMsgBean) {
        // Formatting in GMT turns a millisecond duration into clock fields. For example, 3,725,000
        // ms prints 01:02:05, while durations of 24 hours or more wrap, so 90,000,000 ms prints
        // 01:00:00.
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        long currentTime = System.currentTimeMillis() + mLocationHelper.mDifferentTime;
        long releaseTime = lotteryMsgBean.release;
        // When the release time has already passed, no countdown starts and `isLotteryAble` is not
        // changed here.
        if (currentTime < releaseTime) {
            // Cancels any earlier countdown so two timers never write the title at once.
            cancelTimer();
            mTimeCountUtil = new TimeCountUtil(releaseTime - currentTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String time = formatter.format(millisUntilFinished);
                    setTitle(time);
                }

                @Override
                public void onFinish() {
                    isLotteryAble = true;
                    if (PreferenceUserUtil.isLogin(getContext(), "NorvarexLiveUerId")) {
                        if (mAdsControllerListener != null) {
                            mAdsControllerListener.onFinish();
                        }
                    } else {
                        setText("抽奖活动已结束", "请查看抽奖名单");
                    }
                }
            };
            mTimeCountUtil.start();

        }
    }

    private void setParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundColor(0x00000000);
        setLayoutParams(params);
    }

    private void initTxtView() {
        mTextView = new TextView(getContext());
        mTextView.setMaxLines(2);
        mTextView.setTextSize(13);
        int txtW = UiUtils.dpToPx(getContext(), 101);
        int txtH = UiUtils.dpToPx(getContext(), 43);
        mTextView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(txtW, txtH);
        params.gravity = Gravity.END;
        int topMargin = UiUtils.dpToPx(getContext(), 101);
        params.topMargin = topMargin;
        int rightMargin = UiUtils.dpToPx(getContext(), 30);
        params.rightMargin = rightMargin;
        mTextView.setLayoutParams(params);
        mTextView.setClickable(true);
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doClick();
            }
        });
        mTextView.setBackgroundDrawable(getDescDrawable());
    }

    /**
     * Black at alpha 127 of 255 gives a roughly half-transparent backing behind the white and
     * orange text.
     */
    private GradientDrawable getDescDrawable() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.BLACK);
        gd.setAlpha(127);
        return gd;
    }

    /**
     * Starts INVISIBLE and has no margins, so once shown it sits in the top-end corner above the
     * image, which is inset 23dp and 16dp.
     */
    private void initCloseView() {
        mCloseView = new NorvarexImageView(getContext());
        mCloseView.setClickable(true);
        mCloseView.setVisibility(INVISIBLE);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mCloseView.loadImage("http://cdn.sdk.example/images/android/live_lottery_close.png");
        int size = UiUtils.dpToPx(getContext(), 28);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.END;
        mCloseView.setLayoutParams(params);
    }

    /**
     * Notifies the listener first, then stores the tag id through the lottery preferences.
     * `mTagId` is whatever the last `bindData` set.
     */
    private void close() {
        if (mAdsControllerListener != null) {
            mAdsControllerListener.onClose();
        }
        PreferenceLotteryUtil.closeLottery(getContext(), mTagId);
    }

    /**
     * The animation moves between -10 and +10 pixels, not dp, over three cycles in 800ms. Fill
     * before and after keep the start and end translation applied outside the run.
     */
    private void shakeAnimation() {
        mShakeAnimation = new TranslateAnimation(-10f, 10f, 0, 0);
        mShakeAnimation.setFillAfter(true);
        mShakeAnimation.setFillBefore(true);
        CycleInterpolator cycleInterpolator = new CycleInterpolator(3f);
        mShakeAnimation.setDuration(800);
        mShakeAnimation.setInterpolator(cycleInterpolator);
    }

    /**
     * A user who is not logged in and whose lottery is incomplete always gets the shake.
     * Otherwise, a plain click is sent only when `isLotteryAble` is true. A logged-in user before
     * the lottery opens still gets the shake.
     */
    private void doClick() {
        boolean isLogin = PreferenceUserUtil.isLogin(getContext(), "NorvarexLiveUerId");
        if (!isLogin && !mIsComplete) {
            alertAnimation();
        } else if (isLotteryAble) {
            if (mAdsControllerListener != null) {
                mAdsControllerListener.onClick(null);
            }
        } else {
            alertAnimation();
        }
    }

    /**
     * Shakes the whole tag, not just the image, then reports the rejected click to the listener
     * with "1".
     */
    private void alertAnimation() {
        startAnimation(mShakeAnimation);
        if (mAdsControllerListener != null) {
            mAdsControllerListener.onClick("1");
        }
    }

    private void initImgView() {
        mImageView = new ImageView(getContext());
        mImageView.setClickable(true);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick();
            }
        });
        // Two 150ms frames loop indefinitely from construction time until `alreadyFinish` or
        // `clearAnimation` stops them.
        marqueeDrawable = new AnimationDrawable();
        Drawable drawable1 = ResourceUtil.getDrawable(getContext(), "norvarex_live_lottery_tag_bg_one");
        Drawable drawable2 = ResourceUtil.getDrawable(getContext(), "norvarex_live_lottery_tag_bg_two");
        marqueeDrawable.addFrame(drawable1, 150);
        marqueeDrawable.addFrame(drawable2, 150);
        marqueeDrawable.setOneShot(false);
        mImageView.setImageDrawable(marqueeDrawable);
        marqueeDrawable.start();
        // The image is 146x68dp with a 23dp top margin, so it ends at 91dp. The text box starts
        // 10dp below that, at 101dp.
        int w = UiUtils.dpToPx(getContext(), 146);
        int h = UiUtils.dpToPx(getContext(), 68);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        int topMargin = UiUtils.dpToPx(getContext(), 23);
        layoutParams.topMargin = topMargin;
        int rightMargin = UiUtils.dpToPx(getContext(), 16);
        layoutParams.rightMargin = rightMargin;
        mImageView.setLayoutParams(layoutParams);
    }

    private void cancelTimer() {
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
    }

    private void setLotteryAble() {
        isLotteryAble = true;
    }

    private void setTitle(String time) {
        // The status line is a fixed countdown label followed by the formatted remaining time.
        SpannableStringBuilder builder = createSpannableStringBuilder(mTitle, "倒计时" + time);
        mTextView.setText(builder);
    }

    private SpannableStringBuilder createSpannableStringBuilder(String title, String value) {
        // Titles longer than 7 characters keep 7 and gain "...", so a 10-character title still
        // shows 10 characters.
        if (title.length() > 7) {
            title = title.substring(0, 7).concat("...");
        }
        String str = title + '\n' + value;
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int color = Color.WHITE;
        ForegroundColorSpan firLine = new ForegroundColorSpan(color);
        // White covers only the title. The orange span runs from the newline to the end and is
        // inclusive at its end, so text appended later would also be orange.
        builder.setSpan(firLine, 0, title.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color1 = Color.parseColor("#FA7D2B");
        ForegroundColorSpan secLine = new ForegroundColorSpan(color1);
        builder.setSpan(secLine, title.length(), str.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    private void setText(String title, String text) {
        SpannableStringBuilder builder = createSpannableStringBuilder(title, text);
        mTextView.setText(builder);
    }

    /**
     * Besides the view's own animation, this also cancels the countdown, stops the frame animation
     * and cancels the pulse, so no timer or looping animation keeps running.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        cancelTimer();
        marqueeDrawable.stop();
        mImageView.clearAnimation();
        if (mScaleAnimation != null) {
            mScaleAnimation.cancel();
        }
    }
}
