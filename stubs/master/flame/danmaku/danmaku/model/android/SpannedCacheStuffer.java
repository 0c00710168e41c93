/*
 * Stand-in for DanmakuFlameMaster's model.android.SpannedCacheStuffer (with the text drawing of its
 * parent SimpleTextCacheStuffer): draws a danmaku's text, spans included, with a StaticLayout that it
 * keeps in danmaku.obj as a SoftReference.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.lang.ref.SoftReference;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        StaticLayout layout = new StaticLayout(text, paint, (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint)),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        danmaku.paintWidth = layout.getWidth() + 2 * danmaku.padding;
        danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
        danmaku.obj = new SoftReference<>(layout);
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread,
            AndroidDisplayer.DisplayerConfig displayerConfig) {
        TextPaint paint = displayerConfig.getPaint(danmaku);
        drawBackground(danmaku, canvas, left, top);
        float textLeft = left + danmaku.padding;
        float textTop = top + danmaku.padding;
        String lineText = danmaku.text == null ? null : danmaku.text.toString();
        if (displayerConfig.hasStroke()) {
            TextPaint stroke = new TextPaint(paint);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(displayerConfig.styleValue);
            stroke.setColor(0xFF000000);
            drawStroke(danmaku, lineText, canvas, textLeft, textTop, stroke);
        }
        drawText(danmaku, lineText, canvas, textLeft, textTop, paint, fromWorkerThread);
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        if (lineText != null) {
            canvas.drawText(lineText, left, top - paint.ascent(), paint);
        }
    }

    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint,
            boolean fromWorkerThread) {
        Object cached = danmaku.obj instanceof SoftReference ? ((SoftReference<?>) danmaku.obj).get() : null;
        if (cached instanceof StaticLayout) {
            canvas.save();
            canvas.translate(left, top);
            ((StaticLayout) cached).draw(canvas);
            canvas.restore();
        } else if (lineText != null) {
            canvas.drawText(lineText, left, top - paint.ascent(), paint);
        }
    }

    @Override
    public void clearCaches() {
    }

    @Override
    public void clearCache(BaseDanmaku danmaku) {
        danmaku.obj = null;
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        clearCache(danmaku);
        super.releaseResource(danmaku);
    }
}
