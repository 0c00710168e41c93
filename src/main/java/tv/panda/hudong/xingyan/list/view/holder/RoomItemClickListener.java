/*
 * Keeps the values of one bound card and passes a tap on it to RoomItemBinder.handleItemClick,
 * which reports statistics and opens the room.
 */
package tv.panda.hudong.xingyan.list.view.holder;

import android.view.View;

import tv.panda.hudong.xingyan.list.model.ListItemModel;

final class RoomItemClickListener implements View.OnClickListener {

    private final int position;
    private final ListItemModel model;
    private final String type;
    private final int roomIndex;

    private RoomItemClickListener(int position, ListItemModel model, String type, int roomIndex) {
        this.position = position;
        this.model = model;
        this.type = type;
        this.roomIndex = roomIndex;
    }

    public static View.OnClickListener create(int position, ListItemModel model, String type, int roomIndex) {
        return new RoomItemClickListener(position, model, type, roomIndex);
    }

    @Override
    public void onClick(View v) {
        // The values are fixed when bindView creates the listener, so a tap uses the latest bind's
        // model.
        RoomItemBinder.handleItemClick(position, model, type, roomIndex, v);
    }
}
