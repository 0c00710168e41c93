package tv.panda.uikit.adapter.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;

/**
 * Added to a RecyclerView with addOnItemTouchListener: taps and long presses on the rows of a
 * {@link BaseRecyclerAdapter}, and on children the rows registered with addOnClickListener.
 */
public abstract class ItemClickListener extends SimpleClickListener {

    private boolean doubleClickEnabled = true;
    private boolean childClickEnabled = true;
    private long lastClickTime;

    /** false drops a row tap that comes within 500 ms of the one before. */
    public void setDoubleClickEnabled(boolean enabled) {
        this.doubleClickEnabled = enabled;
    }

    /** false stops the taps on the rows' children from being handed on. */
    public void setChildClickEnabled(boolean enabled) {
        this.childClickEnabled = enabled;
    }

    /** true takes the touch from the list once the rows' taps are seen (onInterceptTouchEvent). */
    public boolean interceptTouch() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return super.onInterceptTouchEvent(rv, e) || interceptTouch();
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long now = System.currentTimeMillis();
        boolean tooSoon = !doubleClickEnabled && now - lastClickTime < 500;
        lastClickTime = now;
        if (!tooSoon && adapter instanceof BaseRecyclerAdapter) {
            onItemClick((BaseRecyclerAdapter) adapter, view, position);
        }
    }

    @Override
    public final void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof BaseRecyclerAdapter) {
            onItemLongClick((BaseRecyclerAdapter) adapter, view, position);
        }
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (childClickEnabled && adapter instanceof BaseRecyclerAdapter) {
            onItemChildClick((BaseRecyclerAdapter) adapter, view, position);
        }
    }

    @Override
    public final void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof BaseRecyclerAdapter) {
            onItemChildLongClick((BaseRecyclerAdapter) adapter, view, position);
        }
    }

    public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
    }

    public void onItemChildLongClick(BaseRecyclerAdapter adapter, View view, int position) {
    }
}
