/*
 * Stand-in for DanmakuFlameMaster's ui.widget.DanmakuView: a transparent view that shows the danmaku it is
 * given (the engine is DrawHandler), redrawing every frame while it runs and is shown.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final DrawHandler handler = new DrawHandler();
    private boolean drawingCacheEnabled;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0);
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
        invalidate();
    }

    @Override
    public void pause() {
        handler.pause();
    }

    @Override
    public void resume() {
        handler.resume();
        invalidate();
    }

    @Override
    public boolean isPaused() {
        return handler.isPaused();
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void release() {
        handler.release();
        invalidate();
    }

    /**
     * Stops drawing and lets the danmaku go, as release does.
     */
    public void stop() {
        release();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        handler.addDanmaku(item);
        invalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        handler.removeAllDanmakus(isClearDanmakusOnScreen);
        invalidate();
    }

    @Override
    public void clearDanmakusOnScreen() {
        handler.clearDanmakusOnScreen();
        invalidate();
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
        drawingCacheEnabled = enable;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean more = handler.draw(canvas, getWidth(), getHeight(), getResources().getDisplayMetrics().density, false);
        if (more && handler.isRunning() && getVisibility() == View.VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
