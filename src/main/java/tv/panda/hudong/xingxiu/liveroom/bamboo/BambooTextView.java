/*
 * Displays an mm:ss countdown by using a linear ScrollerCompat as a clock. The scroll position
 * runs in milliseconds from the time already elapsed up to the full duration, and each
 * computeScroll frame renders the remainder.
 */
package tv.panda.hudong.xingxiu.liveroom.bamboo;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class BambooTextView extends AppCompatTextView {

    private ScrollerCompat scroller;

    public BambooTextView(Context context) {
        this(context, null);
    }

    public BambooTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BambooTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = ScrollerCompat.create(getContext(), new LinearInterpolator());
    }

    public void startCountdown(int minute, long startTime) {
        // Both times are in milliseconds, so startTime must be in epoch milliseconds. Example: 5
        // minutes with 60000 ms elapsed leaves 240000 ms, so the scroll goes from 60000 to 300000
        // over 240000 ms and first shows 04:00.
        int now = (int) (System.currentTimeMillis() - startTime);
        int hours = minute * 60 * 1000;
        hours -= now;
        // With no time left, nothing starts and the current text stays.
        if (hours > 0) {
            scroller.startScroll(now, 0, hours, 0, hours);
            postInvalidate();
        }
    }

    public void stopCountdown() {
        scroller.abortAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int finalX = scroller.getFinalX();
            int time = finalX - currX;
            int s = time / 1000 % 60;
            int m = time / 1000 / 60;
            setText((m < 10 ? "0" + m : String.valueOf(m)) + ":" + (s < 10 ? "0" + s : String.valueOf(s)));
            // Keeps redrawing until the scroll ends, so the last frame shows 00:00.
            if (finalX != currX) {
                postInvalidate();
            }
        }
        super.computeScroll();
    }
}
