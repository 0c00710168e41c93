/*
 * Wraps a click listener so that onDebounceClick runs only when the given interval has passed
 * since the last accepted click.
 */
package tv.panda.hudong.library.ui;

import android.view.View;

/**
 * 防多重点击
 */
public abstract class DebounceOnClickListener implements View.OnClickListener {
    private final long debounceIntervalInMillis;
    private long previousClickTimestamp;

    public DebounceOnClickListener(long debounceIntervalInMillis) {
        this.debounceIntervalInMillis = debounceIntervalInMillis;
    }

    protected abstract void onDebounceClick(View v);

    @Override
    public void onClick(View v) {
        long currTime = System.currentTimeMillis();
        // Zero means no click has been accepted yet; dropped clicks do not move the timestamp, so
        // they don't extend the window.
        if (previousClickTimestamp == 0 || currTime - previousClickTimestamp >= debounceIntervalInMillis) {
            previousClickTimestamp = currTime;
            onDebounceClick(v);
        }
    }
}
