package tv.panda.uikit.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

/**
 * A {@link BaseRecyclerAdapter} whose rows can be dragged to another place (with an
 * ItemTouchHelper driven by {@link tv.panda.uikit.adapter.callback.ItemTouchCallback}).
 */
public abstract class DraggableRecyclerAdapter<T, K extends com.chad.library.adapter.base.BaseViewHolder> extends BaseRecyclerAdapter<T, K> {

    protected ItemTouchHelper itemTouchHelper;

    public DraggableRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /** Binds a row as the adapter does by default. */
    protected void bindHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /** Moves the row at from (an adapter position) to to; false when either is not a data row. */
    public boolean onItemMove(int from, int to) {
        int offset = getHeaderLayoutCount();
        int a = from - offset;
        int b = to - offset;
        List<T> data = getData();
        if (a < 0 || b < 0 || a >= data.size() || b >= data.size()) {
            return false;
        }
        if (a < b) {
            for (int i = a; i < b; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = a; i > b; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        return true;
    }

    /** Starts dragging the row (for a long press that should pick it up). */
    public void startDrag(RecyclerView.ViewHolder holder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(holder);
        }
    }
}
