/*
 * Builds the main room list in a two-column grid from ListItemModel rows of five kinds: room cards
 * (0), a nearby-rooms strip (1), room cards with a background (2), an activity row (3) and
 * load-more (10000). For the two room kinds, binding also needs the presenter and the view. The
 * presenter maps a list position to its source index through findSourceIndex, and the view's
 * getSelectType is passed along. So setPresenter and setView must be called before any such row is
 * bound. createLayoutManager gives the strip, activity and load-more rows the full width and room
 * cards half.
 */
package tv.panda.hudong.xingyan.list.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.presenter.ListItemManager;
import tv.panda.hudong.xingyan.list.view.ListBaseView;
import tv.panda.hudong.xingyan.list.view.holder.ActivityItemHelper;
import tv.panda.hudong.xingyan.list.view.holder.LoadMoreItemBinder;
import tv.panda.hudong.xingyan.list.view.holder.NearListHelper;
import tv.panda.hudong.xingyan.list.view.holder.RoomBackgroundHelper;
import tv.panda.hudong.xingyan.list.view.holder.RoomItemHelper;

public class MainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<ListItemModel> items;
    /**
     * Must be set through setPresenter before types 0 or 2 are bound, since getPositionState reads
     * it.
     */
    private ListItemManager presenter;

    /**
     * Read for its select type on every type 0 or 2 bind, so set it through setView first.
     */
    private ListBaseView view;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            return RoomItemHelper.createViewHolder(parent);
        } else if(viewType == 1){
            return NearListHelper.createViewHolder(parent);
        } else if(viewType == 2){
            return RoomBackgroundHelper.createViewHolder(parent);
        } else if(viewType == 3){
            return ActivityItemHelper.createViewHolder(parent);
        }else if(viewType == 10000){
            return LoadMoreItemBinder.createLoadMoreViewHolder(parent);
        }

        // Unknown type codes get a plain room holder.
        return RoomItemHelper.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound when the list is unset or empty.
        if(holder == null || items == null || items.size() == 0){
            return;
        }
        int type = getItemViewType(position);
        if(type == 0){
            if(holder instanceof RoomItemHelper.RoomItemViewHolder){
                // Passes the row position, its source index from the presenter and the view's
                // current select type.
                RoomItemHelper.bindViewHolder((RoomItemHelper.RoomItemViewHolder) holder,
                        items.get(position), position, getPositionState(position), view.getSelectType());
            }
        } else if(type == 1){
            if(holder instanceof NearListHelper.NearListViewHolder){
                // Only the row's nearList field is used, not the whole model.
                NearListHelper.bindViewHolder((NearListHelper.NearListViewHolder) holder, items.get(position).nearList);
            }
        } else if(type == 2){
            if(holder instanceof RoomBackgroundHelper.RoomBackgroundViewHolder){
                RoomBackgroundHelper.bindViewHolder((RoomBackgroundHelper.RoomBackgroundViewHolder) holder,
                        items.get(position), position, getPositionState(position), view.getSelectType());
            }
        } else if(type == 10000){
            if(holder instanceof LoadMoreItemBinder.LoadMoreViewHolder){
                LoadMoreItemBinder.bindLoadMore((LoadMoreItemBinder.LoadMoreViewHolder) holder, items.get(position));
            }
        } else if(type == 3){
            if(holder instanceof ActivityItemHelper.ActivityViewHolder){
                ActivityItemHelper.bindViewHolder((ActivityItemHelper.ActivityViewHolder) holder, items.get(position));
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

    /**
     * Delegates to the presenter's findSourceIndex, so binders receive the presenter's mapping of
     * the adapter position, not the position itself.
     */
    public int getPositionState(int position){
        return presenter.findSourceIndex(position);
    }

    public GridLayoutManager createLayoutManager(Context context){
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                // With 2 spans, the nearby strip, activity and load-more rows return 2 and fill a
                // row. Types 0 and 2 return 1, so two room cards, or a card and a background card,
                // share a row.
                if(viewType == 1
                        || viewType == 3
                        || viewType == 10000){
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        return layoutManager;
    }

    /**
     * Stores the reference only; the caller must notify the adapter of changes.
     */
    public void setItems(List<ListItemModel> items) {
        this.items = items;
    }

    public void setPresenter(ListItemManager presenter) {
        this.presenter = presenter;
    }

    public void setView(ListBaseView view) {
        this.view = view;
    }

}
