/*
 * Stand-in for DanmakuFlameMaster's ui.widget.DanmakuSurfaceView: shows the danmaku it is given on a
 * transparent SurfaceView, drawing a frame on the surface's canvas each time the engine ticks.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuSurfaceView extends SurfaceView implements IDanmakuView {
    private final DrawHandler handler = new DrawHandler();
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    };

    public DanmakuSurfaceView(Context context) {
        this(context, null);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    private void drawFrame() {
        removeCallbacks(frame);
        if (!getHolder().getSurface().isValid()) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        boolean more = getVisibility() == View.VISIBLE
                && handler.draw(canvas, getWidth(), getHeight(), getResources().getDisplayMetrics().density, true);
        getHolder().unlockCanvasAndPost(canvas);
        if (more && handler.isRunning()) {
            postOnAnimation(frame);
        }
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        handler.prepare(parser, config);
    }

    @Override
    public boolean isPrepared() {
        return handler.isPrepared();
    }

    @Override
    public void start() {
        handler.start();
        drawFrame();
    }

    @Override
    public void pause() {
        handler.pause();
    }

    @Override
    public void resume() {
        handler.resume();
        drawFrame();
    }

    @Override
    public boolean isPaused() {
        return handler.isPaused();
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        drawFrame();
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void release() {
        handler.release();
        drawFrame();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        handler.addDanmaku(item);
        drawFrame();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        handler.removeAllDanmakus(isClearDanmakusOnScreen);
        drawFrame();
    }

    @Override
    public void clearDanmakusOnScreen() {
        handler.clearDanmakusOnScreen();
        drawFrame();
    }

    @Override
    public long getCurrentTime() {
        return handler.getCurrentTime();
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        handler.setCallback(callback);
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public View getView() {
        return this;
    }
}
