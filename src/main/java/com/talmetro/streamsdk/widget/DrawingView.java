/*
 * A view that, once setHaveTouch enables it, draws a white 4-pixel outlined square in its centre.
 * The square's size grows with density and zoom. setHaveTouch computes the square from the current
 * view size, so it gives a correct position only after layout.
 */
package com.talmetro.streamsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class DrawingView extends View {
	private boolean haveTouch;
	private Paint strokePaint;
	private Paint textPaint;
	/**
	 * Its density scales both the text size and the square's size.
	 */
	DisplayMetrics displayMetrics;	
	private float zoom;
	private Rect highlightRect;
	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		haveTouch = false;
		displayMetrics = context.getResources().getDisplayMetrics();
		strokePaint = new Paint();
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(4);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);				
		textPaint.setTextSize(20*displayMetrics.density);
		textPaint.setColor(0xFFFFFFFF);
		
		haveTouch = false;
		
	}
    /**
     * Example with density 2, zoom 10 and a 400x600 view: size is 60+30=90, giving the rect
     * (110,210,290,390).
     */
    public void setHaveTouch(boolean val, float zoom){
    	haveTouch = val;
    	float cX = this.getWidth()/2;
    	float cY = this.getHeight()/2;
    	this.zoom = zoom;
		float size =  30*displayMetrics.density + this.zoom*3;
		cX -= size;
		cY -= size;
		
		// square of side 2*size centred in the view
		highlightRect = new Rect((int)cX, (int)cY, (int)(size*2+cX), (int)(2*size+cY));
    }
	
	@Override
	public void onDraw(Canvas canvas){
		// highlightRect is assigned in the same call that sets haveTouch, so it is never null
		// here.
		if(haveTouch){
			//Draw border
			canvas.drawRect(highlightRect.left, highlightRect.top, highlightRect.right, highlightRect.bottom, strokePaint);	
		}
	}
}
