/*
 * Generic RecyclerView adapter that inflates one fixed layout for every row and passes the item at
 * each position to the subclass's bindData. The click and long-click listeners are only stored
 * here, for subclasses to use.
 */
package tv.panda.live.panda.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {

    protected Context mContext;
    protected OnItemClickListener2 mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    protected List<T> dataList;
    private LayoutInflater mInflater;
    private int mLayoutId;
    private boolean clickFlag = true;

    /**
     * Only the three-argument constructor sets the inflater, the layout id and the list that
     * onCreateViewHolder and onBindViewHolder use.
     */
    public BaseListAdapter(Context context) {
        this.mContext = context;
    }

    public BaseListAdapter(Context context, List<T> dataList, int layoutId) {
        this.mContext = context;
        this.dataList = dataList;
        this.mLayoutId = layoutId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 viewHolder = new BaseViewHolder2(
                mInflater.inflate(mLayoutId, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder2 holder, final int position) {
        // position indexes dataList directly, so the list must not change without a matching
        // notify call.
        bindData(holder, dataList.get(position), position);
    }

    @Override public void onBindViewHolder(BaseViewHolder2 holder, int position,
            List<Object> payloads) {
        // RecyclerView's base implementation calls the two-argument overload, so payload updates
        // still rebind the whole row through bindData.
        super.onBindViewHolder(holder, position, payloads);
    }

    protected abstract void bindData(BaseViewHolder2 holder, T item, int position);

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener2 mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public interface OnItemLongClickListener  {

    }

    public interface OnItemClickListener2 {
        void onItemClickListener(View view, int position);
    }
}
