/*
 * Shows font colour choices for danmu in a RecyclerView, each cell an oval filled with the entry's
 * colour value plus a select or disable mark. setItems swaps the shared list reference and
 * redraws. RecyclerView's create and bind callbacks forward to the typed helpers. Binding paints
 * the oval through applyColorBackground, which uses a rainbow drawable when the value equals
 * ChatStyleConfig's highlight colour. It then sets the marks and a click handler that reports the
 * position and entry to the listener from the constructor.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.danmuset;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config2.ChatStyleConfig;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;

import java.util.List;

public class FontColorAdapter extends RecyclerView.Adapter {
    private OnColorClickListener listener;
    private Context context;
    public List<UserDanmuSetData.DanmuSetCommonItem> items;
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public ImageView selectIcon, disableIcon;
        /**
         * Set on each bind to the adapter position this holder last showed.
         */
        public int position;

        public ColorViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.view_danmu_set_bg);
            selectIcon = (ImageView)itemView.findViewById(R.id.iv_danmu_set_item_select);
            disableIcon = (ImageView)itemView.findViewById(R.id.iv_danmu_set_item_disable);
        }
    }

    public void setItems(List<UserDanmuSetData.DanmuSetCommonItem> colorList) {
        this.items = colorList;
        notifyDataSetChanged();
    }

    public ColorViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_danmu_set_fontcolor_item, parent, false);
        return new ColorViewHolder(inflate);
    }

    /**
     * The highlight colour has its '#' removed and is compared ignoring case, so a highlight of
     * "#FFAA00" matches a value of "ffaa00" and gets the rainbow oval. Any other value has '#' put
     * in front before parsing, so it must be six or eight hex digits given without the '#'.
     */
    private void applyColorBackground(View view, Context context, String colorVal) {
        try {
            if (ChatStyleConfig.getHighlightColor().replace("#","").equalsIgnoreCase(colorVal)) {
                view.setBackgroundResource(R.drawable.ic_rainbow_oval);
            } else {
                GradientDrawable background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setColor(Color.parseColor("#" + colorVal));
                view.setBackgroundDrawable(background);
            }
        } catch (Exception e) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(Color.parseColor("#CCCCCC"));
            view.setBackgroundDrawable(background);
        }

    }

    public void bindItemViewHolder(ColorViewHolder itemHolder, int position) {
        if (context == null || itemHolder == null) return;
        itemHolder.position = position;
        final UserDanmuSetData.DanmuSetCommonItem danmuSetCommonItem = items.get(position);
        // A holder reused from an earlier row keeps its marks, background and click handler, so a
        // null entry clears all four and leaves the cell blank and inert.
        if (danmuSetCommonItem == null) {
            itemHolder.selectIcon.setVisibility(View.GONE);
            itemHolder.disableIcon.setVisibility(View.GONE);
            itemHolder.background.setBackgroundDrawable(null);
            itemHolder.background.setOnClickListener(null);
            return;
        }
        applyColorBackground(itemHolder.background, context, danmuSetCommonItem.val);
        // Both marks are reset before one is chosen. Disabled wins over selected, so an entry with
        // both flags at 1 shows only the disable mark.
        itemHolder.selectIcon.setVisibility(View.GONE);
        itemHolder.disableIcon.setVisibility(View.GONE);
        if (1 == danmuSetCommonItem.isDisable) {
            itemHolder.disableIcon.setVisibility(View.VISIBLE);
        } else if (1 == danmuSetCommonItem.isSelect){
            itemHolder.selectIcon.setVisibility(View.VISIBLE);
        }
        // Each bind installs a fresh handler bound to this position and entry; disabled entries
        // still report a tap, so the listener decides whether to accept it.
        itemHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorClick(v, position, danmuSetCommonItem);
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
        bindItemViewHolder((ColorViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public FontColorAdapter(Context context, OnColorClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface OnColorClickListener<T> {
        void onColorClick(View v, int position, T data);
    }
}
