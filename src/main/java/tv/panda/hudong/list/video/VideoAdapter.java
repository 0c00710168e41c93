/*
 * Feeds ListItem rows into VideoItemHolder cells for the video grid; the list starts empty until
 * setItems installs the presenter's list.
 */
package tv.panda.hudong.list.video;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.card.VideoItemHolder;
import tv.panda.hudong.list.model.ListItem;

public class VideoAdapter extends RecyclerView.Adapter {

    private List<ListItem> items = new ArrayList<>();

    public void setItems(List<ListItem> items) {
        // Keeps the caller's list by reference, so the caller must call notifyDataSetChanged
        // afterwards, as VideoActivity.showList does.
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row gets the same holder type whatever its styleType.
        return VideoItemHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoItemHolder.bind((VideoItemHolder) holder, items, position);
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
