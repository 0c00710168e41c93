/*
 * Drives the recommend list, a two-column grid whose rows are, by ListItemModel type, a banner
 * (0), room cards (1), a nearby-rooms strip (2), room cards with a background (3), an activity row
 * (4) and load-more (10000). The type from getItemViewType chooses the holder in
 * onCreateViewHolder, the binder in onBindViewHolder and the width in createLayoutManager's span
 * lookup. Room-card rows also need the BannerListPresenter given to setPresenter, whose
 * getItemPosition turns an adapter position into the value passed to the binders. Every room bind
 * is tagged with the string "recommend".
 */
package tv.panda.hudong.xingyan.list.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.presenter.BannerListPresenter;
import tv.panda.hudong.xingyan.list.view.XYListView;
import tv.panda.hudong.xingyan.list.view.holder.ActivityItemHelper;
import tv.panda.hudong.xingyan.list.view.holder.BannerItemHelper;
import tv.panda.hudong.xingyan.list.view.holder.LoadMoreItemBinder;
import tv.panda.hudong.xingyan.list.view.holder.NearListHelper;
import tv.panda.hudong.xingyan.list.view.holder.RoomBackgroundHelper;
import tv.panda.hudong.xingyan.list.view.holder.RoomItemBinder;
import tv.panda.hudong.xingyan.list.view.holder.RoomItemHelper;

/**
 * 推荐列表的Adapter
 */

public class RecommendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<ListItemModel> items;
    /**
     * Must be set before types 1 or 3 are bound, because getPositionState calls it.
     */
    private BannerListPresenter presenter;
    private XYListView view;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unlike the other lists here, type 0 is the banner, not a room card.
        if(viewType == 0){
            return BannerItemHelper.createViewHolder(parent);
        }
        if(viewType == 1){
            return RoomItemBinder.createViewHolder(parent);
        } else if(viewType == 2){
            return NearListHelper.createViewHolder(parent);
        } else if(viewType == 3){
            return RoomBackgroundHelper.createViewHolder(parent);
        } else if(viewType == 4){
            return ActivityItemHelper.createViewHolder(parent);
        }else if(viewType == 10000){
            return LoadMoreItemBinder.createLoadMoreViewHolder(parent);
        }

        // Any unlisted type gets a RoomItemHelper holder, a different class from the
        // RoomItemBinder holder used for type 1, so onBindViewHolder matches none of its branches
        // for it and leaves it unbound.
        return RoomItemHelper.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder == null || items == null || items.size() == 0){
            return;
        }
        int type = getItemViewType(position);
        if(type == 0){
            if(holder instanceof BannerItemHelper.BannerViewHolder){
                // Banner rows bind only the model's banners field.
                BannerItemHelper.bindViewHolder((BannerItemHelper.BannerViewHolder) holder,
                        items.get(position).banners);
            }
        } else if(type == 1){
            if(holder instanceof RoomItemBinder.RoomViewHolder){
                // Passes the position, the presenter-mapped index and the fixed source string
                // "recommend".
                RoomItemBinder.bindView((RoomItemBinder.RoomViewHolder) holder,
                        items.get(position), position, getPositionState(position), "recommend");
            }
        } else if(type == 2){
            if(holder instanceof NearListHelper.NearListViewHolder){
                NearListHelper.bindViewHolder((NearListHelper.NearListViewHolder) holder, items.get(position).nearList);
            }
        } else if(type == 3){
            if(holder instanceof RoomBackgroundHelper.RoomBackgroundViewHolder){
                RoomBackgroundHelper.bindViewHolder((RoomBackgroundHelper.RoomBackgroundViewHolder) holder,
                        items.get(position), position, getPositionState(position), "recommend");
            }
        } else if(type == 10000){
            if(holder instanceof LoadMoreItemBinder.LoadMoreViewHolder){
                LoadMoreItemBinder.bindLoadMore((LoadMoreItemBinder.LoadMoreViewHolder) holder, items.get(position));
            }
        } else if(type == 4){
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
        // Here a null list or a null entry defaults to 1, a room card, because 0 means banner.
        return items == null || items.get(position) == null ? 1 : items.get(position).type;
    }

    public int getPositionState(int position){
        // Maps an adapter position through the presenter's getItemPosition; the result goes to the
        // room and background binders.
        return presenter.getItemPosition(position);
    }

    public GridLayoutManager createLayoutManager(Context context){
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                // With 2 spans, banner, nearby strip, activity and load-more rows return 2 and
                // take the full width, while types 1 and 3 return 1. For example, with a banner at
                // 0 and rooms at 1 and 2, row one is the banner and row two holds both rooms.
                if(viewType == 2
                        || viewType == 0
                        || viewType == 4
                        || viewType == 10000){
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        return layoutManager;
    }

    /**
     * Keeps the caller's list by reference without notifying, so call a notify method after
     * changes.
     */
    public void setItems(List<ListItemModel> items) {
        this.items = items;
    }

    public void setPresenter(BannerListPresenter presenter) {
        this.presenter = presenter;
    }

    public void setView(XYListView view) {
        this.view = view;
    }
}
