/*
 * Builds and binds the loading footer of the playback list, a PlaybackLoadMoreLayout that serves
 * as the holder's whole item view.
 */
package tv.panda.hudong.xingyan.playback.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.xingyan.playback.view.component.PlaybackLoadMoreLayout;

public class LoadingItemViewBinder {
    public static LoadingItemViewHolder createViewHolder(ViewGroup parent) {
        // The footer view is created in code rather than inflated from a layout, so the holder's
        // cast of its item view always succeeds.
        return new LoadingItemViewHolder(new PlaybackLoadMoreLayout(parent.getContext()));
    }

    /**
     * A null item leaves the footer as it was.
     */
    public static void bindViewHolder(LoadingItemViewHolder holder, PlaybackListVideoList.VideoItem videoItem) {
        if (videoItem == null) {
            return;
        }

        // A loadType of 2 hides the load-more view; every other value, including 0, shows the
        // no-more-data state.
        if (videoItem.loadType == 2) {
            holder.loadingView.hideLoadMore();
        } else {
            holder.loadingView.showNoMoreData();
        }
    }

    public static class LoadingItemViewHolder extends RecyclerView.ViewHolder {
        PlaybackLoadMoreLayout loadingView;

        LoadingItemViewHolder(View itemView) {
            super(itemView);
            loadingView = (PlaybackLoadMoreLayout) itemView;
        }
    }
}
