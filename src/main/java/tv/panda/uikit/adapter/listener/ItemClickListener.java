package tv.panda.uikit.adapter.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;

/**
 * Added to a RecyclerView with addOnItemTouchListener: taps and long presses on the rows of a
 * {@link BaseRecyclerAdapter}, and on children the rows registered with addOnClickListener.
 */
public abstract class ItemClickListener extends SimpleClickListener {

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof BaseRecyclerAdapter) {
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
        if (adapter instanceof BaseRecyclerAdapter) {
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
