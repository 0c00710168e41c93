package tv.panda.uikit.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * The app's list adapter: rows of one layout bound in {@link #convert}, a header and footer area,
 * an empty view and a load-more row (see {@link BaseQuickAdapter}).
 */
public abstract class BaseRecyclerAdapter<T, K extends com.chad.library.adapter.base.BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /** Asked for the next page when the load-more row shows. */
    public interface OnLoadMoreListener extends RequestLoadMoreListener {
    }

    public interface AdapterListener extends RequestLoadMoreListener {
    }

    public interface OnRecyclerListener extends RequestLoadMoreListener {
    }

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseRecyclerAdapter(List<T> data) {
        super(data);
    }

    public BaseRecyclerAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** Replaces the rows, as {@link #setNewData}. */
    public void setData(List<T> data) {
        setNewData(data);
    }

    public void setAdapterListener(AdapterListener listener) {
        setOnLoadMoreListener(listener);
    }

    public void setOnRecyclerListener(OnRecyclerListener listener) {
        setOnLoadMoreListener(listener);
    }

    /** Shows or hides (View.GONE) the footer area. */
    public void setFooterVisibility(int visibility) {
        View footer = getFooterLayout();
        if (footer != null) {
            footer.setVisibility(visibility);
        }
    }
}
