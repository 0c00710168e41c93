/*
 * Drives a danmaku view from the flame danmaku library during playback. init finds the view by id
 * and builds a DanmakuContext with style, speed, line and overlap limits and the custom
 * DanmakuCacheStuffer. It then prepares the view with an empty parser, so the view starts itself
 * once ready. Comments are pushed one by one through addDanmaku, which only acts while the player
 * is shown. show, hide, pause, resume and clearDanmakus forward to the view, and release detaches
 * listeners and drops it. init and addDanmaku read contextRef, which only the Context constructor
 * sets.
 */
package tv.panda.hudong.xingyan.playback.danmaku;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;
import master.flame.danmaku.ui.widget.DanmakuTextureView;

import tv.panda.hudong.library.utils.Utils;
import cn.com.norvarex.common.interfaces.Marker;

/**
 * 弹幕
 **/

public class DanmakuPlayer {

    private static int MAX_VISIBLE_SIZE = 300;
    private IDanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser parser;
    /**
     * Starts false, so init leaves the prepared view hidden until show is called; addDanmaku
     * ignores every call while it stays false.
     */
    private boolean isShowing = false;
    private int retryCount = 0;
    private float textSize = 17;
    private WeakReference<View> viewRef = null;
    /**
     * Read only by release, to clear the layout's click and touch listeners.
     */
    private WeakReference<LinearLayout> layoutRef = null;
    private long showTimestamp = 0;
    private long pauseTimestamp = 0;
    /**
     * Created in init as a 5000 lifetime and applied to every danmaku that addDanmaku creates.
     */
    private Duration duration = null;


