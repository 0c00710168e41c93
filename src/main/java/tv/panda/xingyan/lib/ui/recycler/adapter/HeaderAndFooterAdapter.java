/*
 * Shows header views before and footer views after a subclass's own items in one RecyclerView
 * list. Positions fall into three bands: headers first, then the real items shifted by the header
 * count, then footers. Each header or footer has a type number that keys its view, optional holder
 * and bind callback in three parallel sparse arrays. The final overrides send real positions to
 * the abstract methods a subclass implements, and the attach hooks give headers and footers a full
 * row in grid and staggered layouts.
 */
package tv.panda.xingyan.lib.ui.recycler.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderAndFooterAdapter extends RecyclerView.Adapter {

    /**
     * Header types count up from 100000 and footer types from 200000; real item types must avoid
     * these values, because onCreateViewHolder checks headers and footers first.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();

    /**
     * Optional prebuilt holders per type; when one is absent, a plain holder is made around the
     * stored view.
     */
    private SparseArrayCompat<RecyclerView.ViewHolder> mHeaderViewHolders = new SparseArrayCompat<>();
    private SparseArrayCompat<RecyclerView.ViewHolder> mFooterViewHolders = new SparseArrayCompat<>();


    /**
     * Per-type bind callbacks, which carry their own data; a null entry means that header or
     * footer is never bound.
     */
    private SparseArrayCompat<BindViewHolder> mHeaderBindViewHolders = new SparseArrayCompat<>();
    private SparseArrayCompat<BindViewHolder> mFooterBindViewHolders = new SparseArrayCompat<>();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (mHeaderViews.get(viewType) != null) {
            holder = mHeaderViewHolders.get(viewType);
            // 防止重复创建遗漏的ViewHolder
            if (holder == null) {
                holder = new RecyclerView.ViewHolder(mHeaderViews.get(viewType)) {};
            }
        } else if (mFooterViews.get(viewType) != null) {
            holder = mFooterViewHolders.get(viewType);
            // 防止重复创建遗漏的ViewHolder
            if (holder == null) {
                holder = new RecyclerView.ViewHolder(mFooterViews.get(viewType)) {};
            }
        } else {
            holder = onRealCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // SparseArrayCompat keeps keys sorted and each new type is one above the largest, so
            // keyAt(position) returns headers in the order they were added.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // Example with 2 headers, 5 real items and 1 footer: position 7 gives 7 - 2 - 5 = 0,
            // the first footer type 200000.
            return mFooterViews.keyAt(position - getHeadersCount() - getRealItemCount());
        } else {
            // Positions 2 to 6 in that example reach the subclass as 0 to 4.
            return getRealItemType(position - getHeadersCount());
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // The callback is found under the same key as the header view, which works because add
            // puts one key into all three arrays.
            int index = mHeaderBindViewHolders.keyAt(position);
            BindViewHolder bindViewHolder = mHeaderBindViewHolders.get(index);
            if (bindViewHolder != null && holder != null) {
                // The absolute adapter position is passed, not one relative to the header band.
                bindViewHolder.onBindViewHoler(holder, position, bindViewHolder.data);
            }
        } else if (isFooterViewPos(position)) {
            int index = mFooterBindViewHolders.keyAt(position - getHeadersCount() - getRealItemCount());
            BindViewHolder bindViewHolder = mFooterBindViewHolders.get(index);
            if (bindViewHolder != null && holder != null) {
                bindViewHolder.onBindViewHoler(holder, position, bindViewHolder.data);
            }
        } else {
            onRealBindViewHolder(holder, position - getHeadersCount());
        }
    }

    @Override
    public final int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Runs the subclass hook first, since this override is final.
        onRealAttachedToRecycler(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // Headers and footers take the whole row; in a grid of 3 columns they get span
                    // 3.
                    if (mHeaderViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (mFooterViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null) {
                        // Unlike WrapAdapter, the captured lookup gets the absolute position,
                        // header count included.
                        return spanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public void onRealAttachedToRecycler(RecyclerView recyclerView) {};

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onRealAttachedToWindow(holder);
        // Layout position decides the band, so headers and footers become full-width in a
        // staggered grid; other layout params are left alone.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }

        }
    }

    public void onRealAttachedToWindow(RecyclerView.ViewHolder holder) {

    }


    /**
     * A subclass gets positions already shifted past the headers, counting from 0 among real
     * items.
     */
    public abstract int getRealItemCount();
    public abstract int getRealItemType(int position);
    public abstract void onRealBindViewHolder(RecyclerView.ViewHolder holder, int position);
    public abstract RecyclerView.ViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType);

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // The footer band starts right after the last real item; with no footers, no valid
        // position reaches it.
        return position >= getHeadersCount() + getRealItemCount();
    }

    public void addHeaderView(View view, RecyclerView.ViewHolder vh, BindViewHolder componentBindViewHolder) {
        // The type is one above the largest header type in use, or 100000 for the first header.
        // Neither adding nor removing notifies the adapter; callers must do that themselves.
        int index = mHeaderViews.size() == 0 ? BASE_ITEM_TYPE_HEADER
                : mHeaderViews.keyAt(mHeaderViews.size() - 1) + 1;
        mHeaderViews.put(index, view);
        mHeaderViewHolders.put(index, vh);
        mHeaderBindViewHolders.put(index, componentBindViewHolder);
    }


    /**
     * The view is found by reference, and its index is removed from all three arrays, which stay
     * aligned because add puts the same key into each.
     */
    public void removeHeaderView(View v) {
        if (v != null
                && mHeaderViews != null
                && mHeaderViews.size() > 0) {
            int index = mHeaderViews.indexOfValue(v);
            if (index >= 0) {
                mHeaderViews.removeAt(index);
                mHeaderViewHolders.removeAt(index);
                mHeaderBindViewHolders.removeAt(index);
            }
        }
    }

    public void addFooterView(View view, RecyclerView.ViewHolder vh, BindViewHolder componentBindViewHolder) {
        // Footers number the same way from 200000: with 200000 and 200001 in use, the next is
        // 200002.
        int index = mFooterViews.size() == 0 ? BASE_ITEM_TYPE_FOOTER
                : mFooterViews.keyAt(mFooterViews.size() - 1) + 1;
        mFooterViews.put(index, view);
        mFooterViewHolders.put(index, vh);
        mFooterBindViewHolders.put(index, componentBindViewHolder);
    }

    /**
     * Mirrors header removal for the footer arrays.
     */
    public void removeFooterView(View v) {
        if (v != null
                && mFooterViews != null
                && mFooterViews.size() > 0) {
            int index = mFooterViews.indexOfValue(v);
            if (index >= 0) {
                mFooterViews.removeAt(index);
                mFooterViewHolders.removeAt(index);
                mFooterBindViewHolders.removeAt(index);
            }
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }


    /**
     * Binds one header or footer; data is whatever was last passed to setData, and onBindViewHoler
     * receives it along with the absolute adapter position.
     */
    public static abstract class BindViewHolder<T> {

        public T data;

        public void setData(T data) {
            this.data = data;
        }

        protected abstract void onBindViewHoler(RecyclerView.ViewHolder holder, int position, T data);

    }


}
