/*
 * Click listener that keeps the position, source value, holder and item from bind and passes them
 * to XingxiuItemHolder.handleClick, which reports the click by source and opens the room for the
 * item's xid.
 */
package tv.panda.hudong.list.card;

import android.view.View;

import tv.panda.hudong.list.model.ListItem;

final class XingxiuItemClickListener implements View.OnClickListener {

    private final int position;
    /**
     * Holds bind's from value, which decides which statistics events reportDot sends.
     */
    private final int type;
    private final XingxiuItemHolder holder;
    private final ListItem item;

    private XingxiuItemClickListener(int position, int type, XingxiuItemHolder holder, ListItem item) {
        this.position = position;
        this.type = type;
        this.holder = holder;
        this.item = item;
    }

    public static View.OnClickListener create(int position, int type, XingxiuItemHolder holder, ListItem item) {
        return new XingxiuItemClickListener(position, type, holder, item);
    }

    @Override
    public void onClick(View view) {
        XingxiuItemHolder.handleClick(position, type, holder, item, view);
    }
}
