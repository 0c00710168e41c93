/*
 * Layout that shows the time left until a target moment as hh:mm:ss and refreshes it once a second
 * on the main thread. setTargetTime stores the target, redraws, and posts this view as a
 * one-second tick when the target is in the future and no tick is pending. Each tick clears the
 * flag and calls setTargetTime again, so ticking goes on until the target passes. Attaching to a
 * window restarts the ticks and detaching cancels them.
 */
package tv.panda.live.panda.view.fleet.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.live.panda.R;

public class CountDownTimer extends LinearLayout implements Runnable{

    /**
     * 倒计时结束的时间点（毫秒）
     */
    long targetMillis = System.currentTimeMillis();
    TextView timeText;
    /**
     * True while a tick is posted, so repeated setTargetTime calls do not stack several ticks.
     */
    private boolean scheduled;
    private Handler handler;

    public CountDownTimer(@NonNull Context context) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
        this.scheduled = false;
        initView();
    }

    public CountDownTimer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler(Looper.getMainLooper());
        this.scheduled = false;
        initView();
    }

    public CountDownTimer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new Handler(Looper.getMainLooper());
        this.scheduled = false;
        initView();
    }

    @TargetApi(21)
    public CountDownTimer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.handler = new Handler(Looper.getMainLooper());
        this.scheduled = false;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.pl_libpanda_layout_fleet_count_down_timer,this,true);
        this.timeText = (TextView) findViewById(R.id.tv_time);
    }

    public void setTargetTime(long millis){
        long now = System.currentTimeMillis();
        // A past target is clamped to now, which shows 00:00:00 and schedules no tick.
        targetMillis = millis<now?now :millis;
        if (millis > now && !this.scheduled){
            this.scheduled = true;
            this.handler.postDelayed(this,1000);
        }
        updateText();
    }

    protected void updateText() {
        // Counts whole seconds left, truncated, so 1,999 ms left shows as 00:00:01. Example:
        // 3,725,000 ms gives 3725 s, which is 1 h 2 min 5 s and shows as 01:02:05.
        long millis = (targetMillis - System.currentTimeMillis()) / 1000;
        if(millis < 0) millis = 0;
        int second = (int) (millis % 60);
        int minite = (int) ((millis / 60) % 60);
        // Hours are not wrapped at 24, so 100 or more hours show three digits.
        int hour = (int) (millis / 3600);

        String showText = (hour < 10 ? "0" : "") + hour + ":"
                + (minite < 10 ? "0" : "") + minite + ":"
                + (second < 10 ? "0" : "") + second;
        this.timeText.setText(showText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-applying the stored target resumes the ticking that was cancelled on detach.
        setTargetTime(targetMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacks(this);
        // Clearing the flag lets the next attach schedule a new tick.
        this.scheduled = false;
    }

    @Override
    public void run() {
        // The flag is cleared first so that setTargetTime can post the next tick.
        this.scheduled = false;
        setTargetTime(targetMillis);
    }
}
