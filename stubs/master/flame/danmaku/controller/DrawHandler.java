/*
 * Stand-in for DanmakuFlameMaster's controller.DrawHandler: the engine behind a danmaku view. It keeps the
 * items the view is given on a clock that runs while the view is started and not paused, places each item
 * on a row when its time comes (scrolling right to left or left to right, or fixed at the top or bottom),
 * draws it with the context's cache stuffer, and drops it when its duration is over.
 */
package master.flame.danmaku.controller;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.DanmakuFactory;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer timer = new DanmakuTimer();
    private final List<BaseDanmaku> onScreen = new ArrayList<>();
    private DanmakuContext context;
    private IDanmakus danmakus = new Danmakus();
    private Callback callback;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long clockBase = -1;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        context = config != null ? config : DanmakuContext.create();
        if (parser != null) {
            parser.setConfig(context);
            IDanmakus parsed = parser.getDanmakus();
            if (parsed != null) {
                danmakus = parsed;
            }
        }
        prepared = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && prepared) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        clockBase = SystemClock.elapsedRealtime() - timer.currMillisecond;
    }

    public void pause() {
        if (started && !paused) {
            updateClock();
            paused = true;
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            clockBase = SystemClock.elapsedRealtime() - timer.currMillisecond;
        }
    }

    public boolean isPaused() {
        return !started || paused;
    }

    public boolean isRunning() {
        return prepared && started && !paused;
    }

    public void release() {
        prepared = false;
        started = false;
        synchronized (this) {
            for (BaseDanmaku item : onScreen) {
                releaseItem(item);
            }
            onScreen.clear();
            danmakus.clear();
        }
        if (context != null) {
            context.cacheStuffer.clearCaches();
        }
    }

    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            danmakus.addItem(item);
        }
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        danmakus.clear();
        if (isClearDanmakusOnScreen) {
            clearDanmakusOnScreen();
        }
    }

    public synchronized void clearDanmakusOnScreen() {
        for (BaseDanmaku item : onScreen) {
            danmakus.removeItem(item);
            releaseItem(item);
        }
        onScreen.clear();
    }

    public long getCurrentTime() {
        if (isRunning()) {
            updateClock();
        }
        return timer.currMillisecond;
    }

    private void updateClock() {
        if (clockBase >= 0) {
            timer.update(SystemClock.elapsedRealtime() - clockBase);
        }
    }

    private long durationOf(BaseDanmaku item) {
        long value = item.duration != null ? item.duration.value : DanmakuFactory.DEFAULT_DURATION;
        return (long) (value * context.scrollSpeedFactor);
    }

    private void releaseItem(BaseDanmaku item) {
        if (context != null) {
            context.cacheStuffer.releaseResource(item);
        }
    }

    /** Draws the items whose time has come on a canvas of the given size; true while any are left. */
    public synchronized boolean draw(Canvas canvas, int width, int height, float density, boolean fromWorkerThread) {
        if (!prepared || context == null) {
            return false;
        }
        if (isRunning()) {
            updateClock();
        }
        long now = timer.currMillisecond;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        context.displayerConfig.defaultTextSize = 18 * density;
        for (BaseDanmaku item : danmakus.items()) {
            if (item.time > now) {
                break;
            }
            if (now >= item.time + durationOf(item)) {
                danmakus.removeItem(item);
                if (onScreen.remove(item)) {
                    releaseItem(item);
                }
                continue;
            }
            if (!onScreen.contains(item)) {
                if (context.maximumVisibleSize > 0 && onScreen.size() >= context.maximumVisibleSize) {
                    continue;
                }
                if (!item.isMeasured()) {
                    TextPaint paint = context.displayerConfig.getPaint(item);
                    context.cacheStuffer.measure(item, paint, fromWorkerThread);
                }
                if (!placeOnRow(item, now, width, height)) {
                    danmakus.removeItem(item);
                    releaseItem(item);
                    continue;
                }
                onScreen.add(item);
            }
            float progress = (now - item.time) / (float) durationOf(item);
            float left;
            switch (item.getType()) {
                case BaseDanmaku.TYPE_SCROLL_RL:
                    left = width - progress * (width + item.paintWidth);
                    break;
                case BaseDanmaku.TYPE_SCROLL_LR:
                    left = -item.paintWidth + progress * (width + item.paintWidth);
                    break;
                default:
                    left = (width - item.paintWidth) / 2;
                    break;
            }
            float top = item.getType() == BaseDanmaku.TYPE_FIX_BOTTOM
                    ? height - (item.line + 1) * item.paintHeight : item.line * item.paintHeight;
            context.cacheStuffer.drawDanmaku(item, canvas, left, top, fromWorkerThread, context.displayerConfig);
            if (!item.shown) {
                item.shown = true;
                if (callback != null) {
                    callback.danmakuShown(item);
                }
            }
        }
        if (callback != null) {
            callback.drawingFinished();
        }
        return !danmakus.isEmpty();
    }

    /**
     * Gives the item the first row of its type that is free: for scrolling items, a row whose last item
     * has fully entered the screen. Without a free row the item goes on the least recent row, unless the
     * context prevents overlapping for its type, when it is dropped (false).
     */
    private boolean placeOnRow(BaseDanmaku item, long now, int width, int height) {
        int type = item.getType();
        float rowHeight = Math.max(1, item.paintHeight);
        int rows = Math.max(1, (int) (height / rowHeight));
        int maxLines = context.getMaximumLines(type);
        if (maxLines > 0) {
            rows = Math.min(rows, maxLines);
        }
        boolean[] busy = new boolean[rows];
        for (BaseDanmaku other : onScreen) {
            if (other.getType() != type || other.line < 0 || other.line >= rows) {
                continue;
            }
            boolean scrolling = type == BaseDanmaku.TYPE_SCROLL_RL || type == BaseDanmaku.TYPE_SCROLL_LR;
            float travelled = (now - other.time) / (float) durationOf(other) * (width + other.paintWidth);
            if (!scrolling || travelled < other.paintWidth) {
                busy[other.line] = true;
            }
        }
        for (int i = 0; i < rows; i++) {
            if (!busy[i]) {
                item.line = i;
                return true;
            }
        }
        if (context.isOverlappingPrevented(type)) {
            return false;
        }
        item.line = (int) (item.time % rows);
        return true;
    }
}
