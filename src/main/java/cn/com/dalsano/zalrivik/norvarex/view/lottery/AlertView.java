/*
 * Shows a centered, half-transparent black box of white text on a transparent full-size frame,
 * telling the viewer either to log in or how long until a lottery starts. A caller sets the
 * server-minus-local clock offset with setDiffTime before bindData. bindData picks the message
 * from the login state and the bean, and for a pending draw it starts a countdown whose ticks
 * rewrite the same text. clearAnimation also serves as teardown by cancelling that countdown.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.util.TimeCountUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.norvarex.common.utils.UiUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AlertView extends FrameLayout {

    private TextView mTextView;
    private TimeCountUtil mTimeCountUtil;
    /**
     * Offset added to the local clock in bindData to estimate server time; it stays 0 until
     * setDiffTime is called.
     */
    private long mDiffTime;

    public void bindData(Object object) {
        bindData((LotteryMsgBean) object);
    }

    public AlertView(Context context) {
        super(context);
        init();
    }

    public void bindData(final LotteryMsgBean lotteryMsgBean) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // Formatting a duration as a UTC time of day turns milliseconds into hours, minutes and
        // seconds, e.g. 90000 gives 00:01:30; a day or more wraps around.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        long release = lotteryMsgBean.release;
        long serverTime = System.currentTimeMillis() + mDiffTime;
        // Example: release 200000, lotteryTime 60000 and an estimated server time of 100000 leave
        // 40000 ms, shown as 00:00:40.
        long countTime = release - lotteryMsgBean.lotteryTime - serverTime;
        if (!PreferenceUserUtil.isLogin(getContext(), "NorvarexLiveUerId")) {
            mTextView.setText("请登录账户后\n再进行抽奖活动");
        } else {
            // Only an unfinished bean with action 1 changes the text and starts a countdown; in
            // other logged-in cases the previous text and timer stay as they were.
            if (!lotteryMsgBean.isComplete && lotteryMsgBean.action == 1) {
                mTextView.setText(String.format("抽奖还有%s开始\n请耐心等待", formatter.format(countTime)));
                startTimer(countTime);
            }
        }
    }

    public void setDiffTime(long diffTime) {
        this.mDiffTime = diffTime;
    }

    private void init() {
        setParams();
        initTxtView();
        addView(mTextView);
    }

    private void setParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(params);
    }

    private void initTxtView() {
        mTextView = new TextView(getContext());
        mTextView.setTextSize(16.0F);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER);
        int width = UiUtils.dpToPx(getContext(), 189.0F);
        int height = UiUtils.dpToPx(getContext(), 109.0F);
        mTextView.setBackgroundDrawable(getRoundDrawable());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        mTextView.setText("请登录账户后\n再进行抽奖活动");
        mTextView.setLayoutParams(params);
    }

    private GradientDrawable getRoundDrawable() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#000000")); // 背景颜色
        gd.setAlpha(127);
        return gd;
    }

    private void cancelTimer() {
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
    }

    private void startTimer(final long releaseMill) {
        // Cancelling first means only one countdown writes to the text view when bindData runs
        // again.
        cancelTimer();
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        mTimeCountUtil = new TimeCountUtil(releaseMill, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = formatter.format(millisUntilFinished);
                mTextView.setText(String.format("抽奖还有%s开始\n请耐心等待", time));
            }
        };
        mTimeCountUtil.start();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        cancelTimer();
    }
}
