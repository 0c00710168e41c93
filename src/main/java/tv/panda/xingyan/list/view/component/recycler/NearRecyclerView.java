/*
 * A RecyclerView that, through canScrollHorizontally, answers true in either direction whatever
 * its content or position; its constructors only pass through.
 */
package tv.panda.xingyan.list.view.component.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 水平方向始终报告可以滚动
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

    @Override
    public boolean canScrollHorizontally(int direction) {
        // The direction argument is ignored, so true comes back even at either end.
        return true;
    }
}
