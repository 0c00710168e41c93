/*
 * Click listener that captures a card's position, view type, item and holder when it is created.
 * On click, it hands them with the clicked view to ListItemViewHolder.onRoomClick. The fields are
 * final, so each rebind needs a new instance.
 */
package tv.panda.hudong.list.card;

import android.view.View;

import tv.panda.hudong.list.model.ListItem;

final class RoomClickListener implements View.OnClickListener {
    private final int position;
    private final int viewType;
    private final ListItem item;
    private final ListItemViewHolder holder;

    private RoomClickListener(int position, int viewType, ListItem item, ListItemViewHolder h) {
        this.position = position;
        this.viewType = viewType;
        this.item = item;
        this.holder = h;
    }

    public static View.OnClickListener create(int position, int viewType, ListItem item, ListItemViewHolder h) {
        return new RoomClickListener(position, viewType, item, h);
    }

    @Override
    public void onClick(View v) {
        ListItemViewHolder.onRoomClick(position, viewType, item, holder, v);
    }
}
