/*
 * Shows a translucent slanted light stripe that sweeps across the image at intervals for user
 * levels of 10 and above. setUserLevel parses the level into mIsHighUserLevel and starts or stops
 * a message loop on CounterHandler. Each WHAT_START_ANIM message starts a one-second linear
 * OverScroller run and queues the next message 11 seconds later. onDraw reads the scroller's
 * current x, draws the stripe there, and keeps invalidating until the run ends. Detaching removes
 * the queued message and records whether one was pending, so attaching again can resume the loop.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import java.lang.ref.SoftReference;

public class UserLevelWithLightView extends AppCompatImageView {

    private static final String TAG = "UserLevelWithLightView";

    private static final int LIGHT_LEAN_OFFSET = 20;

    private static final int LIGHT_WIDTH = 10;

    private OverScroller mScroller;
    private Paint mPaint;
    private Path mPath;

    private int mColor = 0xFFFFFFFF;

    private CounterHandler mHandler;

    private static final int INTERVAL_ANIM_LIGHT = 10000; // 爵位灯动画间隔时间，单位 毫秒
    private static final int WHAT_START_ANIM = 1000;      // 光效开始的消息标识

    private boolean mIsHighUserLevel;                     // 当是高等爵位时才显示动画
    private boolean mLightOnDetach;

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
        setUserLevel(level, true);
    }

    public void setUserLevel(String level, boolean isUseIcon) {
        if (TextUtils.isEmpty(level)) {
            return;
        }
        // -1 is kept when parsing fails, so a non-numeric level counts as low: "12" gives high,
        // while "abc" and "9" give low.
        int tempLevel = -1;
        try {
            tempLevel = Integer.parseInt(level);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mIsHighUserLevel = tempLevel >= 10;
        // The stripe colour is the same semi-transparent white for every level; only the looping
        // depends on the level.
        setColor("#8FFFFFFF");
        // With isUseIcon false only the flag is stored, and validateLightState can apply it later.
        if (isUseIcon) {
            setLight(mIsHighUserLevel);
        }
    }

    public void validateLightState() {
        setLight(mIsHighUserLevel);
    }

    public void cancelLightState() {
        setLight(false);
    }

    private void setColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return;
        }
        try {
            mColor = Color.parseColor(colorStr);
            mPaint.setColor(mColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setLight(boolean isLight) {
        if (isLight) {
            startAnimLooped();
        } else {
            stopAnimLooped();
        }
    }

    public void startAnimLooped() {
        // The hasMessages check keeps a single loop running, so repeated calls do not queue extra
        // sweeps.
        if (mHandler != null && !mHandler.hasMessages(WHAT_START_ANIM)) {
            mHandler.sendEmptyMessage(WHAT_START_ANIM);
        }
    }

    public void stopAnimLooped() {
        // Aborting makes computeScrollOffset return false, so the next onDraw stops drawing the
        // stripe.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            mScroller.abortAnimation();
        }
        if (mHandler != null && mHandler.hasMessages(WHAT_START_ANIM)) {
            mHandler.removeMessages(WHAT_START_ANIM);
        }
    }

    /**
     * 开启爵位灯动画效果
     */
    private void startAnim() {
        if (mScroller != null) {
            // The sweep covers width + 10 + 20 pixels, so the stripe's trailing bottom edge (x -
            // 30) also crosses the right edge. For example, width 100 moves x from 0 to 130 over
            // 1000 ms.
            mScroller.startScroll(0, 0, getWidth() + LIGHT_WIDTH + LIGHT_LEAN_OFFSET, 0, 1000);
            postInvalidate();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        mScroller = new OverScroller(getContext(), new LinearInterpolator());
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPath = new Path();
        mHandler = new CounterHandler(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // computeScrollOffset moves the scroller to the current time. The stripe is drawn only
        // while the run is active, and postInvalidate below asks for the next frame until it ends.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int width = getWidth();
            int height = getHeight();
            canvas.save();
            mPath.reset();
            int visibleLeft = x;
            // The top edge runs from x - 10 to x, and the bottom edge is shifted 20 pixels left,
            // from x - 30 to x - 20. For example, x = 50 gives a top edge of 40..50 and a bottom
            // edge of 20..30, which forms a parallelogram leaning left.
            mPath.moveTo(0 + visibleLeft, 0);
            mPath.lineTo(visibleLeft - LIGHT_WIDTH, 0);
            mPath.lineTo(visibleLeft - (LIGHT_WIDTH + LIGHT_LEAN_OFFSET), height);
            mPath.lineTo(visibleLeft - LIGHT_LEAN_OFFSET, height);
            mPath.lineTo(visibleLeft + 0, 0);
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop resumes only if a sweep was queued at detach time and the level is still high.
        if (mLightOnDetach && mIsHighUserLevel) {
            startAnimLooped();
        }
        mLightOnDetach = false;
    }

    /**
     * 主要用于停止动画，不然会造成内存泄露
     */
    @Override
    protected void onDetachedFromWindow() {
        // This must be read before stopAnimLooped removes the message; read afterwards, it would
        // always be false.
        mLightOnDetach = mHandler != null && mHandler.hasMessages(WHAT_START_ANIM);
        stopAnimLooped();
        super.onDetachedFromWindow();
    }

    /**
     * Queued messages reference the view only through a SoftReference, and handling is skipped
     * once the view is gone.
     */
    private static class CounterHandler extends Handler {
        private SoftReference<UserLevelWithLightView> viewRef;

        public CounterHandler(UserLevelWithLightView activity) {
            viewRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserLevelWithLightView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_START_ANIM:
                    view.startAnim();
                    // The next sweep is queued when this one starts, so sweeps begin 10000 + 1000
                    // = 11000 ms apart.
                    view.mHandler.sendEmptyMessageDelayed(WHAT_START_ANIM, INTERVAL_ANIM_LIGHT + 1000L);
                    break;
                default:
                    break;
            }
        }
    }
}
