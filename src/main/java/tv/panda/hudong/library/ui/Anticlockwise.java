package tv.panda.hudong.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A countdown shown as mm:ss: initTime sets the seconds, onResume runs it and onPause stops it;
 * at zero the OnTimeCompleteListener is told.
 */
public class Anticlockwise extends TextView {
    private long remainingSeconds;
    private boolean running;
    private OnTimeCompleteListener onTimeCompleteListener;

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (remainingSeconds > 0) {
                remainingSeconds--;
            }
            showTime();
            if (remainingSeconds <= 0) {
                running = false;
                if (onTimeCompleteListener != null) {
                    onTimeCompleteListener.onTimeComplete();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public Anticlockwise(Context context) {
        super(context);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Anticlockwise(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initTime(long seconds) {
        onPause();
        remainingSeconds = Math.max(0, seconds);
        showTime();
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        onTimeCompleteListener = listener;
    }

    public void onResume() {
        if (running || remainingSeconds <= 0) {
            return;
        }
        running = true;
        postDelayed(tick, 1000);
    }

    public void onPause() {
        running = false;
        removeCallbacks(tick);
    }

    private void showTime() {
        setText(String.format(Locale.US, "%02d:%02d", remainingSeconds / 60, remainingSeconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        onPause();
        super.onDetachedFromWindow();
    }
}
