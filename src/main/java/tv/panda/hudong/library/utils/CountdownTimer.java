package tv.panda.hudong.library.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.SoftReference;

/**
 *
 * 倒计时
 */

public class CountdownTimer {
    // 默认回调间隔
    private static final long DEFAUL_INTERVAL = 1000;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;
    /**
     * The only message type. cancel() removes every pending one.
     */
    private static final int MSG = 1;

    private boolean mCancelled = false;

    /**
     * Duration of the countdown in millis.
     */
    private final long mMillisInFuture;

    /**
     * Elapsed realtime when the countdown should stop.
     */
    private long mStopTimeInFuture;

    private CountdownTimerListener listener;

    public void setCountdownTimerListener(CountdownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * @param millisInFuture The number of millis in the future from the call
     *                       to {@link #start()} until the countdown is done.
     *                       700 millis are added to the given duration.
     *
     */
    public CountdownTimer(long millisInFuture) {
        // The countdown runs 700 ms past the given duration with 1000 ms ticks. For example, 5000
        // gives a first onTick of about 5700.
        mMillisInFuture = millisInFuture + 700L;
        mCountdownInterval = DEFAUL_INTERVAL;
        mHandler = new CountdownHandler(this);
    }

    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and
     *   {@link CountdownTimerListener#onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link CountdownTimerListener#onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        // countDownInterval must be positive. The handler keeps adding it until the delay is
        // non-negative.
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mHandler = new CountdownHandler(this);
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    private Handler mHandler;

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        // Clearing the flag lets a cancelled timer be started again. A non-positive duration calls
        // onFinish at once on the caller's thread, with no ticks.
        mCancelled = false;
        if (mMillisInFuture <= 0) {
            if (listener != null)
                listener.onFinish();
            return this;
        }

        // The deadline uses elapsedRealtime, so wall-clock changes don't move it. The first
        // message is sent with no delay, so onTick fires at once.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));

        return this;
    }

    public interface CountdownTimerListener {
        /**
         * Callback fired on regular interval.
         * @param millisUntilFinished The amount of time until finished.
         */
        void onTick(long millisUntilFinished);
        /**
         * Callback fired when the time is up.
         */
        void onFinish();
    }

    /**
     * Holds the timer only through a SoftReference. If the timer has been collected, pending
     * messages are dropped with no callback.
     */
    private static class CountdownHandler extends Handler {
        private SoftReference<CountdownTimer> timerReference;
        public CountdownHandler(CountdownTimer timer) {
            timerReference = new SoftReference<>(timer);
        }
        @Override
        public void handleMessage(Message msg) {
            if (timerReference == null || timerReference.get() == null) {
                return;
            }
            CountdownTimer timer = timerReference.get();

            // Takes the same monitor as the synchronized start() and cancel(), so a cancel can't
            // interleave with a tick.
            synchronized (timerReference.get()) {
                if (timerReference.get().mCancelled) {
                    return;
                }

                final long millisLeft = timer.mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    if (timer.listener != null)
                        timer.listener.onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();

                    if (timer.listener != null)
                        timer.listener.onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long elapsedTime = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    // In the final partial interval the delay is exactly the time left, so
                    // onFinish lands on the deadline. For example, 300 ms left and 20 ms spent in
                    // onTick gives 280.
                    if (millisLeft < timer.mCountdownInterval) {
                        delay = millisLeft - elapsedTime;
                        if (delay < 0) delay = 0;
                    } else {
                        // For example, a 1000 ms interval with 2500 ms spent in onTick gives
                        // -1500, raised to 500 so ticks stay on interval boundaries.
                        delay = timer.mCountdownInterval - elapsedTime;
                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += timer.mCountdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    }
}
