/*
 * Draws bubble-type danmaku by rendering a prepared Android View instead of text, and hands every
 * other danmaku to SpannedCacheStuffer. Both measure and drawDanmaku read danmaku.tag as a
 * SpecialDanmuDataItem. The View must already hold a measured size before measure runs, because
 * that size becomes the danmaku's paint size. releaseResource clears the tag once the danmaku is
 * done.
 */
package master.flame.danmaku.pandatvex;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class TalmeTroSpannedCacheStuffer extends SpannedCacheStuffer
{
    public TalmeTroSpannedCacheStuffer()
    {
        super();
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread)
    {
        // 自定义View，计算宽高
        boolean bProcessed = false;
        // Any non-null tag is cast here, so it must be a SpecialDanmuDataItem or a
        // ClassCastException is thrown.
        if (null != danmaku.tag)
        {
            SpecialDanmuDataItem dataitem = (SpecialDanmuDataItem)danmaku.tag;
            if (dataitem.type == SpecialDanmuDataItem.TYPE_BUBBLE_MSG)
            {
                View view = (View)dataitem.obj;
                // Takes the View's last measured size; a View that was never measured gives 0 by
                // 0.
                danmaku.paintWidth = view.getMeasuredWidth();
                danmaku.paintHeight = view.getMeasuredHeight();
                bProcessed = true;
            }
        }
        if (!bProcessed)
        {
            super.measure(danmaku,paint,fromWorkerThread);
        }
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig)
    {
        // 自定义Native View直接绘制
        boolean bProcessed = false;
        if (null != danmaku.tag)
        {
            SpecialDanmuDataItem item = (SpecialDanmuDataItem)danmaku.tag;
            if (item.type == SpecialDanmuDataItem.TYPE_BUBBLE_MSG)
            {
                View view = (View)item.obj;
                Rect rect = new Rect();
                // Left and top are truncated to int: left 10.7 and top 20.2 with a 100 by 40 view
                // give rect 10,20,110,60, so the width is 100 and the height is 40.
                rect.set((int)left, (int)top, (int)left + view.getMeasuredWidth(), (int)top + view.getMeasuredHeight());
                int widthSpec = View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY);
                // Measuring EXACTLY to the same size and laying out at the origin keep the View at
                // its known bounds before it draws.
                view.measure(widthSpec, heightSpec);
                view.layout(0, 0, rect.width(), rect.height());
                boolean needRestore = false;
                // The canvas is shifted to left, top only when not on the worker thread; from the
                // worker thread the View is drawn at the canvas origin.
                if (!fromWorkerThread)
                {
                    canvas.save();
                    canvas.translate(left, top);
                    needRestore = true;
                }
                view.draw(canvas);
                if (needRestore)
                {
                    canvas.restore();
                }
                bProcessed = true;
            }
        }
        if (!bProcessed)
        {
            super.drawDanmaku(danmaku, canvas, left, top, fromWorkerThread, displayerConfig);
        }
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku)
    {
        // Clearing the tag drops this danmaku's reference to its payload after the parent releases
        // its resources.
        super.releaseResource(danmaku);
        danmaku.tag = null;
    }
}
