/*
 * Builds a claw-machine lottery widget from views made in code: a bottom background, a machine
 * frame holding scrolling dolls, a sliding claw, a swinging rocker, a play button and a cover,
 * plus a top card and a close icon. bindData and updateLotteryMsg store the lottery message's
 * completion flag and winners, and in non-manual mode bindData starts a countdown whose finish
 * fades the machine out. A play tap disables the button and schedules the catch; the claw's close
 * callback either re-enables the button or runs the same fade, whose end hands the winners to the
 * completed listener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;
import cn.com.dalsano.zalrivik.norvarex.helper.RunnableHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.LotteryCompletedListener;
import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.dalsano.zalrivik.norvarex.view.NorvarexAdsBaseView;
import cn.com.norvarex.common.interfaces.AnimationEndListener;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;
import android.animation.ObjectAnimator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LotteryDollMachineView extends NorvarexAdsBaseView<LotteryMsgBean> {
    private final Context mContext;
    private FrameLayout mCountDownLayout;
    private FrameLayout mMachineLayout;
    private NorvarexImageView mRockerView;
    private LotteryClawView mClawView;
    private ImageView mPlayButton;
    private LotteryDollView mDollView;
    private LotteryCraneTopCardProgress mTopCardProgress;
    private NorvarexImageView mCloseIcon;
    /**
     * Only one countdown runs at a time: startTimeCountDown cancels the previous one before
     * replacing it, and clearAnimation cancels it too.
     */
    private TimeCountUtil mTimeCount;
    private TextView mTimeView;
    /**
     * Formats remaining milliseconds as minutes and seconds, so 125000 ms shows as "02:05"; UTC
     * keeps a zone offset such as half an hour from shifting the minutes.
     */
    private SimpleDateFormat mFormat;
    private ObjectAnimator mClawAnimator;
    private LotteryCraneResultView mResultView;
    private List<LotteryWinnerBean> mWinners;
    private LotteryCompletedListener mCompletedListener;
    private LotteryMsgBean mLotteryMsg;
    /**
     * Mirrors the message's isComplete flag; together with mIsFinish it decides whether a finished
     * claw drop shows the result.
     */
    private boolean mComplete;
    /**
     * Starts true so manual lotteries, which never count down, count as finished; bindData clears
     * it only when it starts a countdown, and the timer's onFinish sets it back.
     */
    private boolean mIsFinish = true;
    /**
     * True when the message's action is 0; in that case bindData starts no countdown.
     */
    private boolean mIsManual;

    public LotteryDollMachineView(Context context) {
        super(context);
        mContext = context;
        mFormat = new SimpleDateFormat("mm:ss");
        mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Order matters: the machine layout must exist before addDollListLayout puts the dolls
        // into it, and views added later draw above earlier ones, so the close icon sits over the
        // background and machine.
        setRootParams();
        addBottomBgLayout();
        addCraneMachineBgLayout();
        addTopProgressLayout();
        addCloseIcon();
        addDollListLayout();
    }

    public void setCompletedListener(LotteryCompletedListener completedListener) {
        mCompletedListener = completedListener;
    }

    /**
     * A complete message fades straight to the result; otherwise a non-manual message starts the
     * countdown, and a manual, incomplete one waits for play-button taps.
     */
    public void bindData(LotteryMsgBean bean) {
        setLotteryMsg(bean);
        mIsManual = mLotteryMsg.action == 0;
        if (mComplete) {
            showLotteryResultView();
        } else if (!mIsManual) {
            mIsFinish = false;
            addCountDownLayout();
        }
    }

    @Override
    public void setLocation(int location) {
        // Hides the widget only when the location helper reports a vertical non-full-screen layout
        // and location is 0; every other case shows it.
        if (mLocationHelper.isVerticalNonFullScreen() && location == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void updateLotteryMsg(LotteryMsgBean lotteryMsg) {
        setLotteryMsg(lotteryMsg);
    }

    /**
     * Replaces the winner list, moves the close icon to fixed coordinates of 314 dp by 69 dp,
     * hides the machine and top card, then adds the animated result panel.
     */
    public void addResult(List<LotteryWinnerBean> results) {
        mWinners = results;
        mCloseIcon.setY(UiUtils.dpToPx(mContext, 69));
        mCloseIcon.setX(UiUtils.dpToPx(mContext, 314));
        mMachineLayout.setVisibility(View.GONE);
        mTopCardProgress.setVisibility(View.GONE);
        addLotteryResultView();
    }

    /**
     * Whatever code value arrives, this only starts the claw's catch.
     */
    @Override
    public void callback(int code) {
        mClawView.startCatchDoll();
    }

    /**
     * 开始抽奖倒计时
     */
    private void startTimeCountDown(long lotteryTime) {
        // Cancelling first keeps a second bindData from leaving two timers writing to mTimeView.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        // Ticks once per 1000 ms from lotteryTime down; each tick rewrites the mm:ss label.
        mTimeCount = new TimeCountUtil(lotteryTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTimeView.setText(mFormat.format(new Date(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                // Removes the countdown bar, marks the countdown finished and fades into the
                // result even if the claw never dropped.
                removeView(mCountDownLayout);
                mIsFinish = true;
                showLotteryResultView();
            }
        };
        mTimeCount.start();

    }

    /**
     * 添加抽奖的倒计时控件
     */
    private void addCountDownLayout() {
        // A 179 dp by 25 dp bar pinned 3 dp above the bottom centre; its label and time views are
        // added before the timer starts, since onTick writes to mTimeView.
        mCountDownLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(UiUtils.dpToPx(mContext, 179),
                UiUtils.dpToPx(mContext, 25),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        frameLayout.bottomMargin = UiUtils.dpToPx(mContext, 3);
        addView(mCountDownLayout, frameLayout);
        mCountDownLayout.setBackgroundDrawable(getCountDownBg());
        mCountDownLayout.addView(addCountDownText());
        mCountDownLayout.addView(addCountDownTimeView());
        startTimeCountDown(mLotteryMsg.lotteryTime);
    }

    private View addCountDownTimeView() {
        mTimeView = new TextView(mContext);
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END);
        // Right-aligned and vertically centred, 26 dp in from the bar's right edge, opposite the
        // left-hand label.
        timeParams.rightMargin = UiUtils.dpToPx(mContext, 26);
        mTimeView.setTextSize(16);
        mTimeView.setTextColor(0xffffd600);
        mTimeView.setText("00:00");
        mTimeView.setLayoutParams(timeParams);
        return mTimeView;
    }

    private View addCountDownText() {
        TextView textView = new TextView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        layoutParams.leftMargin = UiUtils.dpToPx(mContext, 20);
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setText("抽奖结束倒计时");
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private Drawable getCountDownBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Stroke width and corner radius are raw pixel values, unlike the dp-converted sizes used
        // elsewhere.
        gradientDrawable.setStroke(2, 0xfffe9604);
        gradientDrawable.setColor(0xff6d4205);
        gradientDrawable.setCornerRadius(45);
        return gradientDrawable;
    }

    private void addDollListLayout() {
        mDollView = new LotteryDollView(mContext);
        // The cast works because LotteryDollView sets FrameLayout.LayoutParams of 148 dp by 82 dp
        // in its own constructor; the doll strip is then placed 51 dp above the machine frame's
        // bottom.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDollView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = UiUtils.dpToPx(mContext, 51);
        mMachineLayout.addView(mDollView, layoutParams);
    }

    /**
     * 添加抽奖的关闭按钮
     */
    private void addCloseIcon() {
        mCloseIcon = new NorvarexImageView(mContext);
        int hw = UiUtils.dpToPx(mContext, 27);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(hw, hw, Gravity.END);
        // addResult later moves the icon with setX and setY, overriding where these params put it.
        params.bottomMargin = UiUtils.dpToPx(mContext, 275);
        params.rightMargin = UiUtils.dpToPx(mContext, 58);
        addView(mCloseIcon, params);
        mCloseIcon.loadImage("http://cdn.example/images/android/live_lottery_icon_close.png");
        mCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close tap is only forwarded; this view itself does not remove or hide
                // anything.
                if (mAdsControllerListener != null) {
                    mAdsControllerListener.onClose();
                }
            }
        });
    }

    /**
     * 添加抽奖的顶部卡片
     */
    private void addTopProgressLayout() {
        mTopCardProgress = new LotteryCraneTopCardProgress(mContext);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTopCardProgress.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = UiUtils.dpToPx(mContext, 222);
        addView(mTopCardProgress, params);
    }

    /**
     * 添加抽奖的机器布局
     */
    private void addCraneMachineBgLayout() {
        mMachineLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        frameParams.bottomMargin = UiUtils.dpToPx(mContext, 37);
        addView(mMachineLayout, frameParams);
        // Children draw in add order, so the cover is drawn over the claw and rocker and the
        // background under everything.
        addMachineBgView(); // 添加机器背景
        addPlayButton(); // 添加玩法按钮
        addClawView(); // 添加爪子
        addRockerView(); // 添加摇杆
        addMachineCover(); // 添加机器盖
    }

    private void addMachineCover() {
        NorvarexImageView coverView = new NorvarexImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                UiUtils.dpToPx(mContext, 148), UiUtils.dpToPx(mContext, 118),
                Gravity.CENTER_HORIZONTAL);
        params.topMargin = UiUtils.dpToPx(mContext, 20);
        coverView.loadImage("http://cdn.example/images/android/live_crane_lottery_boll_cover.png");
        mMachineLayout.addView(coverView, params);
    }

    /**
     * 添加摇杆
     */
    private void addRockerView() {
        mRockerView = new NorvarexImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                UiUtils.dpToPx(mContext, 14), UiUtils.dpToPx(mContext, 25),
                Gravity.BOTTOM);
        params.leftMargin = UiUtils.dpToPx(mContext, 78);
        params.bottomMargin = UiUtils.dpToPx(mContext, 32);
        mRockerView.loadImage("http://cdn.example/images/android/live_crane_lotteryl_rocker.png");
        mMachineLayout.addView(mRockerView, params);
        // The rocker swings from creation on; only clearAnimation stops it.
        mRockerView.startAnimation(getRockerRotateAnim());
    }

    private RotateAnimation getRockerRotateAnim() {
        // Pivot at the horizontal centre and bottom edge, so the stick tilts from -30 to 30
        // degrees around its base, reversing every 500 ms.
        RotateAnimation ra = new RotateAnimation(-30, 30, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, 1f);
        ra.setDuration(500);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setRepeatMode(Animation.REVERSE);
        return ra;
    }

    /*
     * 执行爪子的动画
     */
    private void addClawView() {
        mClawView = new LotteryClawView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(mContext, 36),
                UiUtils.dpToPx(mContext, 100));
        params.topMargin = UiUtils.dpToPx(mContext, 25);
        params.leftMargin = UiUtils.dpToPx(mContext, 65);
        mMachineLayout.addView(mClawView, params);
        // Starts the claw sliding at once, independent of any tap.
        getClawViewAnim();
        // Reset to not-winner here; checkWinner may flip it to true once a complete message names
        // the current user.
        mClawView.setSelfWinner(false);
        /*
          爪子下落动画结束监听
         */
        mClawView.setOnCloseListener(new CloseCallback() {
            @Override
            public void onClose() {
                // The result is shown only when the countdown has ended (or never ran) and the
                // lottery is complete; otherwise the play button, disabled on tap, is re-enabled
                // so the user can play again.
                if (mIsFinish && mComplete) {
                    showLotteryResultView();
                } else {
                    mPlayButton.setClickable(true);
                }
            }
        });
    }

    /**
     * 展示结果界面
     */
    private void showLotteryResultView() {
        // One fade from opaque to transparent over 1100 ms is shared by the machine frame and the
        // top card; the winners reach the completed listener from its end callback, not straight
        // away.
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(1100);
        aa.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCompletedListener != null) {
                    mCompletedListener.completed(mWinners);
                }
            }
        });
        mMachineLayout.startAnimation(aa);
        mTopCardProgress.startAnimation(aa);
    }

    /**
     * 设置爪子的动画
     */
    private void getClawViewAnim() {
        int clawRight = UiUtils.dpToPx(mContext, 119);
        // Slides the claw from 0 to 119 dp along X; Animation.INFINITE and Animation.REVERSE hold
        // the same values as ValueAnimator's constants, so it moves right and back without end.
        mClawAnimator = ObjectAnimator.ofFloat(mClawView, "translationX", 0, clawRight);
        // 1500ms 往返平移，无限重复
        mClawAnimator.setDuration(1500L);
        mClawAnimator.setRepeatCount(Animation.INFINITE);
        mClawAnimator.setRepeatMode(Animation.REVERSE);
        mClawAnimator.start();
    }

    /**
     * 添加机器的背景图片
     */
    private void addMachineBgView() {
        NorvarexImageView machineBgImage = new NorvarexImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(mContext, 285), UiUtils.dpToPx(mContext, 191));
        mMachineLayout.addView(machineBgImage, params);
        machineBgImage.loadImage("http://cdn.example/images/android/live_crane_lottery_bg.png");
    }

    /**
     * 添加底部按钮
     */
    private void addPlayButton() {
        mPlayButton = new ImageView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(mContext, 87), UiUtils.dpToPx(mContext, 31), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = UiUtils.dpToPx(mContext, 19);
        mMachineLayout.addView(mPlayButton, params);
        mPlayButton.setBackgroundDrawable(getStateSelectDrawable());
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 200 ms of the previous one, as judged by FastClickUtil, are dropped.
                if (FastClickUtil.isFastClick(200)) {
                    return;
                } else {
                    if (mAdsControllerListener != null) {
                        mAdsControllerListener.onClick("");
                    }
                    joinLottery();
                    // Stays disabled until the claw's close callback re-enables it, so one tap
                    // yields one catch.
                    mPlayButton.setClickable(false);
                }
            }
        });
    }


    /**
     * 发起抽奖命令
     */
    private void joinLottery() {
        // Posted 50 ms later on the claw view's queue with this view wrapped in a RunnableHelper;
        // this view's callback(int) is what starts the catch.
        mClawView.postDelayed(new RunnableHelper(this), 50);
    }

    /**
     * 添加抽奖的结果布局
     */
    private void addLotteryResultView() {
        mResultView = new LotteryCraneResultView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(mContext, 291), UiUtils.dpToPx(mContext, 240), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = UiUtils.dpToPx(mContext, 20);
        // Data is bound before the panel is added and animated, so it first appears with the
        // winners already filled in.
        mResultView.bindData(mWinners);
        addView(mResultView, params);
        startResultViewAnim();
    }

    private void startResultViewAnim() {
        // The panel rises from 100 px below its place while fading from half to full opacity, both
        // over 800 ms with one shared interpolator.
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(0, 0, 100, 0);
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1);
        as.addAnimation(ta);
        as.addAnimation(aa);
        as.setDuration(800);
        mResultView.startAnimation(as);
    }

    /**
     * 根布局参数设置
     */
    private void setRootParams() {
        // Wraps its content and sits centred at the bottom of a FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setLayoutParams(params);
    }

    /**
     * 布局底部的背景
     */
    private void addBottomBgLayout() {
        NorvarexImageView bottomLayout = new NorvarexImageView(mContext);
        // A 355 dp by 95 dp strip at the bottom; added first, so every later child draws over it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiUtils.dpToPx(mContext, 355), UiUtils.dpToPx(mContext, 95),
                Gravity.BOTTOM);
        addView(bottomLayout, params);
        bottomLayout.loadImage("http://cdn.example/images/android/live_crane_lottery_bottom_bg.png");
    }

    /**
     * Replaces the stored message and copies its winners and completion flag; a complete message
     * also checks whether the current user won and, outside manual mode, disables the play button.
     */
    private void setLotteryMsg(LotteryMsgBean lotteryMsg) {
        mLotteryMsg = lotteryMsg;
        mWinners = mLotteryMsg.winners;
        mComplete = mLotteryMsg.isComplete;
        if (mComplete) {
            checkWinner();
            if (!mIsManual) mPlayButton.setClickable(false);
        }
    }

    /**********
     * 判断自己是否在中奖列表内
     **********/
    private void checkWinner() {
        List<LotteryWinnerBean> winnerBeans = mLotteryMsg.winners;
        // Index 1 of the stored user info is compared as the user name; TextUtils.equals also
        // treats two nulls as equal.
        String userName = PreferenceUserUtil.getUserInfo(mContext)[1];
        for (LotteryWinnerBean winners : winnerBeans) {
            if (TextUtils.equals(winners.userName, userName)) {
                // Stops at the first match; no match leaves the claw's flag as it was.
                mClawView.setSelfWinner(true);
                break;
            }
        }
    }

    /**
     * 设置玩法按钮的按压状态背景
     */
    private Drawable getStateSelectDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable pressen_bg = ResourceUtil.getDrawable(mContext, "norvarex_live_crane_lottery_click_button_pressed");
        // The pressed state must be added before the empty state set, because the empty set
        // matches every state and StateListDrawable picks the first match.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressen_bg);
        Drawable normal_bg = ResourceUtil.getDrawable(mContext, "norvarex_live_crane_lottery_click_button_normal");
        drawable.addState(new int[]{}, normal_bg);
        return drawable;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        mMachineLayout.clearAnimation();
        mTopCardProgress.clearAnimation();
        mDollView.clearAnimation();
        mRockerView.clearAnimation();
        mClawView.clearAnimation();
        if (mResultView != null) {
            mResultView.cancleAnimation();
        }
        // mClawAnimator is always set during construction through addClawView, so it is never null
        // here.
        mClawAnimator.cancel(); // 停止爪子动画
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

}
