/*
 * Shows every row of the list as a nearby-room card: getItemViewType always returns 0, and
 * onCreateViewHolder returns a near-room holder for any type. onBindViewHolder passes the row's
 * model and position to NearRoomItemBinder, and the list comes from setItems.
 */
package tv.panda.hudong.xingyan.list.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.view.holder.NearRoomItemBinder;

/**
 * 简单列表的Adapter
 */

public class SimpleListAdapter extends RecyclerView.Adapter {

    private List<ListItemModel> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            NearRoomItemBinder.createNearRoomViewHolder(parent);
        }
        // Every view type ends here with a near-room holder.
        return NearRoomItemBinder.createNearRoomViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns without binding when the list is unset or empty.
        if(holder == null || items == null || items.size() == 0){
            return;
        }
        if (holder instanceof NearRoomItemBinder.NearRoomViewHolder){
            ListItemModel model = items.get(position);
            NearRoomItemBinder.bindNearRoomItem(
                    (NearRoomItemBinder.NearRoomViewHolder)holder, model, position);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Stores the reference only; the caller must notify the adapter after setting or changing the
     * list.
     */
    public void setItems(List<ListItemModel> items) {
        this.items = items;
    }
}
