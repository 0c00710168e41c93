/*
 * A danmaku stuffer that renders holders tagged 103, the factory's TYPE_GREAT large message, by
 * drawing their pre-measured View. Other items use the inherited spanned-text behaviour. It works
 * the same way as MultiViewDanmakuStuffer but matches only this single type.
 */
package com.pridatra.videoliveplatform.room.view.player.danmaku;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class ViewStyleDanmakuStuffer extends SpannedCacheStuffer {

	public ViewStyleDanmakuStuffer() {
	}

	@Override
	public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
		boolean bProcessed = false;
		if (danmaku.tag != null) {
			DanmakuViewHolder dataitem = (DanmakuViewHolder)danmaku.tag;
			// 103 has the same value as DanmakuViewFactory.TYPE_GREAT, so a change to that
			// constant must be made here as well.
			if (103 == dataitem.type){
				View view = (View)dataitem.data;
				danmaku.paintWidth = view.getMeasuredWidth();
				danmaku.paintHeight = view.getMeasuredHeight();
				bProcessed = true;
			}
		}
		
		if (!bProcessed){
			super.measure(danmaku,paint, fromWorkerThread);
		}
	}

	@Override
	public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
		boolean bProcessed = false;
		if (danmaku.tag != null) {
			DanmakuViewHolder dataitem = (DanmakuViewHolder) danmaku.tag;
			if (103 == dataitem.type) {
				View view = (View) dataitem.data;

				Rect frame = new Rect();

				// The view is re-measured exactly at the size it got in the factory and laid out
				// from its own origin before drawing.
				frame.set((int) left, (int) top, (int) left + view.getMeasuredWidth(), (int) top + view.getMeasuredHeight());
				int measureWidth = View.MeasureSpec.makeMeasureSpec(frame.width(), View.MeasureSpec.EXACTLY);
				int measureHeight = View.MeasureSpec.makeMeasureSpec(frame.height(), View.MeasureSpec.EXACTLY);
				view.measure(measureWidth, measureHeight);
				view.layout(0, 0, frame.width(), frame.height());
				boolean needRestore = false;
				// Only the UI-thread path translates to (left, top). The worker-thread path draws
				// at the canvas origin.
				if (!fromWorkerThread) {
					canvas.save();
					canvas.translate(left, top);
					needRestore = true;
				}
				view.draw(canvas);

				if (needRestore) {
					canvas.restore();
				}
				bProcessed = true;
			}
		}
		if (!bProcessed) {
			super.drawDanmaku(danmaku, canvas, left, top, fromWorkerThread, displayerConfig);
		}
	}

	@Override
	public void releaseResource(BaseDanmaku danmaku) {
		super.releaseResource(danmaku);
		// The tag is cleared after the inherited release, so the holder's View is no longer
		// referenced by the danmaku.
		danmaku.tag = null;
	}
}
