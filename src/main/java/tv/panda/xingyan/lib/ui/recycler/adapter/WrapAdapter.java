/*
 * Wraps another adapter and shows header views before and footer views after its items without
 * changing it. Type numbers keyed in two sparse arrays tell headers and footers apart. Every other
 * type, count and position goes to the inner adapter, with positions shifted back by the header
 * count. Header and footer views are never bound, and grid and staggered layouts give them a full
 * row.
 */
package tv.panda.xingyan.lib.ui.recycler.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.xingyan.lib.ui.recycler.holder.Holder;

public class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;//被包裹
    private SparseArrayCompat<View> headerViews;//存储头部
    private SparseArrayCompat<View> footerViews;//存储尾部


    /**
     * Both arrays start empty, so until views are added the wrapper passes everything through
     * unchanged.
     */
    public WrapAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.headerViews = new SparseArrayCompat<>();
        this.footerViews = new SparseArrayCompat<>();
        this.innerAdapter = adapter;
    }



    /**
     * Header types start at 66666666 and each new one is one past the highest in use; footer types
     * start at 88888888 likewise. Inner view types must not match them, because headers and footers are
     * checked first.
     */
    private static final int ITEM_TYPE_HEADER = 66666666;
    private static final int ITEM_TYPE_FOOTER = 88888888;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            // Header and footer holders are built from the stored views through Holder; the inner
            // adapter never sees these types.
            return Holder.createViewHolder(headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return Holder.createViewHolder(footerViews.get(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // Keys stay sorted and new types only grow, so keyAt(position) yields headers in
            // insertion order.
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            // Example with 1 header, 3 inner items and 2 footers: position 5 gives 5 - 1 - 3 = 1,
            // the second footer type 88888889.
            return footerViews.keyAt(position - getHeaderCount() - getRealItemCount());
        } else {
            // Position 1 in that example becomes inner position 0.
            return innerAdapter.getItemViewType(position - getHeaderCount());
        }
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // Header and footer views are shown as they were added and get no bind call.
            return;
        } else if (isFooterPosition(position)) {
            return;
        } else {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }

    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getFooterCount() + getRealItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The inner adapter is told first, so any span lookup it installs is the one captured
        // below.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (headerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (footerViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null) {
                        // The captured lookup sees inner positions: with 2 headers, position 5 is
                        // asked as 3.
                        return spanSizeLookup.getSpanSize(position - headerViews.size());
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Every holder, header and footer ones included, is forwarded to the inner adapter.
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }

        }
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getRealItemCount();
    }

    public void addHeaderView(View view) {
        this.headerViews.put(headerViews.size() == 0 ? ITEM_TYPE_HEADER : headerViews.keyAt(headerViews.size() - 1) + 1, view);
    }

    public void removeHeaderView(View view) {
        if (headerViews == null || headerViews.size() <= 0) {
            return;
        }
        // The view is found by reference; an unknown view is ignored.
        int index = headerViews.indexOfValue(view);
        if (index == -1) return;
        int key = headerViews.keyAt(index);
        if (key != -1) {
            headerViews.remove(key);
            // Removal refreshes the whole list, while addHeaderView and addFooterView do not
            // notify.
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        this.footerViews.put(footerViews.size() == 0 ? ITEM_TYPE_FOOTER : footerViews.keyAt(footerViews.size() - 1) + 1, view);
    }

    /**
     * Mirrors header removal for footers.
     */
    public void removeFooterView(View view) {
        if (footerViews == null || footerViews.size() <= 0) {
            return;
        }
        int index = footerViews.indexOfValue(view);
        if (index == -1) return;

        int key = footerViews.keyAt(index);
        if (key != -1) {
            footerViews.remove(key);
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    /**
     * Gives access to the wrapped adapter, whose positions exclude the headers.
     */
    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }
}
