/*
 * A RecyclerView that tells anyone who asks that it can scroll horizontally in either direction,
 * whatever its content or layout.
 */
package tv.panda.xingyan.list.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 设置recyclerview横向始终可以滚动
 */
public class NearRecyclerView extends RecyclerView {
    public NearRecyclerView(Context context) {
        super(context);
    }

    public NearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Always returning true means parent views that check whether a child can scroll horizontally
     * leave horizontal drags to this list.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }
}
