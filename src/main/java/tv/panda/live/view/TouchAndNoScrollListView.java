package tv.panda.live.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A list of the floating windows that the user cannot scroll: touches go through to what lies
 * beneath, and only the code scrolls it.
 */
public class TouchAndNoScrollListView extends RecyclerView {

    public TouchAndNoScrollListView(Context context) {
        super(context);
    }

    public TouchAndNoScrollListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchAndNoScrollListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
