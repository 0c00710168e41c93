/*
 * Feeds a RecyclerView from a list of ListItemModel rows, using each row's type field to pick a
 * holder: 0 for the banner, 1 for a room, 10000 for the load-more footer, and a room holder for
 * any other value. Binding goes to the static bind methods of BannerItem, RoomItem and
 * LoadMoreItem. createLayoutManager reads the same getItemViewType to build a two-column grid.
 * setChildrenClickable turns clicks back on for rows that RoomItem's click handler disabled.
 */
package tv.panda.hudong.xingxiu.list.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.xingxiu.list.model.ListItemModel;
import tv.panda.hudong.xingxiu.list.view.adapter.item.BannerItem;
import tv.panda.hudong.xingxiu.list.view.adapter.item.LoadMoreItem;
import tv.panda.hudong.xingxiu.list.view.adapter.item.RoomItem;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list as given, and setItems does not notify the adapter, so the caller
     * must refresh the RecyclerView after setting or changing it.
     */
    private List<ListItemModel> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type values here must match the type field on ListItemModel. Any unknown value still
        // gets a room holder, so no row is left without a view.
        if (viewType == 0) {
            return BannerItem.create(parent);
        } else if (viewType == 1) {
            return RoomItem.create(parent);
        } else if (viewType == 10000) {
            return LoadMoreItem.create(parent);
        } else {
            return RoomItem.create(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks keep a holder from being bound with a mismatched binder. A type
        // with no branch here is never bound.
        if (holder != null && items != null && items.size() != 0) {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                if (holder instanceof BannerItem.BannerViewHolder) {
                    BannerItem.bind(((BannerItem.BannerViewHolder) holder), items.get(position));
                }
            } else if (viewType == 1) {
                if (holder instanceof RoomItem.RoomViewHolder) {
                    RoomItem.bind(((RoomItem.RoomViewHolder) holder), items.get(position));
                }
            } else if (viewType == 10000) {
                if (holder instanceof LoadMoreItem.LoadMoreViewHolder) {
                    LoadMoreItem.bind(((LoadMoreItem.LoadMoreViewHolder) holder), items.get(position));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so RecyclerView never asks for a type or a bind
        // on it.
        return items != null && items.size() != 0 ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is reported as type 1 and reaches RoomItem.bind as null, which leaves the
        // holder untouched.
        return items != null && items.get(position) != null ? items.get(position).type : 1;
    }

    public void setItems(List<ListItemModel> items) {
        this.items = items;
    }

    public GridLayoutManager createLayoutManager(Context context) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = getItemViewType(position);
                // banner and load-more rows span the full width
                if (type == 0 || type == 10000) {
                    return layoutManager.getSpanCount();
                } else {
                    // Rooms and any other type take one of the two columns, so rooms sit two to a
                    // row between full-width rows.
                    return 1;
                }
            }
        });
        return layoutManager;
    }

    /**
     * Only covers children currently attached to the RecyclerView. RoomItem's click handler sets
     * its row unclickable before opening a room, and this makes those rows respond to taps again.
     */
    public void setChildrenClickable(RecyclerView rvList) {
        if (rvList != null) {
            int count = rvList.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View v = rvList.getChildAt(i);
                    if (v != null) {
                        v.setClickable(true);
                    }
                }
            }
        }
    }
}
