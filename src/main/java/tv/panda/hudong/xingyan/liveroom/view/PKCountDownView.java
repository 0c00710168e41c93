/*
 * Shows a PK countdown and a punishment countdown in one pair of title and time texts, with
 * listener callbacks around each. Each start call stops any running task, sets the title and posts
 * a new self-reposting runnable. That runnable ticks once a second, writes mm:ss, and calls the
 * listener when it reaches zero. The string overloads fall back to zero when parsing fails.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import tv.panda.hudong.xingyan.R;

public class PKCountDownView extends LinearLayout {
    private OnPKCountDownListener listener;
    /**
     * Each start call clears both tasks first, so at most one of the two is live.
     */
    private CountDownTask countDownTask;
    private PunishCountDownTask punishTask;
    private TrapView trapView;
    private TextView titleText;
    private TextView timeText;

    public void setOnPKCountDownListener(OnPKCountDownListener listener) {
        this.listener = listener;
    }

    public PKCountDownView(Context context) {
        super(context);
        init();
    }

    public PKCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PKCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PKCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflates into this layout, so the text views and trap view become its children.
        bindViews(View.inflate(getContext(), R.layout.xy_view_pk_countdown, this));
    }

    private void bindViews(View v) {
        titleText = (TextView) v.findViewById(R.id.xy_pk_countdown_text);
        timeText = (TextView) v.findViewById(R.id.xy_pk_countdown_time);
        trapView = (TrapView) v.findViewById(R.id.xy_pk_trap_view);
    }

    private void setTimeText(String text) {
        if (timeText != null) {
            timeText.setText(text);
        }
    }

    private void notifyCountDownFinished() {
        if (listener != null) {
            listener.onCountDownStarted();
        }
    }

    private void notifyPunishFinished() {
        if (listener != null) {
            listener.onCountDownFinished();
        }
    }

    public void startCountDown(long ms) {
        // Stopping first keeps an older task from writing to the same time text.
        stopAll();
        titleText.setText(getContext().getString(R.string.xy_pk_count_down_tips));
        countDownTask = new CountDownTask(this, ms);
        post(countDownTask);

        if (listener != null) {
            listener.onPunishStarted();
        }
    }

    public void startPunishCountDown(long ms) {
        stopAll();
        titleText.setText(getContext().getString(R.string.xy_pk_punish_tips));
        punishTask = new PunishCountDownTask(this, ms);
        post(punishTask);
        if (listener != null) {
            listener.onPunishFinished();
        }
    }

    public void startCountDown(String str) {
        try {
            // Long.parseLong throws NumberFormatException for null, empty or non-numeric input,
            // which lands in the fallback below.
            long timeValue = Long.parseLong(str);
            startCountDown(timeValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Zero makes the first tick show 00:00 and finish at once.
            startCountDown(0L);
        }
    }

    public void startPunishCountDown(String str) {
        try {
            long timeValue = Long.parseLong(str);
            startPunishCountDown(timeValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            startPunishCountDown(0L);
        }
    }

    public void stopCountDown() {
        if (countDownTask != null) {
            // Cancelling only sets a flag; a run that is already posted still fires once, sees the
            // flag and stops without reposting.
            countDownTask.cancel();
            countDownTask = null;
        }
    }

    public void stopPunishCountDown() {
        if (punishTask != null) {
            punishTask.cancel();
            punishTask = null;
        }
    }

    public void stopAll() {
        stopCountDown();
        stopPunishCountDown();
    }

    private class CountDownTask implements Runnable {
        /**
         * The view is held weakly, and the ticks stop quietly once it has been collected.
         */
        WeakReference<PKCountDownView> viewRef;
        long remainingMillis;
        boolean cancelled;

        CountDownTask(PKCountDownView view, long ms) {
            viewRef = new WeakReference<>(view);
            // The argument is taken as seconds, plus one extra second because the first run
            // subtracts a second before showing anything; 3 gives 4000, so the ticks show 00:03,
            // 00:02 and 00:01, then 00:00 with the finish call.
            remainingMillis = ms * 1000 + 1000;
        }

        @Override
        public void run() {
            if (!cancelled) {
                PKCountDownView view = viewRef.get();
                if (view != null) {
                    remainingMillis -= 1000;
                    // Zero or below, including a zero or negative start, shows 00:00 and ends the
                    // task without reposting.
                    if (remainingMillis <= 0) {
                        updateText(0);
                        view.notifyCountDownFinished();
                    } else {
                        updateText(remainingMillis);
                        // Reposting every 1000 ms gives one tick per second until the count
                        // reaches zero.
                        PKCountDownView.this.postDelayed(this, 1000);
                    }
                }
            }
        }

        void updateText(long ms) {
            // Whole seconds are split into minutes and seconds, each padded to two digits; 125000
            // ms gives 2 and 5, shown as 02:05, while 100 minutes or more shows three minute
            // digits.
            long totalSeconds = ms / 1000;
            int minute = (int) (totalSeconds / 60);
            int seconds = (int) (totalSeconds % 60);

            String minuteText;
            String secondText;
            if (minute < 10) {
                minuteText = "0" + minute;
            } else {
                minuteText = String.valueOf(minute);
            }
            if (seconds < 10) {
                secondText = "0" + seconds;
            } else {
                secondText = String.valueOf(seconds);
            }

            String timeText = String.format(Locale.getDefault(), "%s:%s", minuteText, secondText);
            PKCountDownView view = viewRef.get();
            if (view != null) {
                view.setTimeText(timeText);
            }
        }

        void cancel() {
            cancelled = true;
        }
    }

    /**
     * Same ticking and formatting as CountDownTask, but it ends through the punishment finish
     * path.
     */
    private class PunishCountDownTask implements Runnable {
        WeakReference<PKCountDownView> viewRef;
        long remainingMillis;
        boolean cancelled;

        PunishCountDownTask(PKCountDownView view, long ms) {
            viewRef = new WeakReference<>(view);
            // Seconds are converted the same way, with the extra second used up by the first tick.
            remainingMillis = ms * 1000 + 1000;
        }

        @Override
        public void run() {
            if (!cancelled) {
                PKCountDownView view = viewRef.get();
                if (view != null) {
                    remainingMillis -= 1000;
                    if (remainingMillis <= 0) {
                        updateText(0);
                        view.notifyPunishFinished();
                    } else {
                        updateText(remainingMillis);
                        PKCountDownView.this.postDelayed(this, 1000);
                    }
                }
            }
        }

        void updateText(long ms) {
            long totalSeconds = ms / 1000;
            int minute = (int) (totalSeconds / 60);
            int seconds = (int) (totalSeconds % 60);

            String minuteText;
            String secondText;
            if (minute < 10) {
                minuteText = "0" + minute;
            } else {
                minuteText = String.valueOf(minute);
            }
            if (seconds < 10) {
                secondText = "0" + seconds;
            } else {
                secondText = String.valueOf(seconds);
            }

            String timeText = String.format(Locale.getDefault(), "%s:%s", minuteText, secondText);
            PKCountDownView view = viewRef.get();
            if (view != null) {
                view.setTimeText(timeText);
            }
        }

        void cancel() {
            cancelled = true;
        }
    }

    /**
     * Callbacks raised by the start calls and by each task reaching zero.
     */
    public interface OnPKCountDownListener {
        void onCountDownStarted();
        void onCountDownFinished();
        void onPunishStarted();
        void onPunishFinished();
    }
}
