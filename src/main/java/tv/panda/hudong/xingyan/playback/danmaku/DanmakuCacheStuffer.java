/*
 * Customizes how the danmaku library renders each comment: a shadow and no stroke, plus an extra
 * rounded backdrop for danmakus flagged as guests. drawText hands off to the SpannedCacheStuffer
 * base while danmaku.obj is null and some text exists. Once obj holds a SoftReference to a
 * StaticLayout, drawText draws that layout itself. It rebuilds the layout when the request flags
 * ask for it or the reference was cleared, and clearCache drops that reference. Backdrop sizes are
 * dp constants converted through the Context held weakly since construction.
 */
package tv.panda.hudong.xingyan.playback.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.utils.Utils;

/**
 * 弹幕缓存样式
 **/

public class DanmakuCacheStuffer extends SpannedCacheStuffer {
    /**
     * Held weakly so the stuffer does not keep the Context reachable; only the one-argument
     * constructor sets it, and drawBackground reads it for every dp conversion.
     */
    private WeakReference<Context> contextRef;

    public DanmakuCacheStuffer() {}

    public DanmakuCacheStuffer(Context context) {
        this();
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void clearCache(BaseDanmaku danmaku) {
        super.clearCache(danmaku);
        // When obj holds the cached layout reference, clearing it lets the StaticLayout be
        // collected right away rather than only under memory pressure.
        if (danmaku.obj instanceof SoftReference) {
            ((SoftReference) danmaku.obj).clear();
        }
    }

    /**
     * Left empty, so no outline is drawn around the text; contrast comes only from the shadow set
     * in drawText.
     */
    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top,
                           Paint paint) {
    }

    @Override
    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top,
                         TextPaint paint, boolean fromWorkerThread) {
        // Set before either branch, so both the base rendering and the cached layout draw with a
        // shadow of radius 1 offset by 1 in x and y.
        paint.setShadowLayer(1.0f, 1.0f, 1.0f, 0x80000000);
        // Without a cached layout but with some text, the base class renders; any exception there
        // is only logged, and the danmaku is skipped for this draw.
        if (danmaku.obj == null && (lineText != null || danmaku.text != null)) {
            try {
                super.drawText(danmaku, lineText, canvas, left, top, paint, fromWorkerThread);
            }catch (Exception e){
                HDLogger.e(e,"danmaku text is null");
            }
        } else {
            // This branch is also reached when obj and both texts are null, in which case there is
            // nothing to draw.
            if (danmaku.obj == null) return;
            // get() yields null once the soft reference was cleared or collected, which forces the
            // rebuild below.
            StaticLayout textLayout = (StaticLayout) ((SoftReference) danmaku.obj).get();
            // Bit value 1 feeds paintWidthChange and 2 feeds needRefresh. With requestFlags 3 both
            // are set: bit 2 is cleared at once, and bit 1 only after the new width is measured.
            boolean paintWidthChange = (danmaku.requestFlags & 1) != 0;
            boolean needRefresh = (danmaku.requestFlags & 2) != 0;
            boolean needRefreshForPaint = paintWidthChange;
            if (needRefresh || textLayout == null) {
                // An explicit refresh request is consumed here; only a lost layout without such a
                // request asks the proxy to prepare drawing first.
                if (needRefresh) {
                    danmaku.requestFlags &= ~2;
                } else {
                    if (mProxy != null) {
                        mProxy.prepareDrawing(danmaku, fromWorkerThread);
                    }
                }

                CharSequence text = danmaku.text;
                // With no text the layout cannot be rebuilt, so nothing is drawn and obj keeps its
                // old, empty reference.
                if (text == null) return;
                if (needRefreshForPaint) {
                    // The width is the full unwrapped text width rounded up, so the layout stays
                    // on one line; its size then becomes the danmaku's paint width and height.
                    int width = (int) Math.ceil(StaticLayout.getDesiredWidth(danmaku.text, paint));
                    textLayout = new
                            StaticLayout(text, paint, width,
                            Layout.Alignment.ALIGN_NORMAL,
                            1.0f, 0f, true);

                    danmaku.paintWidth = textLayout.getWidth();
                    danmaku.paintHeight = textLayout.getHeight();
                    danmaku.requestFlags &= ~1;
                } else {
                    // Reuses the earlier measured paintWidth, truncated to int, so the rebuilt
                    // layout keeps the width already recorded on the danmaku.
                    textLayout = new StaticLayout(text, paint, (int) danmaku.paintWidth,
                            Layout.Alignment.ALIGN_NORMAL,
                            1.0f, 0f, true);
                }
                // Cached softly so the layout survives between frames yet can be reclaimed under
                // memory pressure, a case the null check above handles.
                danmaku.obj = new SoftReference<>(textLayout);
            }

            boolean needRestore = false;
            // Translation happens only when both offsets are non-zero. Adding the negative ascent
            // moves the layout up by the font's ascent. save/restore keeps the canvas matrix
            // unchanged for later draws.
            if (left != 0 && top != 0) {
                needRestore = true;
                canvas.save();
                canvas.translate(left, top + paint.ascent());
            }
            textLayout.draw(canvas);
            if (needRestore)
                canvas.restore();
        }
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        super.drawBackground(danmaku, canvas, left, top);
        // For guests, a rounded rectangle is drawn on top of the base background. It is inset by
        // padding at the left, top and bottom and reaches padding beyond paintWidth on the right.
        if (danmaku != null && danmaku.isGuest) {
            Paint bgPaint = new Paint();
            bgPaint.setColor(0x33000000);
            // The float-coordinate drawRoundRect overload is used above API 21; otherwise the same
            // bounds are passed as a RectF.
            if (Build.VERSION.SDK_INT > 21) {
                canvas.drawRoundRect(
                        left + Utils.d2p(contextRef.get(),padding), top + Utils.d2p(contextRef.get(),padding),
                        left + danmaku.paintWidth + Utils.d2p(contextRef.get(),padding),
                        top + danmaku.paintHeight - Utils.d2p(contextRef.get(),padding),
                        Utils.d2p(contextRef.get(), radius),
                        Utils.d2p(contextRef.get(), radius),
                        bgPaint);
            } else {
                canvas.drawRoundRect(
                        new RectF(
                                left + Utils.d2p(contextRef.get(), padding),
                                top + Utils.d2p(contextRef.get(), padding),
                                left + danmaku.paintWidth + Utils.d2p(contextRef.get(), padding),
                                top + danmaku.paintHeight - Utils.d2p(contextRef.get(), padding)),
                        Utils.d2p(contextRef.get(), radius),
                        Utils.d2p(contextRef.get(), radius),
                        bgPaint);
            }
        }
    }

    /**
     * These dp values are converted through Utils.d2p with the stored Context on every draw.
     */
    private final float radius = 23;
    private final float padding = 6;
    private final float strokeWidth = 2;
}
