/*
 * Shows a list of QQ groups in a RecyclerView, one row per GroupBean with its name and number. The
 * list is created lazily and replaced wholesale by setBeans or trimmed by removeItem. Each call
 * also tells the RecyclerView what changed. At bind time each row's click and long-click listeners
 * capture the row's position and bean, then report them to listeners the caller sets.
 */
package tv.panda.live.panda.qq.list;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import tv.panda.live.biz.bean.qq.GroupBean;
import tv.panda.live.panda.R;

public class QQGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Null until getBeans or setBeans runs; getItemCount treats null as zero rows.
     */
    private ArrayList<GroupBean> beans;

    public QQGroupAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Optional; row clicks are ignored while it is null.
     */
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {

        void onItemClick(int position, GroupBean groupBean);
    }


    public void removeItem(int position) {
        // Does nothing when the list is null or empty or the position is out of range, so stale
        // positions from old listeners cannot throw.
        if (beans!=null && beans.size()!=0){
            if (position >= 0 && position < beans.size()){
                beans.remove(position);
                notifyItemRemoved(position);
                // Rows after the removed one are rebound so their listeners capture updated
                // positions; with five items, removing index 1 leaves four and rebinds 3 rows
                // starting at index 1.
                notifyItemRangeChanged(position, beans.size() - position);
            }
        }
    }


    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(View view, int position,String number);
    }
    OnItemLongClickListener itemLongClickListener;

    /**
     * Returns the adapter's own list, not a copy; changes made through it skip the notify calls,
     * so the view is not told about them.
     */
    public synchronized ArrayList<GroupBean> getBeans() {
        if (beans == null) {
            beans = new ArrayList<>();
        }
        return beans;
    }

    @UiThread
    public void setBeans(ArrayList<GroupBean> beans) {
        // Copies the elements into the adapter's own list rather than keeping the caller's list,
        // so later changes to that list do not show up here; a null argument makes addAll throw.
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        } else {
            this.beans.clear();
        }
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pl_libpanda_qq_group_list_item, parent, false);
        return new NormalViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        if (holder instanceof NormalViewHolder) {
            // The position is captured once per bind and used by both listeners, so it stays
            // correct only while rows are rebound after changes, as removeItem and setBeans
            // ensure.
            final int pos = getHolderPosition(holder);
            NormalViewHolder h = (NormalViewHolder) holder;
            final GroupBean bean = beans.get(pos);
            h.rlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(pos, bean);
                    }
                }
            });
            h.rlRootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemLongClickListener!=null){
                        itemLongClickListener.onItemLongClick(view, pos, bean.number);
                    }
                    // Returning false leaves the long press unconsumed, so Android may also run
                    // the click listener when the finger is lifted.
                    return false;
                }
            });

            // A null name or number is shown as an empty string.
            h.tvName.setText(bean.name!=null ? bean.name : "");
            h.tvNumber.setText(bean.number!=null ? bean.number : "");
        }
    }

    private int getHolderPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    @Override
    public int getItemCount() {
        return beans != null ? beans.size() : 0;
    }

    protected static class NormalViewHolder extends RecyclerView.ViewHolder {

        @BindView
        RelativeLayout rlRootLayout;
        @BindView
        TextView tvName;
        @BindView
        TextView tvNumber;

        /**
         * Binds the annotated fields against this row's inflated item view.
         */
        private NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
