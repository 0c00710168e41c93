/*
 * Backs a RecyclerView list of RoomBiz.RoleUser entries, shown in one of two modes chosen once by
 * the isManager flag: remove-manager rows or unmute rows. Each row is a ManagerItemHolder that
 * reports its button click back to this adapter. The adapter then routes the row's rid to the
 * RoomActionListener as onRemoveManager or onUnmute. The list starts empty and changes only
 * through addItems, clear and removeItem, each of which refreshes the whole list with
 * notifyDataSetChanged.
 */
package tv.panda.live.panda.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.panda.R;

public class ManagerAdapter extends RecyclerView.Adapter<ListViewHolder> implements ManagerItemHolder.ItemClickListener{

    private List<RoomBiz.RoleUser> items;
    private Context context;
    /**
     * Fixed at construction; it picks both the button label in bindItemHolder and which listener
     * method onClick calls.
     */
    private boolean isManager = true;

    RoomActionListener listener;
    public ManagerAdapter(Context context, boolean isManager, RoomActionListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.isManager = isManager;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    public ListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_view_manager_item, parent, false);
        return new ManagerItemHolder(view, this);
    }

    public void bindItemHolder(ListViewHolder holder, int position){
        // The cast holds because createItemHolder is where this adapter's holders come from, and
        // it returns a ManagerItemHolder.
        ManagerItemHolder itemHolder = (ManagerItemHolder) holder;
        RoomBiz.RoleUser item = this.items.get(position);
        // The rid, not the nickname, is stored in the holder and comes back through onClick as the
        // roomId argument.
        itemHolder.bind(item.nickName, item.rid);

        if (isManager) {
            itemHolder.button.setText("取消房管");
        } else {
            itemHolder.button.setText("取消禁言");
        }
    }

    /**
     * A null list is ignored; otherwise entries are appended after the current ones with no
     * duplicate check, so adding the same list twice shows every user twice.
     */
    public void addItems(List<RoomBiz.RoleUser> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose rid equals the given one and stops there; a null rid or
     * no match leaves both the list and the view untouched.
     */
    public void removeItem(String rid) {
        if (rid != null) {
            for (int i = 0; i < this.items.size(); i++) {
                if (rid.equals(this.items.get(i).rid)) {
                    this.items.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Called by ManagerItemHolder with the rid it was bound to; with no listener set, the click is
     * dropped.
     */
    @Override
    public void onClick(String roomId) {
        if (listener != null) {
            if (isManager) {
                listener.onRemoveManager(roomId);
            } else {
                listener.onUnmute(roomId);
            }
        }
    }

    public interface RoomActionListener {
        void onRemoveManager(String roomId);

        void onUnmute(String roomId);
    }
}
