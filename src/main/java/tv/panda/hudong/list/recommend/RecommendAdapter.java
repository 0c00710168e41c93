/*
 * Turns the flat ListItem list built by RecommendListBuilder into RecyclerView rows.
 * getItemViewType picks a numeric type per position, onCreateViewHolder maps that number to a
 * holder class, and onBindViewHolder dispatches on the holder's class to bind it. The list
 * reference is shared with the builder, so the fragment must call notifyDataSetChanged after each
 * setItems.
 */
package tv.panda.hudong.list.recommend;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.card.BannerViewHolder;
import tv.panda.hudong.list.card.EmptyViewHolder;
import tv.panda.hudong.list.card.ListItemViewHolder;
import tv.panda.hudong.list.card.RadioViewHolder;
import tv.panda.hudong.list.card.RecommendMenuHolder;
import tv.panda.hudong.list.card.XingxiuItemHolder;
import tv.panda.hudong.list.model.ListItem;

public class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount returns 0 before the first page arrives.
     */
    private List<ListItem> items = new ArrayList<>();

    /**
     * Stores the reference without copying or notifying; RecommendFragment.showItems issues the
     * notifyDataSetChanged call.
     */
    public void setItems(List<ListItem> items) {
        this.items  = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The cases match the styleType values assigned in RecommendListBuilder (10000 banner,
        // 20000 header, 30000 and 40000 per xtype) plus 60000 from getItemViewType.
        switch (viewType){
            case 10000:
                holder = BannerViewHolder.create(parent);
                break;
            case 20000:
                holder = RecommendMenuHolder.create(parent);
                break;
            case 30000:
                holder = XingxiuItemHolder.create(parent);
                break;
            case 40000:
                holder = ListItemViewHolder.create(parent);
                break;
            case 60000:
                holder = RadioViewHolder.create(parent);
                break;
            // Any other type, for example an item whose styleType was never set, gets an
            // EmptyViewHolder, and onBindViewHolder leaves it unbound.
            default:
                holder = EmptyViewHolder.create(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BannerViewHolder){
            BannerViewHolder.bind((BannerViewHolder) holder, items.get(position), 0);
        }else if(holder instanceof RecommendMenuHolder){
            // The menu header has no per-item data, so it binds without items.get(position).
            RecommendMenuHolder.bind((RecommendMenuHolder) holder);
        }else if(holder instanceof ListItemViewHolder){
            ListItemViewHolder.bind((ListItemViewHolder) holder, items.get(position), position, 0);
        }else if(holder instanceof XingxiuItemHolder){
            XingxiuItemHolder.bind((XingxiuItemHolder) holder, items.get(position), position, 0);
        } else if(holder instanceof RadioViewHolder){
            RadioViewHolder.bind((RadioViewHolder) holder, items.get(position), position, 0, "1");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // ptype 2 overrides styleType; for example, an item with ptype 2 and styleType 40000 is
        // shown with RadioViewHolder, not ListItemViewHolder.
        return items.get(position).ptype == 2? 60000 : items.get(position).styleType;
    }

}
