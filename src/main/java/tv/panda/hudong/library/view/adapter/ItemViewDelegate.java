package tv.panda.hudong.library.view.adapter;

import android.content.Context;

/**
 * One kind of row of a MultiItemTypeAdapter: its layout, its one-time setup and its binding.
 */
public abstract class ItemViewDelegate<T> {
    protected Context mContext;

    public ItemViewDelegate(Context context) {
        mContext = context;
    }

    public abstract int getItemViewLayoutId();

    public abstract boolean isForViewType(T item, int position);

    public abstract void convert(BaseViewHolder holder, T item, int position);

    /**
     * Whether rows of this kind answer clicks.
     */
    public boolean isEnable() {
        return true;
    }

    protected void initView(BaseViewHolder holder) {
    }
}
