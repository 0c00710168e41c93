/*
 * Supplies the footer row of a RecyclerView list, a LoadMoreView created in code and not inflated.
 * bindLoadMore switches it between loading and no-more states from the model's loadType.
 */
package tv.panda.hudong.xingyan.list.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.library.ui.loadmore.LoadMoreView;
import tv.panda.hudong.xingyan.list.model.ListItemModel;

public class LoadMoreItemBinder {

    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        LoadMoreView loadMoreView;

        LoadMoreViewHolder(View itemView) {
            super(itemView);
            // The cast holds because createLoadMoreViewHolder passes a LoadMoreView as the item
            // view itself.
            loadMoreView = (LoadMoreView) itemView;
        }
    }

    public static LoadMoreViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        LoadMoreViewHolder holder = new LoadMoreViewHolder(new LoadMoreView(parent.getContext()));
        return holder;
    }

    public static void bindLoadMore(final LoadMoreViewHolder holder, final ListItemModel model) {
        if (model != null) {
            // loadType 2: nothing more to load
            if (model.loadType == 2) {
                holder.loadMoreView.loadNoMore();
            } else {
                // Any other loadType, including 0, shows the loading state; a null model leaves
                // the footer as it was.
                holder.loadMoreView.load();
            }
        }
    }

}
