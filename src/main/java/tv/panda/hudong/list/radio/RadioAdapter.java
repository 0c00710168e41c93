/*
 * Renders the item list in the grid, picking a holder from each item's styleType: 10000 makes a
 * banner card, 60000 a radio card and any other value an empty card that onBindViewHolder leaves
 * unbound. Each holder is bound with the item at its position.
 */
package tv.panda.hudong.list.radio;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.card.BannerViewHolder;
import tv.panda.hudong.list.card.EmptyViewHolder;
import tv.panda.hudong.list.card.RadioViewHolder;
import tv.panda.hudong.list.model.ListItem;

// 列表适配器
public class RadioAdapter extends RecyclerView.Adapter {

    private List<ListItem> items = new ArrayList<>();
    /**
     * Passed unchanged to every radio card; RadioFragment sets it to "-1" or "1" before the first
     * load.
     */
    private String bannerType = null;

    /**
     * Keeps the caller's list itself, which is RadioDataBuilder's reused list, and does not
     * notify; the caller must call notifyDataSetChanged.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 10000:   // banner
                holder = BannerViewHolder.create(parent);
                break;
            case 60000:   // 电台
                holder = RadioViewHolder.create(parent);
                break;
            default:
                holder = EmptyViewHolder.create(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder.bind((BannerViewHolder)holder, items.get(position), 6);
        } else if (holder instanceof RadioViewHolder) {
            RadioViewHolder.bind((RadioViewHolder)holder, items.get(position), position, 6, this.bannerType);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int index) {
        return items.get(index).styleType;
    }
}
