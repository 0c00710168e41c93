/*
 * Image view that, for levels of 10 and above, sweeps a slanted light band across itself every 11
 * seconds. A handler message with what 1000 drives the loop: each delivery starts a one-second
 * scroller run and re-sends itself delayed, and onDraw turns the scroller's X into the band while
 * requesting more frames. The loop stops on detach and restarts on attach if it was running then.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import java.lang.ref.SoftReference;

public class UserLevelWithLightView extends AppCompatImageView {
    private int color = 0xFFFFFFFF;
    private ScrollerCompat scroller;
    private Paint paint;
    private Path path;


    /**
     * At most one message 1000 is pending; its presence means the loop is active.
     */
    private LightHandler handler;
    private boolean highLevel;
    /**
     * Records at detach whether the loop was running, so attach can restart it.
     */
    private boolean lightOnDetach;

    public UserLevelWithLightView(Context context) {
        this(context, null);
    }

    public UserLevelWithLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLevelWithLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setUserLevel(String level) {
            setLevel(level, true);
    }

    /**
     * An empty level changes nothing, and an unparsable one counts as -1, so not high. The colour
     * is always the same fixed string. With is_show false, highLevel updates but the loop is
     * neither started nor stopped.
     */
    public void setLevel(String level, boolean is_show) {
        if (!TextUtils.isEmpty(level)) {
            int lvl = -1;
            try {
                lvl = Integer.parseInt(level);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            highLevel = lvl >= 10;
            setColor("#8FFFFFFF");
            if (is_show) {
                setLight(highLevel);
            }
        }
    }


    private void setColor(String strcolr) {
        if (!TextUtils.isEmpty(strcolr)) {
            try {
                this.color = Color.parseColor(strcolr);
                paint.setColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setLight(boolean high) {
        if (high) {
            startLightAnim();
        } else {
            stopLightAnim();
        }
    }

    public void startLightAnim() {
        // Sends only when nothing is pending, so repeated calls never start a second loop.
        if (handler != null && !handler.hasMessages(1000)) {
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * Aborts any sweep in progress and removes the pending message, ending the loop.
     */
    public void stopLightAnim() {
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
        }
        if (handler != null && handler.hasMessages(1000)) {
            handler.removeMessages(1000);
        }

    }

    private void moveLight() {
        if (scroller != null) {
            // X runs from 0 to width + 30 in one second; the extra 30 px clear the band's slant,
            // e.g. width 100 ends at 130 with the bottom corners at 100 and 110.
            scroller.startScroll(0, 0, getWidth() + 30, 0, 1000);
            postInvalidate();
        }
    }


    private void init() {
        scroller  = ScrollerCompat.create(getContext(), new LinearInterpolator());
        paint = new Paint();
        paint.setColor(color);
        path = new Path();
        handler = new LightHandler(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.scroller != null) {
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int width = getWidth();
                int height = getHeight();
                canvas.save();
                path.reset();
                // The band is 10 px wide and leans 20 px left at the bottom, with its top-right
                // corner at x.
                path.moveTo(x, 0);
                path.lineTo(x - 10, 0);
                path.lineTo(x - 30, height);
                path.lineTo(x - 20, height);
                path.lineTo(x, 0);
                canvas.drawPath(path, paint);
                canvas.restore();
                postInvalidate();
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lightOnDetach && highLevel) {
            startLightAnim();
        }
        lightOnDetach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopLightAnim removes the message.
        lightOnDetach = handler != null && handler.hasMessages(1000);
        stopLightAnim();
        super.onDetachedFromWindow();
    }

    /**
     * Built with the default Handler constructor, so messages run on the looper of the thread that
     * created the view. The SoftReference keeps pending messages from holding the view strongly;
     * once it is cleared, nothing is done and the loop ends.
     */
    private static class LightHandler extends Handler {

        private SoftReference<UserLevelWithLightView> viewRef;

        public LightHandler(UserLevelWithLightView view) {
            super();
            viewRef = new SoftReference<UserLevelWithLightView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserLevelWithLightView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1000:
                        view.moveLight();
                        // Re-arms the next sweep 11 s later; each sweep lasts 1 s.
                        view.handler.sendEmptyMessageDelayed(1000, 11000);
                        break;
                }
            }

        }
    }

}
