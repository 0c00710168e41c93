/*
 * Feeds a RecyclerView with ShareInfo rows, each showing a title and a number, and sends row
 * clicks and long presses to two optional listeners. Each bind creates new click listener objects
 * that capture the row's position and item. Because of this, the list and the positions stored in
 * those listeners must stay in step. The backing list is created lazily and refilled in place by
 * setGroups, so callers of getGroups hold the same list the adapter draws from.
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

import java.util.ArrayList;

import tv.panda.live.biz.bean.share.ShareInfo;
import tv.panda.live.panda.R;

public class QQGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * This field is null until getGroups or setGroups first runs, and getItemCount treats null as
     * zero rows.
     */
    private ArrayList<ShareInfo> groups;
    /**
     * The field is package-private so the row listener classes can read it when an event fires.
     */
    OnItemClickListener clickListener;
    OnItemLongClickListener longClickListener;

    public QQGroupListAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void removeItem(int position) {
        // Empty or out-of-range requests are ignored silently; for example, removing position 3
        // from a 3-item list does nothing.
        if ((this.groups != null) && (this.groups.size() != 0) && (position >= 0) && (position < this.groups.size())) {
            this.groups.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one shift up, so they are rebound to refresh the positions
            // captured by their listeners. With 5 items and position 1 removed, rows 1 to 3 are
            // rebound.
            notifyItemRangeChanged(position, this.groups.size() - position);
        }
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public synchronized ArrayList<ShareInfo> getGroups() {
        if (groups == null) {
            groups = new ArrayList<ShareInfo>();
        }
        return groups;
    }

    @UiThread
    public void setGroups(ArrayList<ShareInfo> list) {
        if (groups == null) {
            groups = new ArrayList<ShareInfo>();
        } else {
            groups.clear();
        }

        // The argument must not be null, because ArrayList.addAll throws on null.
        groups.addAll(list);
        // 数据刷新
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.pl_libpanda_qq_group_list_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            // The position passed in is replaced by the holder's layout position, which is then
            // used to index groups and is stored in both listeners.
            position = QQGroupListAdapter.this.getPosition(holder);
            GroupViewHolder qqHolder = (QQGroupListAdapter.GroupViewHolder) holder;
            final ShareInfo bean = groups.get(position);

            // 绑定点击事件
            qqHolder.rootLayout.setOnClickListener(GroupClickListener.create(this, position, bean));

            // 绑定长按事件
            qqHolder.rootLayout.setOnLongClickListener(
                    GroupLongClickListener.create(this, position, bean));

            // 绑定分组名称
            qqHolder.nameView.setText(bean.title != null ? bean.title : "");

            // 绑定分组号码
            qqHolder.numberView.setText(bean.url != null ? bean.url : "");
        }
    }

    private int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition();
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    protected static class GroupViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView nameView;
        TextView numberView;

        private GroupViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.tv_qq_g_number);
            nameView = (TextView) itemView.findViewById(R.id.tv_qq_g_name);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_qq_item_root_layout);
        }
    }

    public static abstract interface OnItemLongClickListener {
        abstract void onItemLongClick(View view, int paramInt, String qq);
    }

    public static abstract interface OnItemClickListener {
        abstract void onItemClick(int paramInt, ShareInfo group);
    }
}
