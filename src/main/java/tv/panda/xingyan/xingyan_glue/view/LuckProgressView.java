/*
 * A countdown text view for the three lucky-pack steps, driven by a ScrollerCompat with a linear
 * interpolator. startProgress(i) runs a 40-second scroll from 120, 80 or 40 down by 40.
 * computeScroll writes the current value with an "s" suffix on each frame. Once the scroll is over
 * and running is still set, it writes the final value, clears running and calls the listener once
 * with the step index.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * 幸运礼物倒计时View
 */
@SuppressWarnings("FieldCanBeLocal")
public class LuckProgressView extends AppCompatTextView {
    private boolean running;
    private ScrollerCompat scroller;
    /**
     * 当前进度位次
     */
    private int currentIndex;
    /**
     * 倒计时监听
     */
    private ProgressListener listener;


    public LuckProgressView(Context context) {
        this(context, null);
    }

    public LuckProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    private void initScroller() {
        scroller = ScrollerCompat.create(getContext(), new LinearInterpolator());
    }

    /**
     * 开始进度播放动画
     */
    public void startProgress(int progressIndex) {
        // Indexes outside 0 to 2 are ignored and the previous countdown state is kept, so the
        // default branch below is never reached.
        if (progressIndex > 2 || progressIndex < 0) {
            return;
        }
        currentIndex = progressIndex;
        int start;
        switch (progressIndex) {
            case 0:
                start = 120;
                break;
            case 1:
                start = 80;
                break;
            case 2:
                start = 40;
                break;
            default:
                start = 0;
                break;
        }
        running = true;
        // 从start开始在40秒内倒数40
        if (scroller == null) {
            initScroller();
        }
        // For index 1, the value goes from 80 down to 40 over 40000 ms.
        scroller.startScroll(start, 0, -40, 0, 40000);
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scroller != null && scroller.g()) {
            scroller.h();
        }
        // The scroller is dropped on detach. startProgress and computeScroll each create a new one
        // when they find it null.
        scroller = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void computeScroll() {
        if (scroller == null) {
            initScroller();
        }
        // In the first branch the text is refreshed and another frame is requested, which makes
        // computeScroll run again.
        if (scroller.g()) {
            setText(scroller.b() + "s");
            postInvalidate();
        } else {
            // The running check makes the listener fire only once per startProgress. After stop(),
            // it does not fire at all.
            if (listener == null || !running) {
                return;
            }
            //倒计时结束，触发listener事件
            running = false;
            setText(scroller.d() + "s");
            listener.onProgressStep(currentIndex);
        }
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        running = false;
        if (scroller != null) {
            scroller.h();
        }
    }

    public void setOnLuckProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Package-private, so only classes in this package can implement it, as LuckPackLayout does.
     */
    interface ProgressListener {
        void onProgressStep(int progressNo);
    }
}
