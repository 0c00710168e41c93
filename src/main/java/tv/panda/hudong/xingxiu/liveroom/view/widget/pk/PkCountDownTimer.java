/*
 * Counts down to a fixed end time measured with SystemClock.elapsedRealtime, calling onTick about
 * once per interval and onFinish once at or after the end. A Handler bound to the constructing
 * thread's Looper schedules each step as message 1, so the callbacks run on that thread. start
 * arms the chain and cancel stops it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class PkCountDownTimer {
    private final long totalMillis;
    private final long intervalMillis;
    private boolean cancelled = false;
    /**
     * Each step reads the clock again, so late delivery never moves the end time. The flag check
     * drops a message whose handling began only after cancel ran.
     */
    private Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            synchronized (PkCountDownTimer.this) {
                long delay = 0;
                if (!PkCountDownTimer.this.cancelled) {
                    long millisLeft = (PkCountDownTimer.this.endTime - SystemClock.elapsedRealtime()) - 0;
                    if (millisLeft <= 0) {
                        PkCountDownTimer.this.onFinish();
                    } else {
                        long tickStart = SystemClock.elapsedRealtime();
                        PkCountDownTimer.this.onTick(millisLeft);
                        long tickDuration = SystemClock.elapsedRealtime() - tickStart;
                        // With less than one interval left, the next step lands on the end time
                        // itself, or runs at once if onTick overran it.
                        if (millisLeft < PkCountDownTimer.this.intervalMillis) {
                            long remainingDelay = millisLeft - tickDuration;
                            if (remainingDelay >= 0) {
                                delay = remainingDelay;
                            }
                        } else {
                            // For example, an interval of 1000 and an onTick that took 2300 ms
                            // give -1300, then -300, then 700 ms until the next step.
                            long nextDelay = PkCountDownTimer.this.intervalMillis - tickDuration;
                            // Skip ticks that were missed while onTick was running.
                            while (nextDelay < 0) {
                                nextDelay += PkCountDownTimer.this.intervalMillis;
                            }
                            delay = nextDelay;
                        }
                        sendMessageDelayed(obtainMessage(1), delay);
                    }
                }
            }
        }
    };
    private long endTime;

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public PkCountDownTimer(long millisInFuture, long countDownInterval) {
        this.totalMillis = millisInFuture;
        this.intervalMillis = countDownInterval;
    }

    public final synchronized void cancel() {
        this.cancelled = true;
        this.handler.removeMessages(1);
    }

    public final synchronized PkCountDownTimer start() {
        this.cancelled = false;
        // A total of zero or less finishes synchronously inside start, without any tick.
        if (this.totalMillis <= 0) {
            onFinish();
        } else {
            this.endTime = SystemClock.elapsedRealtime() + this.totalMillis;
            this.handler.sendMessage(this.handler.obtainMessage(1));
        }
        return this;
    }
}
