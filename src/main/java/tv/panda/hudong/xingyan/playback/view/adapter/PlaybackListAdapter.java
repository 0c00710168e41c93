/*
 * A two-column RecyclerView adapter for a playback list that shows video cards plus a full-width
 * loading footer. Each item's own type field picks the holder: 0 for a video, 10000 for the
 * footer. Building and binding are left to VideoItemViewBinder and LoadingItemViewBinder.
 * createLayoutManager links the grid spans to the same view types, so the footer takes a whole
 * row.
 */
package tv.panda.hudong.xingyan.playback.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.xingyan.playback.view.adapter.holder.LoadingItemViewBinder;
import tv.panda.hudong.xingyan.playback.view.adapter.holder.VideoItemViewBinder;

public class PlaybackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held as given, with no copy; the video binder passes this same list to
     * PlayActivity on click.
     */
    private List<PlaybackListVideoList.VideoItem> videoItems;

    /**
     * It does not call notifyDataSetChanged, so callers must notify after replacing the list.
     */
    public void setVideoItems(List<PlaybackListVideoList.VideoItem> videoItems) {
        this.videoItems = videoItems;
    }

    // View type 0 is a video item, 10000 is the loading footer
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 10000 gets a video holder, but onBindViewHolder binds only types 0
        // and 10000, so holders for other types stay unbound.
        return viewType == 0 ?
                VideoItemViewBinder.createViewHolder(parent) :
                (viewType == 10000 ? LoadingItemViewBinder.createViewHolder(parent) : VideoItemViewBinder.createViewHolder(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no data, binding is skipped and the holder keeps whatever it showed before.
        if (holder != null && videoItems != null && videoItems.size() != 0) {
            int viewType = getItemViewType(position);

            if (viewType == 0) {
                if (holder instanceof VideoItemViewBinder.VideoItemViewHolder) {
                    VideoItemViewBinder.bindViewHolder((VideoItemViewBinder.VideoItemViewHolder) holder, videoItems, position);
                }
            } else if (viewType == 10000) {
                if (holder instanceof LoadingItemViewBinder.LoadingItemViewHolder) {
                    // The footer is an entry in the same list, so its VideoItem carries the
                    // loadType that the loading binder reads.
                    LoadingItemViewBinder.bindViewHolder((LoadingItemViewBinder.LoadingItemViewHolder) holder, videoItems.get(position));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoItems == null ? 0 : videoItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list, a position past the end, or a null entry all count as type 0, a video
        // item.
        return videoItems != null && videoItems.size() > position && videoItems.get(position) != null ?
                videoItems.get(position).type : 0;
    }

    public GridLayoutManager createLayoutManager(Context context) {
        // Two columns: video items take one span each, so they sit two per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For the footer, returning the span count, here 2, makes it fill the whole row.
                return getItemViewType(position) == 10000 ?
                        layoutManager.getSpanCount() : 1;
            }
        });

        return layoutManager;
    }
}
