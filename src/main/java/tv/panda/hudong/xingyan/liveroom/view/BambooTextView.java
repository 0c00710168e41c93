/*
 * Shows an mm:ss countdown by moving an OverScroller along the x axis, using milliseconds as the
 * position. startCountdown begins the scroll at the elapsed time and moves it by the remaining
 * time over that same duration, so the position follows wall-clock time. computeScroll turns the
 * distance left to the end into text and keeps invalidating until the end is reached. stop aborts
 * the scroll, which freezes the last text shown.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

public class BambooTextView extends AppCompatTextView {
    /**
     * 开场竹简倒计时
     */
    private OverScroller scroller = new OverScroller(getContext(), new LinearInterpolator());

    public BambooTextView(Context context) {
        this(context, null);
    }

    public BambooTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BambooTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountdown(int tuLaoQuanMins, long openTime) {
        //已经过去的时间 毫秒
        int pastTime = (int) (System.currentTimeMillis() - openTime);
        //剩余时间
        int currTime = (tuLaoQuanMins * 60 * 1000) - pastTime;
        // For example, 10 minutes with 4 minutes past gives 600000 - 240000 = 360000 ms left. If
        // the time is already up, no scroll starts and the text stays unchanged.
        if (currTime > 0) {
            scroller.startScroll(pastTime, 0, currTime, 0, currTime);
            postInvalidate();
        }
    }

    public void stop() {
        scroller.abortAnimation();
    }

    @Override
    public void computeScroll() {
        // 先判断scroller滚动是否完成
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int finalTimeRemaining = scroller.getFinalX() - x;
            // For example, with 125000 ms left, sec = 125 % 60 = 5 and min = 2, which is shown as
            // 02:05.
            int sec = finalTimeRemaining / 1000 % 60;
            int min = finalTimeRemaining / 1000 / 60;
            String msg = (min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec);
            setText(msg);
            if (scroller.getFinalX() != x) {
                postInvalidate();
            }
        }
        super.computeScroll();
    }
}
