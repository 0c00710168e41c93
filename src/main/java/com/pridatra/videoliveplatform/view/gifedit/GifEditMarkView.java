/*
 * Draws a time ruler that counts back from 0s at the right end of the timeline in 5-second steps,
 * with a label above each tick. setVideoInfo must run before anything is drawn; it derives the
 * pixel scale and the tick count from the duration. The timeline width comes from the display
 * width minus leftMargin on each side, not from the view's own width.
 */
package com.pridatra.videoliveplatform.view.gifedit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.pridatra.videoliveplatform.R;

public class GifEditMarkView extends View {

	// /////////////////////////////////////////////////////////////////////
	//
	// var
	//
	// ////////////////////////////////////////////////////////////////////
	protected Paint paint = new Paint();
	/**
	 * 距离左边的宽度
	 */
	protected int leftMargin;
	/**
	 * 距离上边的高度
	 */
	private int markTop;

	/**
	 * 标尺文字基线的位置
	 */
	private int textBaseline;

	/**
	 * 文字字体大小
	 */
	private int textSize;

	/**
	 * 每个刻度间隔的秒数
	 */
	private int markIntervalSeconds = 5;

	/**
	 * 视频总时长（毫秒）
	 */
	private int durationTime;
	
	/**
	 * 每秒占像素多少个
	 */
	private float pixelsPerSecond;

	/**
	 * 标尺总数
	 */
	private int markCount;
	
	/**
	 * 时间轴宽度
	 */
	protected int timelineWidth;
	
	/**
	 * 是否已设置视频的长度信息，未设置时不绘制
	 */
	private boolean hasVideoInfo = false;

	// /////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// ////////////////////////////////////////////////////////////////////

	public GifEditMarkView(Context context) {
		super(context);
		init();
	}

	public GifEditMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GifEditMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// /////////////////////////////////////////////////////////////////////
	//
	// func
	//
	// ////////////////////////////////////////////////////////////////////

	private void init() {
		markTop = getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_progress_mark_top);
		textBaseline = getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_progress_mark_text_baseline);
		textSize = getContext().getResources().getDimensionPixelSize(R.dimen.font_size_10);
		leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_progress_mark_left);
		Resources resources = getContext().getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		timelineWidth = dm.widthPixels - leftMargin*2;
	}

	public void setVideoInfo(int videoDuration){
		durationTime = videoDuration;
		// The duration is cut to whole seconds before dividing, e.g. width 1000 and 62000 ms give
		// 62 s, about 16.13 pixels per second, and markCount 62 / 5 = 12.
		pixelsPerSecond = (float) timelineWidth / (durationTime / 1000);
		markCount = durationTime / 1000 / markIntervalSeconds;
		hasVideoInfo = true;
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(hasVideoInfo){
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			// Ticks run from the oldest to now, at width minus i intervals; with the numbers
			// above, i 12 sits at about 32 px and i 0 at 1000.
			for (int i = markCount; i >= 0; i--) {
				paint.setStrokeWidth(4);
				paint.setColor(Color.parseColor("#999999"));
				float left = timelineWidth - i * pixelsPerSecond * markIntervalSeconds;
				
				// Labels count 5 s per step, e.g. i 12 gives -60s.
				String time = "-" + String.valueOf(i * 5) + "s";
				
				if(i == 0){
					time = "0s";
				}
				
				// When the oldest tick lies more than 8 px from the timeline start, an extra line
				// marks the start itself at leftMargin; at about 32 px, as above, it is drawn.
				if(i == markCount && (int)left > 8){
					canvas.drawLine(leftMargin, markTop, leftMargin, getHeight(), paint);
				}
				canvas.drawLine(left+leftMargin, markTop, left+leftMargin, getHeight(), paint);
				
				paint.setColor(Color.parseColor("#FFFFFF"));
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(textSize);
				Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
				paint.setTypeface(font);
				
				canvas.drawText(time, leftMargin + left, textBaseline, paint);
			}
		}
	}

}
