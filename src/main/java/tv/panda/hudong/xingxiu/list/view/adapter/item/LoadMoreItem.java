/*
 * Builds the list footer as a LoadMoreView created in code and switches it between the loading and
 * no-more states from the item's loadType.
 */
package tv.panda.hudong.xingxiu.list.view.adapter.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.library.ui.loadmore.LoadMoreView;
import tv.panda.hudong.xingxiu.list.model.ListItemModel;

public class LoadMoreItem {

    public static LoadMoreViewHolder create(ViewGroup parent) {
        // The view is not inflated. The holder casts its itemView straight back to LoadMoreView,
        // so the two must stay in step.
        return new LoadMoreViewHolder(new LoadMoreView(parent.getContext()));
    }

    public static void bind(LoadMoreViewHolder holder, ListItemModel item) {
        if (item != null) {
            // Only loadType 2 shows the no-more state, and every other value shows loading. A null
            // item keeps the footer's previous state.
            if (item.loadType == 2) {
                holder.loadMoreView.loadNoMore();
            } else {
                holder.loadMoreView.load();
            }
        }
    }

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        LoadMoreView loadMoreView;

        LoadMoreViewHolder(View itemView) {
            super(itemView);
            this.loadMoreView = (LoadMoreView) itemView;

        }

    }

}
