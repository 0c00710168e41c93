/*
 * Static create and bind functions for one row of the room list. createViewHolder inflates the row
 * and stores its container and title in an OtherRoomRowItemHolder. bindViewHolder fills those
 * views from a RoomItem and attaches a click listener that posts a RoomEvent. The header functions
 * produce no header: createHeaderViewHolder returns null and bindHeaderViewHolder does nothing.
 */
package com.pridatra.videoliveplatform.hellogirls.otherroom;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hellogirls.model.event.RoomEvent;

import tv.panda.uikit.recycler.holder.RowViewHolderFactory;

public class Row49Room {

    /**
     * Its view fields are filled in by createViewHolder, not by the constructor.
     */
    public static class OtherRoomRowItemHolder extends RowViewHolderFactory.RowViewHolder {

        View itemContainer;
        TextView title;

        public OtherRoomRowItemHolder(View v) {
            super(v);
        }

    }

    public static RowViewHolderFactory.RowViewHolder createViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_full_control_room_item, parent, false);
        OtherRoomRowItemHolder holder = new OtherRoomRowItemHolder(view);

        holder.itemContainer = view.findViewById(R.id.itemContainer);
        holder.title = (TextView) view.findViewById(R.id.roomTitle);

        return holder;
    }

    public static <T> void bindViewHolder(Context context, RecyclerView.ViewHolder holder, int position, T data) {

        // The casts require data to be a RoomItem and holder to come from createViewHolder.
        final RoomItem roomItem = (RoomItem) data;
        final OtherRoomRowItemHolder otherRoomRowItemHolder = (OtherRoomRowItemHolder) holder;

        // A new listener is set on every bind, so a reused row posts the id of the item now bound
        // to it rather than the previous one.
        otherRoomRowItemHolder.itemContainer.setOnClickListener(new RowItemOnClickListener(roomItem));

        // A selected room's title is green and every other title is white; both colours are set
        // each time because rows are reused.
        final int color = roomItem.selected ? context.getResources().getColor(R.color.green_d897)
                : context.getResources().getColor(R.color.white);
        otherRoomRowItemHolder.title.setTextColor(color);

        // When name is empty the title is cleared.
        if (!TextUtils.isEmpty(roomItem.name)) {
            otherRoomRowItemHolder.title.setText(roomItem.name);
        } else {
            // Clearing the text matters because holders are reused, so a row would otherwise keep
            // an earlier item's name.
            otherRoomRowItemHolder.title.setText("");
        }

    }

    public static RowViewHolderFactory.RowViewHolder createHeaderViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        return null;
    }

    public static <T> void bindHeaderViewHolder(Context context, RecyclerView.ViewHolder holder, int position, T data) {

    }


    /**
     * Keeps the RoomItem it was created with and reads its fields only when clicked.
     */
    public static class RowItemOnClickListener implements View.OnClickListener {
        private RoomItem item;

        public RowItemOnClickListener(RoomItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // display_type is turned into a string for the event; for example, 3 becomes "3".
            EventBus.getDefault().post(new RoomEvent(item.id, item.display_type + ""));
        }
    }

}
