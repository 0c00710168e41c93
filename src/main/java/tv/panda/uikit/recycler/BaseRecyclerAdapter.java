package tv.panda.uikit.recycler;

import java.util.List;

/**
 * The same as {@link tv.panda.uikit.adapter.BaseRecyclerAdapter}.
 */
public abstract class BaseRecyclerAdapter<T, K extends com.chad.library.adapter.base.BaseViewHolder>
        extends tv.panda.uikit.adapter.BaseRecyclerAdapter<T, K> {

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseRecyclerAdapter(List<T> data) {
        super(data);
    }

    public BaseRecyclerAdapter(int layoutResId) {
        super(layoutResId);
    }
}
