/*
 * Base RecyclerView adapter that places an optional header view before a typed data list and an
 * optional footer view after it. Adapter positions are shifted by the header, so subclasses create
 * and bind only data rows and receive the data index. On grid and staggered-grid layouts the
 * header and footer each take a whole row.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View headerView;
    private View footerView;
    private ArrayList<T> items;
    private OnItemClickListener2<T> itemClickListener;

    public HeaderFooterAdapter() {
        items = new ArrayList<T>();
    }

    /**
     * Set this before binding; rows bound earlier get no click handler until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }

    /**
     * Copies the items into the adapter's own list, redraws, and returns this for chaining.
     */
    public HeaderFooterAdapter setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Type 1 is the header at position 0, type 2 the footer at the last position, and 0 any data
     * row. With both views and three items the count is 5: position 0 is type 1, position 4 is
     * type 2, and positions 1 to 3 are type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return 1;
        }
        if (position == getItemCount() - 1 && footerView != null) {
            return 2;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header or footer View instance is wrapped each time such a holder is created.
        if (headerView != null && viewType == 1) {
            return new FixedViewHolder(headerView);
        }
        if (footerView != null && viewType == 2) {
            return new FixedViewHolder(footerView);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only data rows are bound; with a header, adapter position 2 maps to data index 1.
        if (getItemViewType(position) != 1 && getItemViewType(position) != 2) {
            final int dataPosition = getDataPosition(holder);
            final T item = items.get(dataPosition);
            onBindItemViewHolder(holder,dataPosition, item);
            if(itemClickListener != null) {
                // The listener captures the index and item as they were at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(dataPosition, item);
                    }
                });
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Header and footer span all columns of a grid, and every data cell spans one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    int spanCount = 1;
                    if (viewType == 1) { //header
                        spanCount = gridLayoutManager.getSpanCount();
                    }
                    if (viewType == 2) { //footer
                        spanCount = gridLayoutManager.getSpanCount();
                    }
                    return spanCount;
                }
            });
        }
    }

    /**
     * Does the same for staggered grids by marking the header and footer items full span when they
     * are attached.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getLayoutPosition() == 0
                && headerView != null) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
        if (getItemCount() >= 1 && footerView != null) {
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && holder.getLayoutPosition() == getItemCount() - 1) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    /**
     * Uses the layout position minus one when a header is present; without a header the two are
     * equal.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (headerView != null) {
            position--;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    /**
     * Subclasses create holders only for data rows, since header and footer holders are made here.
     */
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder,int position, T t);

    public class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener2<T> {
        public void onItemClick(int position, T t);
    }
}
