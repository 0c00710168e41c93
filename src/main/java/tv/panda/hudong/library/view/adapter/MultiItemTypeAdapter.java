/*
 * Generic RecyclerView adapter that keeps its own copy of the items and hands layout choice, view
 * setup and binding to per-type delegates registered through addItemViewDelegate. For each
 * position the delegate manager maps the item to a view type. onCreateViewHolder looks that type's
 * delegate back up to inflate its layout, run initView and attach click listeners.
 * onBindViewHolder forwards to convert, which the manager routes to a delegate. Every add, set and
 * delete changes mDatas first and then fires the matching fine-grained notify call, so
 * onCreateViewHolder and isEnable need a registered delegate for each type the manager reports.
 */
package tv.panda.hudong.library.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * The lookup for each view type's delegate, used by getItemViewType, onCreateViewHolder,
     * convert and isEnable.
     */
    protected ItemViewDelegateManager<T> mDelegateManager;
    /**
     * Read at click time rather than captured when listeners are attached, so setting or replacing
     * it later still reaches holders already created; while null, clicks do nothing.
     */
    protected OnItemClickListener mOnItemClickLisenter;

    public interface OnItemClickListener {
        void onItemClick(View view, BaseViewHolder holder, int i);

        void onItemLongClick(View view, BaseViewHolder holder, int i);
    }

    /**
     * Empty implementations let a caller override only the callback it needs.
     */
    public static class SimpleOnItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, BaseViewHolder baseHolder, int position) {
        }

        @Override
        public void onItemLongClick(View view, BaseViewHolder baseHolder, int position) {
        }
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        // Copies the caller's list, so later changes to that list are not seen here; datas must
        // not be null because size() is called on it.
        this.mDatas = new ArrayList<>(datas.size());
        this.mDatas.addAll(datas);
        this.mDelegateManager = new ItemViewDelegateManager<>();
    }

    @Override
    public int getItemViewType(int position) {
        if (!isUseItemViewDelegateManager()) {
            // With no delegate registered, falls back to RecyclerView's default type, which is 0
            // for every position.
            return super.getItemViewType(position);
        }
        return this.mDelegateManager.getItemViewType(this.mDatas.get(position), position);
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = this.mDelegateManager.getItemViewDelegate(viewType);
        int layoutId = delegate.getItemViewLayoutId();
        BaseViewHolder holder = BaseViewHolder.createViewHolder(this.mContext, parent, layoutId);
        // initView runs once per holder, before listeners are attached; per-item binding happens
        // later in convert.
        delegate.initView(holder);
        onViewHolderCreate(holder);
        setListener(parent, holder, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, this.mDatas.get(position), position);
    }

    /**
     * Subclasses can override this to bind without going through the delegates.
     */
    protected void convert(BaseViewHolder holder, T t, int position) {
        this.mDelegateManager.convert(holder, t, position);
    }

    @Override
    public int getItemCount() {
        return this.mDatas.size();
    }

    public void addItems(List<T> datas) {
        addItems(this.mDatas.size(), datas);
    }

    /**
     * index may range from 0 to the current size; a null list is treated as empty, so the insert
     * notification covers zero items.
     */
    public void addItems(int index, List<T> datas) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        this.mDatas.addAll(index, datas);
        notifyItemRangeInserted(index, datas.size());
    }

    public void moveItem(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * datas must be non-null; its contents are copied in, and a full refresh is sent because any
     * position may have changed.
     */
    public void setItems(List<T> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        this.mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The item must be present: indexOf gives -1 when it is absent, and remove(-1) throws
     * IndexOutOfBoundsException. Returns the position the item had.
     */
    public int deleteItem(T t) {
        int position = this.mDatas.indexOf(t);
        deleteItem(position);
        return position;
    }

    public void deleteItem(List<T> datas) {
        // Each element is looked up afresh and removed by its first match, with its own removal
        // notification, so earlier removals cannot leave later positions stale.
        for (T data : datas) {
            deleteItem(data);
        }
    }

    /**
     * Returns the live internal list, not a copy; changing it directly skips the notify calls.
     */
    public List<T> getData() {
        return this.mDatas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        this.mDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> itemViewDelegate) {
        this.mDelegateManager.addDelegate(viewType, itemViewDelegate);
        return this;
    }

    protected boolean isUseItemViewDelegateManager() {
        return this.mDelegateManager.getItemViewDelegateCount() > 0;
    }

    protected void onViewHolderCreate(BaseViewHolder viewHolder) {
    }

    protected void setListener(ViewGroup parent, final BaseViewHolder viewHolder, int viewType) {
        // Listeners are attached once, at holder creation, and only when this view type's delegate
        // reports itself enabled.
        if (isEnable(viewType)) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MultiItemTypeAdapter.this.mOnItemClickLisenter != null) {
                        // The position is read at click time so it follows inserts and removals
                        // made since binding; it can be RecyclerView.NO_POSITION while an update
                        // is pending.
                        MultiItemTypeAdapter.this.mOnItemClickLisenter.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
                    }
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (MultiItemTypeAdapter.this.mOnItemClickLisenter != null) {
                        MultiItemTypeAdapter.this.mOnItemClickLisenter.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition());
                    }
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handling on release can still run.
                    return false;
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickLisenter) {
        this.mOnItemClickLisenter = onItemClickLisenter;
    }

    protected boolean isEnable(int viewType) {
        return this.mDelegateManager.getItemViewDelegate(viewType).isEnable();
    }

    public void setItem(int position, T data) {
        this.mDatas.set(position, data);
        notifyItemChanged(position);
    }

    public void addItem(T data) {
        // Size is read before adding, so index is the new last position; 3 items give index 3.
        int index = this.mDatas.size();
        this.mDatas.add(data);
        notifyItemInserted(index);
    }

    public void addItem(int position, T data) {
        this.mDatas.add(position, data);
        notifyItemInserted(position);
    }
}
