/*
 * Runs a 120 second countdown in three 40-second steps, 0 to 2, with one CountdownTimer per step.
 * Each tick shows the seconds left of the whole 120. When a step's timer finishes while running,
 * the listener is told the step index. running gates both the text updates and that callback, and
 * stop clears it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.utils.CountdownTimer;
import tv.panda.hudong.xingxiu.R;

public class LuckProgressView extends RelativeLayout implements CountdownTimer.CountdownTimerListener {
    private int     currentIndex;
    private boolean running;
    private int     currentProgress;
    private TextView countdownText;
    private CountdownTimer timer;
    private ProgressListener listener;
    private RoomTempStatusInfo.Luckpack data;

    public LuckProgressView(Context context) {
        this(context, null);
    }

    public LuckProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void setData(RoomTempStatusInfo.Luckpack data){
        this.data = data;
    }

    private void initView() {
        View layoutView =  LayoutInflater.from(getContext()).inflate(R.layout.xx_layout_luck_pack_progress, this);
        countdownText   = (TextView) layoutView.findViewById(R.id.txt_countdown);
    }

    public void start(int step){
        startAt(false, step, 0);
    }

    // Steps 0..2 each cover 40 seconds of a 120 second countdown.
    public void startAt(boolean isProgress, int step, int progress) {
        // Out-of-range steps are ignored and leave the current index and timer as they are.
        if (step > 2 || step < 0) return;
        currentIndex = step;
        int duration = 0;
        int count    = 0;
        switch (step) {
            case 0:
                // Worked example: step 1 with progress 65 gives a 25 second timer, and without
                // progress it runs the full 40. Step 0 with progress 70 gives a count of -10, so
                // no timer starts and running is left unchanged, though currentIndex is already 0.
                duration = isProgress ? progress : 120;
                count = isProgress ? progress - 80 : 40;
                duration = duration - 80;
                break;
            case 1:
                duration = isProgress ? progress : 80;
                count = isProgress ? progress - 40 : 40;
                duration = duration - 40;
                break;
            case 2:
                duration = isProgress ? progress : 40;
                // Step 2 takes progress as is, since its base is 0.
                count = isProgress ? progress : 40;
                break;
        }
        if (count >= 0) {
            running = true;
            startTimer(duration);
        }
    }

    private void startTimer(int duration) {
        // Cancels any earlier timer so only one drives the callbacks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The extra 900 ms means a tick at 40,900 ms left still divides down to 40 in onTick.
        timer = new CountdownTimer(duration * 1000L + 900, 1000);
        timer.setCountdownTimerListener(this);
        timer.start();
    }

    private void updateCountdownText(int value) {
        String timeStr = String.format(Locale.getDefault(), "%d", value);
        // Text only changes while running, so a late tick after stop leaves it as is.
        if (running) {
            countdownText.setText(timeStr);
        }
    }

    public void stop(){
        // Clears the flag and cancels any timer still counting down.
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the timer from firing into a view that has left the window.
        stop();
        super.onDetachedFromWindow();
    }

    public void setOnLuckProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentPorgress() {
        return currentProgress;
    }

    public boolean isRunning(){
        return running;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Converts the step's remaining time to the whole countdown, e.g. step 1 with 25,500 ms
        // left shows 25 + 40 = 65.
        currentProgress = (int) (millisUntilFinished / 1000);
        switch (currentIndex){
            case 0:
                currentProgress += 80;
                break;
            case 1:
                currentProgress += 40;
                break;
        }
        updateCountdownText(currentProgress);
    }

    @Override
    public void onFinish() {
        // Clearing running first means the listener fires once per run, and not at all after stop.
        if (listener != null && running) {
            running = false;
            updateCountdownText(currentProgress);
            listener.onProgressFinished(currentIndex);
        }
    }

    interface ProgressListener {
        void onProgressFinished(int index);
    }
}
