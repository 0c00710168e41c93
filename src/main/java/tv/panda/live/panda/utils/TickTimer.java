/*
 * Counts down on a Handler: start fixes a finish time of elapsedRealtime plus totalTime and sends
 * message 1. Each message 1 reports the remaining time through onTick and sends itself again one
 * interval later, minus the time the listener took, until no time is left; then onFinish runs and
 * stop clears the handler. A message 2 would set finished and suppress further ticks. Once
 * stopped, the handler is gone, so calling start again sends nothing.
 */
package tv.panda.live.panda.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class TickTimer {
    private long totalTime = -1;
    private long intervalTime = 0;
    private long finishTime;
    private boolean finished = false;
    private long remainingTime;
    private TickListener listener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!finished) {
                        dispatchTick();
                    }
                    break;
                case 2:
                    finished = true;
                    break;
            }
        }
    };

    private void dispatchTick() {
        remainingTime = finishTime - SystemClock.elapsedRealtime();

        // With no listener, nothing is rescheduled either, so ticking ends without onFinish.
        if (remainingTime <= 0) {
            if (null != listener) {
                listener.onFinish();
                stop();
            }
        } else if (remainingTime < intervalTime) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, remainingTime);
            }
        } else {
            long curSystemTime = SystemClock.elapsedRealtime();
            if (null != listener) {
                listener.onTick(remainingTime);
            }
            // Subtracts the time onTick took: if onTick takes 150 of a 1000 interval, the delay is
            // 850; if it takes 2300, the loop lifts -1300 to 700, skipping the missed ticks.
            long ticckDelayTime = intervalTime + curSystemTime - SystemClock.elapsedRealtime();

            // The intervalTime > 0 check keeps the loop from running forever when the interval is
            // 0.
            while (ticckDelayTime < 0 && intervalTime > 0) {
                ticckDelayTime += intervalTime;
            }

            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, ticckDelayTime);
            }
        }
    }

    public void setTotalTime(long millis) {
        totalTime = millis;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setIntervalTime(long millis) {
        intervalTime = millis;
    }

    public void start() {
        // A zero or negative totalTime is allowed when an interval is set; the finish time is then
        // not in the future, so the first message calls onFinish.
        if (totalTime <= 0 && intervalTime <= 0) {
            throw new RuntimeException("you must set totalTime > 0 or intervalTime > 0");
        }

        finishTime = SystemClock.elapsedRealtime() + totalTime;

        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    public void stop() {
        if (handler != null) {
            handler.removeMessages(1);
            // Setting the handler to null makes later start and stop calls and pending dispatch
            // paths send nothing.
            handler = null;
        }
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public interface TickListener {

        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
