/*
 * Shows a two-column grid of history room cards, with a full-width load-more row, and picks each
 * row's layout from the type field of its ListItemModel. The host sets the list with setItems and
 * installs the manager from createLayoutManager. getItemViewType feeds both onCreateViewHolder and
 * the span lookup, so one type code decides both the holder class and the row width.
 */
package tv.panda.hudong.xingyan.list.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.view.holder.HistoryRoomItemBinder;
import tv.panda.hudong.xingyan.list.view.holder.LoadMoreItemBinder;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Shared with the caller by reference. setItems does not notify the RecyclerView, so the
     * caller must notify it after replacing or changing the list.
     */
    private List<ListItemModel> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 10000 is the load-more row; 0 and any other code get a history room holder.
        if(viewType == 0){
            return HistoryRoomItemBinder.createHistoryRoomViewHolder(parent);
        }else if(viewType == 10000){
            return LoadMoreItemBinder.createLoadMoreViewHolder(parent);
        }
        return HistoryRoomItemBinder.createHistoryRoomViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder == null || items == null || items.size() == 0 ){
            return;
        }
        int type = getItemViewType(position);
        // Codes other than 0 and 10000 got a history room holder but are not bound here.
        if(type == 0){
            if(holder instanceof HistoryRoomItemBinder.HistoryRoomViewHolder){
                HistoryRoomItemBinder.bindHistoryRoomItem((HistoryRoomItemBinder.HistoryRoomViewHolder)holder,
                        items.get(position));
            }
        } else if(type == 10000){
            if(holder instanceof LoadMoreItemBinder.LoadMoreViewHolder){
                LoadMoreItemBinder.bindLoadMore((LoadMoreItemBinder.LoadMoreViewHolder) holder, items.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null entry counts as type 0, a room card.
        return items == null || items.get(position) == null ? 0 : items.get(position).type;
    }


    public GridLayoutManager createLayoutManager(Context context){
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                // Load-more takes the whole row: with 2 spans it returns 2, while each room card
                // returns 1, so two cards share a row.
                if(viewType == 10000){
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        return layoutManager;
    }

    public void setItems(List<ListItemModel> items) {
        this.items = items;
    }

    public List<ListItemModel> getItems(){
        return this.items;
    }

}
