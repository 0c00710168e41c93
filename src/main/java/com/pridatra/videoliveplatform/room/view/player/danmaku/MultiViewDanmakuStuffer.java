/*
 * A danmaku stuffer that draws items whose tag holds a factory view of type 100, 101 or 102 by
 * rendering that View itself. Every other item falls through to the inherited spanned-text
 * measuring and drawing.
 */
package com.pridatra.videoliveplatform.room.view.player.danmaku;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class MultiViewDanmakuStuffer extends SpannedCacheStuffer {

    public MultiViewDanmakuStuffer() {
        super();
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        boolean bProcessed = false;
        // A non-null tag must be a DanmakuViewHolder, or the cast throws ClassCastException.
        if (danmaku.tag != null){
            DanmakuViewHolder dataitem = (DanmakuViewHolder)danmaku.tag;
            if (DanmakuViewFactory.TYPE_MULTI_VIEW == dataitem.type
                    || DanmakuViewFactory.TYPE_HERO_HIGH_VIEW == dataitem.type
                    || DanmakuViewFactory.TYPE_ENTRY_VIEW == dataitem.type){
                View view = (View)dataitem.data;
                // Uses the size set when the factory measured the view, so this step does no
                // layout of its own.
                danmaku.paintWidth = view.getMeasuredWidth();
                danmaku.paintHeight = view.getMeasuredHeight();
                bProcessed = true;
            }
        }
        if (!bProcessed){
            super.measure(danmaku,paint,fromWorkerThread);
        }
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
        boolean bProcessed = false;
        if (danmaku.tag != null) {
            DanmakuViewHolder dataitem = (DanmakuViewHolder) danmaku.tag;
            if (DanmakuViewFactory.TYPE_MULTI_VIEW == dataitem.type
                    || DanmakuViewFactory.TYPE_HERO_HIGH_VIEW == dataitem.type
                    || DanmakuViewFactory.TYPE_ENTRY_VIEW == dataitem.type) {
                View view = (View)dataitem.data;

                Rect frame = new Rect();

                // The frame only carries the measured width and height. The view is re-measured
                // exactly to that size and laid out at its own origin.
                frame.set((int)left, (int)top, (int)left+view.getMeasuredWidth(), (int)top+view.getMeasuredHeight());
                int  measureWidth = View.MeasureSpec.makeMeasureSpec(frame.width(), View.MeasureSpec.EXACTLY);
                int  measureHeight = View.MeasureSpec.makeMeasureSpec(frame.height(), View.MeasureSpec.EXACTLY);
                view.measure(measureWidth, measureHeight);
                view.layout(0, 0, frame.width(), frame.height());
                boolean needRestore = false;
                // The canvas is shifted to (left, top) only on the UI-thread path. When
                // fromWorkerThread is true, the view draws at the canvas origin and left and top
                // are not applied.
                if (!fromWorkerThread) {
                    canvas.save();
                    canvas.translate(left, top);
                    needRestore = true;
                }
                view.draw(canvas);

                if(needRestore){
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
        // Clearing the tag drops the holder and its View once the library releases the item.
        danmaku.tag = null;
    }
}
