package tv.panda.live.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 倒计时
 */
public final class CountdownTimer implements View.OnAttachStateChangeListener,
                                              Runnable {

    public CountdownTimer() {
        this.handler = new Handler(Looper.getMainLooper());
        this.finished = false;
    }

    public void start(final View anchor, long amountSeconds, TickListener listener) {
        if (this.anchor != null) {
            // Restarting on the same anchor resets the count and listener without sending the old
            // listener a final tick.
            if (this.anchor == anchor) {
                this.remainingSeconds = amountSeconds;
                this.listener = listener;
                this.finished = false;
                anchor.removeOnAttachStateChangeListener(this);
                anchor.addOnAttachStateChangeListener(this);
                anchor.removeCallbacks(this);
                anchor.postDelayed(this, 1000);
                return;
            } else {
                this.anchor.removeOnAttachStateChangeListener(this);
                this.anchor.removeCallbacks(this);
            }
        }
        this.handler.removeCallbacks(this);
        // On a new anchor or none, the previous listener first gets a tail tick, unless it already
        // finished.
        this.dispatchTick(true);

        this.remainingSeconds = amountSeconds;
        this.listener = listener;
        this.anchor = anchor;
        this.finished = false;

        if (anchor != null) {
            anchor.removeCallbacks(this);
            anchor.postDelayed(this, 1000);
            anchor.addOnAttachStateChangeListener(this);
        } else {
            this.handler.removeCallbacks(this);
            this.handler.postDelayed(this, 1000);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching the anchor ends the countdown with a tail tick. A still-pending run then
        // returns early because finished is set.
        this.anchor.removeOnAttachStateChangeListener(this);
        this.dispatchTick(true);
    }

    @Override
    public void run() {
        if (this.finished)
            return;

        // Example: start with 3 gives ticks of 2, 1, then 0 with tail. A start of 0 or less gives
        // a single tail tick of 0.
        this.remainingSeconds--;
        if (this.remainingSeconds < 0)
            this.remainingSeconds = 0;

        this.dispatchTick(this.remainingSeconds <= 0);

        if (!this.finished) {
            if (anchor != null) {
                anchor.removeCallbacks(this);
                anchor.postDelayed(this, 1000);
            } else {
                this.handler.removeCallbacks(this);
                this.handler.postDelayed(this, 1000);
            }
        }
    }

    private void dispatchTick(boolean tail) {
        if (this.finished)
            return;

        // Once a tail tick is sent, later ticks are dropped until start clears finished.
        this.finished = tail;

        if (this.listener != null) {
            this.listener.onTick(this.remainingSeconds, tail);
        }
    }

    public interface TickListener {
        /**
         * 回调
         *
         * @param remainingSeconds 剩余秒数目
         * @param tail             结束
         */
        void onTick(long remainingSeconds, boolean tail);
    }

    /**
     * 处理回调线程
     */
    private Handler handler;
    /**
     * 是否结束
     */
    private boolean finished;
    /**
     * 传入View
     */
    private View anchor;
    /**
     * 剩余秒数目
     */
    private long remainingSeconds;
    private TickListener listener;
}
