package tv.panda.uikit.adapter;

import java.util.List;

/**
 * The same as {@link BaseRecyclerAdapter}.
 */
public abstract class PandaListAdapter<T, K extends com.chad.library.adapter.base.BaseViewHolder> extends BaseRecyclerAdapter<T, K> {

    public PandaListAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public PandaListAdapter(List<T> data) {
        super(data);
    }

    public PandaListAdapter(int layoutResId) {
        super(layoutResId);
    }
}
