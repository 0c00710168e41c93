/*
 * Renders the builder's row list in a RecyclerView and picks a card for each row from the row's
 * styleType. getItemViewType hands styleType to onCreateViewHolder, which maps 10000 to a banner
 * card, 30000 to an item card and any other value to an empty card. onBindViewHolder then fills
 * only the first two kinds; empty cards receive no data.
 */
package tv.panda.hudong.list.xingxiu;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.card.BannerViewHolder;
import tv.panda.hudong.list.card.EmptyViewHolder;
import tv.panda.hudong.list.card.XingxiuItemHolder;
import tv.panda.hudong.list.model.ListItem;

public class XingXiuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until setItems supplies data; setItems replaces the whole
     * list.
     */
    private List<ListItem> items;

    public XingXiuAdapter() {
        items = new ArrayList<>();
    }

    /**
     * Holds the caller's list itself rather than a copy, so changes to that list reach the screen
     * only after the caller notifies the adapter.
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
            case 30000:
                holder = XingxiuItemHolder.create(parent);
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
            BannerViewHolder.bind((BannerViewHolder) holder, items.get(position),
                    2);
        } else if (holder instanceof XingxiuItemHolder) {
            XingxiuItemHolder.bind((XingxiuItemHolder) holder, items.get(position),
                    position, 2);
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
