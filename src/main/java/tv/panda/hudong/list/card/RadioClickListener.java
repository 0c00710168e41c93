/*
 * Turns a RadioViewHolder card click into a View.OnClickListener. It stores the values captured at
 * bind time and passes them, with the clicked view, to RadioViewHolder.onItemClick.
 */
package tv.panda.hudong.list.card;

import android.view.View;

import tv.panda.hudong.list.model.ListItem;

final class RadioClickListener implements View.OnClickListener {
    private final int position;
    private final int index;
    private final ListItem item;
    private final String dotId;
    private final RadioViewHolder holder;

    private RadioClickListener(int position, int index, ListItem item, String dotId, RadioViewHolder holder) {
        this.position = position;
        this.index = index;
        this.item = item;
        this.dotId = dotId;
        this.holder = holder;
    }

    /**
     * bind passes its index and type here as position and index. onItemClick receives them back in
     * that order, as index and type.
     */
    public static View.OnClickListener create(int position, int index, ListItem item, String dotId, RadioViewHolder holder) {
        return new RadioClickListener(position, index, item, dotId, holder);
    }

    @Override
    public void onClick(View v) {
        RadioViewHolder.onItemClick(position, index, item, dotId, holder, v);
    }
}
