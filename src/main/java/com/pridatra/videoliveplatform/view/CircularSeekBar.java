/*
 * Draws a progress ring: a grey full circle, with a green arc over it that starts at twelve
 * o'clock and sweeps clockwise in proportion to progress over maxProgress. setProgress redraws on
 * the UI thread, while setProgressNotInUiThread schedules the redraw through postInvalidate for
 * use from other threads.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularSeekBar extends View {
	private float maxProgress = 100;
	/**
	 * Starts equal to the default maximum, so the ring shows full until a progress value is set.
	 */
	private float progress = 100;
	private final int strokeWidth = 12;
	private final int padding = 2;
	private RectF arcBounds = new RectF();
	private final Paint paint = new Paint();
	Context mContext;
	private String txtHint1,txtHint2;

	public CircularSeekBar(Context context) {
		super(context);
		setContext(context);
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	private void setContext(Context context) {
		this.mContext = context;
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	public String getmTxtHint1() {
		return txtHint1;
	}

	public String getmTxtHint2() {
		return txtHint2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The ring is sized to the smaller side and drawn from the top-left corner, so a 200x150
		// view gives a 150x150 square.
		w = w != h ? Math.min(w, h) : w;
		h = w;

		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#8f8f8f"));

		canvas.drawColor(Color.TRANSPARENT);

		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		// Insetting by the stroke width keeps the 12-pixel stroke, which is centred on the path,
		// inside the square; a side of 150 gives bounds from 12 to 138.
		arcBounds.left = strokeWidth;
		arcBounds.top = strokeWidth;
		arcBounds.right = w - strokeWidth;
		arcBounds.bottom = h - strokeWidth;

		canvas.drawArc(arcBounds, -90, 360, false, paint);
		
		paint.setColor(Color.parseColor("#1cd39b"));
		// Progress 25 of 100 gives a 90-degree sweep. maxProgress must be nonzero for the angle to
		// be finite.
		canvas.drawArc(arcBounds, -90, 360 * (progress / maxProgress), false, paint);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}

	/**
	 * Does not invalidate, so a new maximum shows only on the next redraw.
	 */
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setProgressNotInUiThread(float prog) {
		this.progress = prog;
		this.postInvalidate();
	}

	public void setmTxtHint1(String txtHint1) {
		this.txtHint1 = txtHint1;
	}

	public void setmTxtHint2(String txtHint2) {
		this.txtHint2 = txtHint2;
	}
}
