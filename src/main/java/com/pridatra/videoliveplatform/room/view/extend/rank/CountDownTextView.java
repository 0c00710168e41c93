/*
 * Shows a live "time left" label that counts down to targetTime, redrawing about once a second on
 * the view's own message queue and calling an optional listener once the target is reached.
 * startCountDown begins the tick chain. Detaching from the window drops queued ticks, and
 * reattaching restarts them if a count-down had been started.
 */
package com.pridatra.videoliveplatform.room.view.extend.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.pridatra.videoliveplatform.util.TimeFormatter;

public class CountDownTextView extends TextView {
	/**
	 * Absolute end time in epoch milliseconds, compared with System.currentTimeMillis on every
	 * tick.
	 */
	private long targetTime;
	/**
	 * Starts true so that attaching a view whose count-down was never started does not begin
	 * ticking.
	 */
	private boolean stopped = true;

	public CountDownTextView(Context context) {
		super(context);
	}

	public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTargetDate(long targetDate) {
		this.targetTime = targetDate;
	}

	public void startCountDown() {
		stopped = false;
		// Removing before posting keeps a single tick chain queued, even when this runs both from
		// the caller and from onAttachedToWindow.
		removeCallbacks(tickTask);
		post(tickTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// stopped is left false here, so onAttachedToWindow resumes the count-down.
		removeCallbacks(tickTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!stopped) {
			startCountDown();
		}
	}

	private Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			// Remaining time is recomputed from the clock on every tick rather than decremented,
			// so late ticks do not drift: a target 3500 ms away shows 3500, then about 2500, 1500
			// and 500, then 0.
			if (!stopped) {
				long now = System.currentTimeMillis();
				long during = targetTime - now;
				Log.i("djj","during:"+during);
				// Once the target is reached or passed, the value is clamped to zero, the listener
				// is called and no further tick is posted.
				if (during <= 0) {
					during = 0;
					setText("距周榜截止:" + TimeFormatter.formatDuration(during));
					if (finishListener != null) {
						finishListener.onFinish();
					}
				} else {
					setText("距周榜截止:" + TimeFormatter.formatDuration(during));
					postDelayed(tickTask, 1000);
				}
			}
		}
	};

	private OnCountDownFinishListener finishListener;

	public void setOnCountDownFinishListener(OnCountDownFinishListener l) {
		finishListener = l;
	}

	public interface OnCountDownFinishListener {
		void onFinish();
	}
}
