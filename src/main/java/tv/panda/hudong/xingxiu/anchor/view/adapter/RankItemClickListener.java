/*
 * Turns a tap on a rank row into RankInfoAdapter.dispatchItemClick. It carries the holder and
 * position fixed when the row was bound, plus the tapped view.
 */
package tv.panda.hudong.xingxiu.anchor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 榜单条目点击监听器.
 */
final class RankItemClickListener implements View.OnClickListener {
    private final RankInfoAdapter adapter;
    private final RecyclerView.ViewHolder holder;
    /**
     * The position as of binding; it is not read again from the holder when the tap happens.
     */
    private final int position;

    private RankItemClickListener(RankInfoAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    public static View.OnClickListener create(RankInfoAdapter adapter, RecyclerView.ViewHolder holder,
                                              int position) {
        return new RankItemClickListener(adapter, holder, position);
    }

    @Override
    public void onClick(View view) {
        adapter.dispatchItemClick(holder, position, view);
    }
}
