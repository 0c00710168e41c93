/*
 * Click listener that forwards each click on a list item to a SearchItemHandler, together with the
 * BaseViewHolder it was bound to, so the handler knows which row was tapped.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.view.View;


import tv.panda.hudong.library.view.adapter.BaseViewHolder;

final class ItemClickListener implements View.OnClickListener {
    private final SearchItemHandler handler;
    private final BaseViewHolder holder;

    private ItemClickListener(SearchItemHandler handler, BaseViewHolder holder) {
        this.handler = handler;
        this.holder = holder;
    }

    public static View.OnClickListener create(SearchItemHandler handler, BaseViewHolder holder) {
        return new ItemClickListener(handler, holder);
    }

    @Override
    public void onClick(View v) {
        handler.onItemClick(holder, v);
    }
}
