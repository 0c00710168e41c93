/*
 * Renders the builder's row list in a RecyclerView and picks a card for each row from the row's
 * styleType. getItemViewType hands styleType to onCreateViewHolder, which maps 10000 to a banner
 * card, 40000 to a ListItemViewHolder card and any other value to an empty card. onBindViewHolder
 * fills only the banner and item cards.
 */
package tv.panda.hudong.list.xingyan;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.card.BannerViewHolder;
import tv.panda.hudong.list.card.EmptyViewHolder;
import tv.panda.hudong.list.card.ListItemViewHolder;
import tv.panda.hudong.list.model.ListItem;

public class XingYanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setItems supplies data.
     */
    private List<ListItem> items;

    public XingYanAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Holds the caller's list itself rather than a copy, so the caller must notify the adapter
     * after changing it.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 10000:
                holder = BannerViewHolder.create(parent);
                break;
            case 40000:
                holder = ListItemViewHolder.create(parent);
                break;
            default:
                holder = EmptyViewHolder.create(parent);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder.bind((BannerViewHolder) holder, items.get(position), 1);
        } else if (holder instanceof ListItemViewHolder) {
            ListItemViewHolder.bind((ListItemViewHolder) holder, items.get(position),
                    position, 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).styleType;
    }
}
