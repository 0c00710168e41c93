/*
 * Static helpers that create and fill list rows for RoomItem entries. createViewHolder inflates
 * the row layout and stores its container and title views in the holder; bindViewHolder then
 * colors the title by the item's selected flag, sets its name and attaches a listener that posts a
 * RoomEvent to the default EventBus on tap. The header methods create nothing and bind nothing.
 */
package com.pridatra.videoliveplatform.hello_girls.otherroom;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.support.v7.widget.eg;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videolivecore.list.holder.BaseViewHolder;
import com.pridatra.videoliveplatform.R;

public class Row49Room {
    public static <T> void bindHeaderViewHolder(Context context, eg holder, int position, T t) {
    }

    /**
     * t must be a RoomItem and holder an OtherRoomRowItemHolder, or the casts throw; each bind
     * sets a new listener, replacing the one a reused holder had.
     */
    public static <T> void bindViewHolder(Context context, eg holder, int position, T t) {
        RoomItem item = (RoomItem)t;
        OtherRoomRowItemHolder otherRoomRowItemHolder = (OtherRoomRowItemHolder)holder;
        otherRoomRowItemHolder.itemContainer.setOnClickListener(new RowItemOnClickListener(item));
        int color = item.selected ? context.getResources().getColor(R.color.hello_girls_game_item_color_selected)
                : context.getResources().getColor(R.color.hello_girls_game_item_color_normal);
        otherRoomRowItemHolder.title.setTextColor(color);
        // Setting empty text for a null or empty name clears what a recycled holder still shows
        // from an earlier item.
        if(!TextUtils.isEmpty(item.name)) {
            otherRoomRowItemHolder.title.setText(item.name);
        } else {
            otherRoomRowItemHolder.title.setText("");
        }
    }

    public static BaseViewHolder createHeaderViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.hello_girls_room_item, parent, false);
        OtherRoomRowItemHolder otherRoomRowItemHolder = new OtherRoomRowItemHolder(view);
        otherRoomRowItemHolder.itemContainer = view.findViewById(R.id.iteam_container);
        otherRoomRowItemHolder.title = (TextView)view.findViewById(R.id.content_text);
        return otherRoomRowItemHolder;
    }

    public static class OtherRoomRowItemHolder extends BaseViewHolder {
        View itemContainer;
        TextView title;
        public OtherRoomRowItemHolder(View itemView) {
            super(itemView);
        }
    }

    public static class RowItemOnClickListener implements View.OnClickListener {
        private RoomItem item;
        public RowItemOnClickListener(RoomItem item) {
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            // display_type is sent as its decimal text, so a type of 3 arrives as "3".
            EventBus.getDefault().post(new RoomEvent(item.id, item.display_type + ""));
        }
    }
}