    /**
     * Handed to the cache stuffer together with it. releaseResource drops Spanned text so its
     * spans can be freed when the library releases a danmaku, and prepareDrawing does nothing.
     */
    private BaseCacheStuffer.Proxy proxy = new BaseCacheStuffer.Proxy() {

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
                danmaku.text = null;
            }
        }

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

        }
    };
    private WeakReference<Marker> markerRef = null;
    WeakReference<Context> contextRef;

    public DanmakuPlayer() {

    }

    public DanmakuPlayer(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * If the root view was already collected, nothing is set up and later calls see a null
     * danmakuView.
     */
    public void init(View view, LinearLayout layout, int resId, Marker marker) {
        markerRef = new WeakReference<>(marker);
        viewRef = new WeakReference<View>(view);
        layoutRef = new WeakReference<>(layout);
        duration = new Duration(5000);
        if (viewRef.get() != null) {
            // The cast assumes the view under resId implements IDanmakuView; a missing id leaves
            // it null, which skips the parser and prepare steps below.
            danmakuView = (IDanmakuView) viewRef.get().findViewById(resId);

            // A SurfaceView is placed above the window's other surfaces, while a TextureView has
            // drawing enabled.
            if (danmakuView instanceof DanmakuSurfaceView) {
                ((DanmakuSurfaceView) danmakuView).setZOrderOnTop(true);
            } else if (danmakuView instanceof DanmakuTextureView) {
                ((DanmakuTextureView) danmakuView).setWillNotDraw(false);
            }

            //弹幕上下文
            danmakuContext = DanmakuContext.create();
            // Uses shadow style with value 10, a scroll speed factor of 1.2, and the custom
            // stuffer sharing the proxy above.
            danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_SHADOW, 10)
                    .setMaximumVisibleSizeInScreen(MAX_VISIBLE_SIZE)
                    .setScrollSpeedFactor(1.2f)
                    .setCacheStuffer(new DanmakuCacheStuffer(contextRef.get()), proxy);
            // Right-to-left scrolling comments are limited to 5 rows, and the overlap map records
            // false for the same type.
            Map<Integer, Integer> maxlines = new HashMap<Integer, Integer>();//滚动弹幕最多显示行数
            maxlines.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
            danmakuContext.setMaximumLines(maxlines);
            HashMap<Integer, Boolean> overlap = new HashMap<Integer, Boolean>();
            overlap.put(BaseDanmaku.TYPE_SCROLL_RL, false);//滚动弹幕是否避免重叠显示
            danmakuContext.setMaximumLines(maxlines);
            danmakuContext.preventOverlapping(overlap);

            if (danmakuView != null) {
                try {
                    // The parser returns an empty collection, so the view starts with no comments,
                    // and everything shown later arrives through addDanmaku.
                    parser = new BaseDanmakuParser() {
                        @Override
                        protected IDanmakus parse() {
                            return createDanmakus();
                        }

                        protected Danmakus createDanmakus() {
                            return new Danmakus();
                        }
                    };
                } catch (Exception e) {
                }

                // prepared starts drawing as soon as preparation finishes; the other callbacks are
                // left empty.
                danmakuView.setCallback(new DrawHandler.Callback() {
                    @Override
                    public void updateTimer(DanmakuTimer timer) {
                    }

                    @Override
                    public void prepared() {
                        danmakuView.start();
                    }

                    @Override
                    public void danmakuShown(BaseDanmaku danmaku) {

                    }

                    @Override
                    public void drawingFinished() {

                    }
                });

                if (parser != null) {
                    danmakuView.prepare(parser, danmakuContext);
                }
                danmakuView.enableDanmakuDrawingCache(false);
            }
            // After a repeated init following show, the view stays visible; otherwise a new player
            // starts hidden.
            if (!isShowing) {
                hide();
            }
        }
    }

    /**
     * isShowing changes only when a view exists, so show before init leaves the player hidden.
     */
    public void hide() {
        if (danmakuView != null) {
            danmakuView.hide();
            isShowing = false;
        }
    }

    public void show() {
        if (danmakuView != null) {
            danmakuView.show();
            isShowing = true;
        }
    }

    /**
     * pause and clearDanmakus require a prepared view; resume also requires it to be paused, so
     * calling it during playback does nothing.
     */
    public void pause() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void resume() {
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    public void clearDanmakus() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.clearDanmakusOnScreen();
        }
    }

    /**
     * Afterwards danmakuView is null, so every other method does nothing. addDanmaku still creates
     * a danmaku while isShowing is true, but never adds it.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.setCallback(null);
            ((View) danmakuView).setOnClickListener(null);
            if (layoutRef.get() != null) {
                layoutRef.get().setOnClickListener(null);
            }
            ((View) danmakuView).setOnTouchListener(null);
            if (layoutRef.get() != null) {
                layoutRef.get().setOnTouchListener(null);
            }
            danmakuView.release();
            danmakuView = null;
        }
    }

    /**
     * Scales sp by the display's scaled density; for example, 17 sp at a scaled density of 3 gives
     * 51 px.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * time is an offset added to the view's current time. With a current time of 12000 and a time
     * of 500, the comment is scheduled at 12500, and 0 shows it now.
     */
    public void addDanmaku(SpannableStringBuilder spannableStringBuilder,boolean isGuest, int time) {
        if (isShowing) {
            BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
            if (danmaku != null && danmakuView != null) {
                danmaku.isLive = false;
                danmaku.text = spannableStringBuilder;
                danmaku.priority = 0;
                danmaku.isGuest = isGuest;
                // Uses the same 6 dp padding as the stuffer's guest backdrop inset.
                danmaku.padding = Utils.d2p(contextRef.get(),6);
                danmaku.time = danmakuView.getCurrentTime() + time; // 控制弹幕显示的时间

                // Every comment gets a fixed 17 sp size converted to pixels and a white text
                // color, whatever the spans inside the text say.
                danmaku.textSize = spToPx(contextRef.get(), textSize);
                danmaku.textColor = 0xFFFFFFFF;
                if (duration != null) {
                    danmaku.setDuration(duration);
                }
                danmakuView.addDanmaku(danmaku);
            }
        }
    }

    public View getView() {
        return danmakuView != null ? danmakuView.getView() : null;
    }

}
