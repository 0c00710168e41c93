/*
 * Wraps a subclass's item list with header and footer views for a RecyclerView. Adapter positions
 * run through the headers first, then the real items, then the footers. Headers get view types
 * counting up from 100000 and footers from 200000. These types route view-holder creation and
 * binding to the stored views and BindViewHolder callbacks. Every other position goes to the
 * abstract real-item methods, with the header count subtracted. Each side keeps three sparse
 * arrays under identical keys, and attaching to grid or staggered layouts makes headers and
 * footers span the full width.
 */
package tv.panda.hudong.library.ui.recycler.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderAndFooterAdapter extends RecyclerView.Adapter {

    /**
     * getRealItemType must not return a key held by a header or footer. onCreateViewHolder checks
     * those arrays first, so a clash would give a real item the header or footer view.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();

    private SparseArrayCompat<ViewHolder> mHeaderViewHolders = new SparseArrayCompat<>();
    private SparseArrayCompat<ViewHolder> mFooterViewHolders = new SparseArrayCompat<>();

    private SparseArrayCompat<BindViewHolder> mHeaderBindViewHolders = new SparseArrayCompat<>();
    private SparseArrayCompat<BindViewHolder> mFooterBindViewHolders = new SparseArrayCompat<>();

    /**
     * If a holder was supplied at registration, it is returned. Otherwise the single stored view
     * is wrapped in a new anonymous ViewHolder.
     */
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (mHeaderViews.get(viewType) != null) {
            viewHolder = mHeaderViewHolders.get(viewType);
            if (viewHolder == null) {
                viewHolder = new ViewHolder(mHeaderViews.get(viewType)) {
                };
            }
        } else if (mFooterViews.get(viewType) != null) {
            viewHolder = mFooterViewHolders.get(viewType);
            if (viewHolder == null) {
                viewHolder = new ViewHolder(mFooterViews.get(viewType)) {
                };
            }
        } else {
            viewHolder = onRealCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // SparseArrayCompat keeps keys sorted, and header keys only grow, so index equals
            // header position. With two headers, five items and one footer: position 0 gives
            // 100000, position 3 goes to real item 1, and position 7 gives footer index 7−2−5 = 0,
            // which is type 200000.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            return mFooterViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        int realItemType = getRealItemType(position - getHeadersCount());
        return realItemType;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // put stores the key even when the value is null, so the bind array has the same keys
            // in the same order as the view array. keyAt(position) therefore picks this header's
            // callback.
            int integer = mHeaderBindViewHolders.keyAt(position);
            BindViewHolder bindViewHolder = mHeaderBindViewHolders.get(integer);
            if (bindViewHolder != null) {
                if (holder != null) {
                    // The callback receives the full adapter position, not a header-relative one,
                    // along with the data last set through setData.
                    bindViewHolder.onBindViewHoler(holder, position, bindViewHolder.data);
                }
            }
        } else if (isFooterViewPos(position)) {
            int integer = mFooterBindViewHolders.keyAt(position - getHeadersCount() - getRealItemCount());
            BindViewHolder bindViewHolder = mFooterBindViewHolders.get(integer);
            if (bindViewHolder != null) {
                if (holder != null) {
                    bindViewHolder.onBindViewHoler(holder, position, bindViewHolder.data);
                }
            }
        } else {
            // Real items are indexed from 0 after the headers.
            onRealBindViewHolder(holder, position - getHeadersCount());
        }
    }

    @Override
    public final int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The subclass hook runs before the span lookup is replaced.
        onRealAttachedToRecycler(recyclerView);
        LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Wraps the lookup already on the manager. Header and footer types take every column,
            // while other positions keep the previous lookup's answer, or 1 when it is null.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = getItemViewType(position);
                    if (mHeaderViews.get(itemViewType) != null)
                        return gridLayoutManager.getSpanCount();
                    if (mFooterViews.get(itemViewType) != null)
                        return gridLayoutManager.getSpanCount();
                    if (spanSizeLookup != null) return spanSizeLookup.getSpanSize(position);
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public void onRealAttachedToRecycler(RecyclerView recyclerView) {
    }

    @Override
    public final void onViewAttachedToWindow(ViewHolder holder) {
        onRealAttachedToWindow(holder);
        // For staggered layouts, full span is set each time a header or footer holder is attached,
        // based on its current layout position.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager
                        .LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    public void onRealAttachedToWindow(ViewHolder holder) {
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // Footer positions start right after the last real item. With no footers this never
        // matches below getItemCount.
        return position >= getHeadersCount() + getRealItemCount();
    }

    public void addHeaderView(View headerView, ViewHolder viewHolder, BindViewHolder bindViewHolder) {
        // The new type is one above the largest key in use, or the base when there is none. All
        // three arrays share this key, so removeAt with one index stays aligned across them.
        int itemType = mHeaderViews.size() == 0 ? BASE_ITEM_TYPE_HEADER
                : mHeaderViews.keyAt(mHeaderViews.size() - 1) + 1;
        mHeaderViews.put(itemType, headerView);
        mHeaderViewHolders.put(itemType, viewHolder);
        mHeaderBindViewHolders.put(itemType, bindViewHolder);
    }

    /**
     * Matches the view with indexOfValue and removes the same index from all three arrays, which
     * share keys. Only the arrays change; no notify method of the adapter is called here.
     */
    public void removeHeaderView(View headerView) {
        if (headerView != null && mHeaderViews != null && mHeaderViews.size() > 0) {
            int index = mHeaderViews.indexOfValue(headerView);
            if (index >= 0) {
                mHeaderViews.removeAt(index);
                mHeaderViewHolders.removeAt(index);
                mHeaderBindViewHolders.removeAt(index);
            }
        }
    }

    public void addFooterView(View footerView, ViewHolder viewHolder, BindViewHolder bindViewHolder) {
        // Footer keys follow the same scheme as headers, starting at 200000, so footer index keeps
        // matching footer position.
        int itemType = mFooterViews.size() == 0 ? BASE_ITEM_TYPE_FOOTER
                : mFooterViews.keyAt(mFooterViews.size() - 1) + 1;
        mFooterViews.put(itemType, footerView);
        mFooterViewHolders.put(itemType, viewHolder);
        mFooterBindViewHolders.put(itemType, bindViewHolder);
    }

    public void removeFooterView(View footerView) {
        if (footerView != null && mFooterViews != null && mFooterViews.size() > 0) {
            int index = mFooterViews.indexOfValue(footerView);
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
     * Sets the size of the middle block, and through it where footer positions begin.
     */
    public abstract int getRealItemCount();

    public abstract ViewHolder onRealCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onRealBindViewHolder(ViewHolder holder, int position);

    public abstract int getRealItemType(int position);

    /**
     * Holds data for one header or footer. onBindViewHolder hands it back to onBindViewHoler every
     * time that view is bound.
     */
    public abstract static class BindViewHolder<T> {
        public T data;

        public void setData(T data) {
            this.data = data;
        }

        protected abstract void onBindViewHoler(ViewHolder holder, int position, T data);
    }

}
