/*
 * Supplies a RecyclerView with one row per menu entry, reading the list once from a MenuModel
 * built on the given context. Each row is inflated and filled by MenuViewHolder.
 */
package tv.panda.hudong.list.recommend.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.bean.MenuItem;
import tv.panda.hudong.library.bean.MenuModel;

public class MenuAdapter extends RecyclerView.Adapter {

    private List<MenuItem> items;

    public MenuAdapter(Context context) {
        // The list is fetched only here, so the rows stay fixed for the life of the adapter.
        MenuModel menuModel = new MenuModel(context);
        items = menuModel.getMenuItems();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        return MenuViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder.bind((MenuViewHolder) holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type makes every row its own type, so RecyclerView
        // recycles a holder only for the same position.
        return position;
    }
}
