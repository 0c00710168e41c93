package cn.com.dalsano.zalrivik.norvarex.util;

import android.os.CountDownTimer;

import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;

/**
 * A count-down of millisInFuture, ticking every countDownInterval; at the end it tells its
 * OnTimeCountDownListener.
 */
public class TimeCountUtil extends CountDownTimer {

    private OnTimeCountDownListener timeCountDownListener;

    public TimeCountUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setTimeCountDownTimerListener(OnTimeCountDownListener timeCountDownListener) {
        this.timeCountDownListener = timeCountDownListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (timeCountDownListener != null) {
            timeCountDownListener.onFinish();
        }
    }
}
