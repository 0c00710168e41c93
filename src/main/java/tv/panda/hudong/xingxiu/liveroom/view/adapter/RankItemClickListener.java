/*
 * Captures a rank row's holder, item listener, position and RankInfo when the row is bound. On
 * click it forwards them, with the clicked view, to the holder's dispatchItemClick, which calls
 * the listener if one is set.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.view.View;

import tv.panda.hudong.library.biz.card.OnItemClickListener;
import tv.panda.hudong.library.model.RankInfo;

final class RankItemClickListener implements View.OnClickListener {

    private final RankAdapter.RankViewHolder holder;

    private final OnItemClickListener listener;

    private final int position;

    private final RankInfo rankInfo;

    private RankItemClickListener(RankAdapter.RankViewHolder rankViewHolder, OnItemClickListener onItemClickListener, int i, RankInfo rankInfo) {
        this.holder = rankViewHolder;
        this.listener = onItemClickListener;
        this.position = i;
        this.rankInfo = rankInfo;
    }

    /**
     * The only way to build one, since the constructor is private. RankAdapter's holder calls it
     * in bind, for filled rows only.
     */
    public static View.OnClickListener create(RankAdapter.RankViewHolder holder, OnItemClickListener onItemClickListener, int i, RankInfo rankInfo) {
        return new RankItemClickListener(holder, onItemClickListener, i, rankInfo);
    }

    @Override
    public void onClick(View view) {
        this.holder.dispatchItemClick(this.listener, this.position, this.rankInfo, view);
    }
}
