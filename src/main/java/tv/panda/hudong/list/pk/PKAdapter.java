/*
 * Maps PK list items to grid cards by styleType, the code PKListStore derives from each item's
 * xtype. setItems keeps the given list by reference, and the activity calls notifyDataSetChanged
 * after swapping it in.
 */
package tv.panda.hudong.list.pk;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.card.EmptyViewHolder;
import tv.panda.hudong.list.card.ListItemViewHolder;
import tv.panda.hudong.list.card.XingxiuItemHolder;
import tv.panda.hudong.list.model.ListItem;

public class PKAdapter extends RecyclerView.Adapter {

    private List<ListItem> items = new ArrayList<>();

    /**
     * No copy is made; later changes to the list appear after the next notify.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder holder;
        // 30000 selects XingxiuItemHolder, 40000 ListItemViewHolder, and every other type an
        // EmptyViewHolder.
        switch (i) {
            case 30000:
                holder = XingxiuItemHolder.create(viewGroup);
                break;
            case 40000:
                holder = ListItemViewHolder.create(viewGroup);
                break;
            default:
                holder = EmptyViewHolder.create(viewGroup);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Empty cards are not bound. The two card kinds get the item, its position and a fixed 3,
        // where the newer adapter passes 4.
        if (viewHolder instanceof ListItemViewHolder) {
            ListItemViewHolder.bind((ListItemViewHolder) viewHolder, items.get(i), i,
                    3);
        } else if (viewHolder instanceof XingxiuItemHolder) {
            XingxiuItemHolder.bind((XingxiuItemHolder) viewHolder, items.get(i), i,
                    3);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Values here must match the cases in onCreateViewHolder.
        return items.get(position).styleType;
    }
}
