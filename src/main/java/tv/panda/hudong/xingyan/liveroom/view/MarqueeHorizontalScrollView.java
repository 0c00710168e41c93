/*
 * A horizontal scroll view the user can't drag: it reports that it cannot scroll horizontally and
 * leaves every touch unconsumed, so any movement of its content has to come from code.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MarqueeHorizontalScrollView extends HorizontalScrollView {
    public MarqueeHorizontalScrollView(Context context) {
        super(context);
    }

    public MarqueeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MarqueeHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Returns false for both directions, so any check made through this method sees the view
        // as not scrollable.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
