/*
 * Dims everything in the view except one rectangle, giving a translucent mask around a selection.
 * Nothing is drawn until setMaskRect supplies the rectangle; after that each draw fills the rest
 * of the view with a half-transparent dark colour.
 */
package com.pridatra.videoliveplatform.view.gifedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class GifTranslucentMaskView extends View {
	
		/**
		 * Kept by reference, so later changes the caller makes to the same Rect show at the next
		 * redraw.
		 */
		private Rect maskRect;

		// /////////////////////////////////////////////////////////////////////
		//
		// var
		//
		// ////////////////////////////////////////////////////////////////////
		protected Paint paint = new Paint();
		/**
		 * 是否已设置
		 */
		private boolean hasMaskRect = false;

		// /////////////////////////////////////////////////////////////////////
		//
		// Constructors
		//
		// ////////////////////////////////////////////////////////////////////
		
		public GifTranslucentMaskView(Context context) {
			super(context);
		}
		
		public GifTranslucentMaskView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public GifTranslucentMaskView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		// /////////////////////////////////////////////////////////////////////
		//
		// func
		//
		// ////////////////////////////////////////////////////////////////////
		
		public void setMaskRect(Rect rect){
			maskRect = rect;
			hasMaskRect = true;
			// postInvalidate allows this call from a thread other than the UI thread.
			postInvalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if(hasMaskRect){
				// Save and restore confine the clip changes to this draw, so drawing after it
				// isn't limited to the area outside the rectangle.
				canvas.save();//保存当前状态
				canvas.clipRect(0, 0, getWidth(), getHeight());
				// DIFFERENCE against the full-view clip leaves everything except maskRect, so the fill
				// covers only the area outside the selection. maskRect is in this view's
				// coordinates.
				canvas.clipRect(maskRect, Region.Op.DIFFERENCE);
				canvas.drawColor(Color.parseColor("#7F111111"));
				canvas.restore();//回滚保存点以后改变的状态，恢复到以前的效果
			}
		}

	}
