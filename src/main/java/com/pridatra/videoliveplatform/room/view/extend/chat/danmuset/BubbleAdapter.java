/*
 * Shows a list of danmu bubble styles in a RecyclerView, each cell an icon over a background that
 * is activated for the selected, enabled entry. Callers hand over a list through setItems, which
 * replaces the shared items reference and redraws every row. RecyclerView's create and bind
 * callbacks forward to the typed createItemViewHolder and bindItemViewHolder. A tap on a cell goes
 * to the listener given to the constructor, with the position and the entry.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.danmuset;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;

import java.util.List;

public class BubbleAdapter extends RecyclerView.Adapter {
    private OnBubbleClickListener listener;
    private Context context;
    /**
     * Held by reference and not copied, so edits the caller makes to this list show only after the
     * next notify call; a null list counts as zero rows.
     */
    public List<UserDanmuSetData.DanmuSetCommonItem> items;
    public class BubbleViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public ImageView icon;

        public BubbleViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.view_item_bubble_set_bg);
            icon = (ImageView) itemView.findViewById(R.id.iv_item_bubble_set_icon);
        }
    }

    public void setItems(List<UserDanmuSetData.DanmuSetCommonItem> bubbleList) {
        this.items = bubbleList;
        notifyDataSetChanged();
    }

    public BubbleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_danmu_set_bubble_item, parent, false);
        return new BubbleViewHolder(inflate);
    }

    public void bindItemViewHolder(BubbleViewHolder itemHolder, int position) {
        if (context == null || itemHolder == null) return;
        // A recycled holder may still show a cell from an earlier row, so the background is hidden
        // first and shown again only once a non-null entry is known.
        itemHolder.background.setVisibility(View.GONE);
        final UserDanmuSetData.DanmuSetCommonItem danmuSetBubbleItem = items.get(position);
        if (danmuSetBubbleItem == null) return;
        itemHolder.background.setVisibility(View.VISIBLE);

        // The icon bitmap is looked up in ConfigManager by the entry id rather than loaded here.
        Bitmap bubbleIconBM = ConfigManager.getBubbleIcon(danmuSetBubbleItem.id);
        itemHolder.icon.setImageBitmap(bubbleIconBM);


        // Activated only when isSelect is 1 and isDisable is not 1, so a selected but disabled
        // entry draws as unselected, the same test DanmuSetHelper.getSelectedId uses.
        if (1 == danmuSetBubbleItem.isSelect && 1 != danmuSetBubbleItem.isDisable) {
            itemHolder.background.setActivated(true);
        } else {
            itemHolder.background.setActivated(false);
        }
        // Each bind replaces the previous handler with one that captures this row's position and
        // entry; with a null listener, taps do nothing.
        itemHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBubbleClick(v, position, danmuSetBubbleItem);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BubbleViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public BubbleAdapter(Context context, OnBubbleClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface OnBubbleClickListener<T> {
        void onBubbleClick(View v, int position, T data);
    }

}
