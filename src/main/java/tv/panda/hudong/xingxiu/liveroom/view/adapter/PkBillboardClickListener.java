/*
 * Click listener for a PK rank tab row. It captures the holder, item listener, position and item
 * when built, and on click forwards them with the clicked view to the holder's handleItemClick.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.view.View;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.biz.card.OnItemClickListener;

final class PkBillboardClickListener implements View.OnClickListener {

    private final PkRankTabAdapter.RankTabViewHolder holder;

    private final OnItemClickListener listener;

    private final int position;

    private final PKBillBoard.ItemsBean itemsBean;

    private PkBillboardClickListener(PkRankTabAdapter.RankTabViewHolder rankTabViewHolder, OnItemClickListener onItemClickListener, int i, PKBillBoard.ItemsBean itemsBean) {
        this.holder = rankTabViewHolder;
        this.listener = onItemClickListener;
        this.position = i;
        this.itemsBean = itemsBean;
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static View.OnClickListener create(PkRankTabAdapter.RankTabViewHolder holder, OnItemClickListener onItemClickListener, int i, PKBillBoard.ItemsBean itemsBean) {
        return new PkBillboardClickListener(holder, onItemClickListener, i, itemsBean);
    }

    @Override
    public void onClick(View view) {
        this.holder.handleItemClick(this.listener, this.position, this.itemsBean, view);
    }
}
