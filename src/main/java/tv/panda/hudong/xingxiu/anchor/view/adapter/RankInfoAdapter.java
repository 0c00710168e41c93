/*
 * Shows a list of RankInfo entries in a RecyclerView, one StarTopRankViews row per entry, and
 * reports row taps to an optional OnItemClickListener. Each bind gives the row a
 * RankItemClickListener, which calls back into dispatchItemClick with the position captured at
 * bind time.
 */
package tv.panda.hudong.xingxiu.anchor.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.biz.card.OnItemClickListener;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.xingxiu.anchor.view.adapter.starrank.StarTopRankViews;

/**
 * 明星主播榜单榜单list页列表adapter
 */
public class RankInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RankInfo> rankList;
    private OnItemClickListener<RankInfo> itemClickListener;

    /**
     * Only swaps the list reference and does not notify the RecyclerView, so the caller must
     * trigger a refresh itself.
     */
    public void setRankList(List<RankInfo> rankList) {
        this.rankList = rankList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return StarTopRankViews.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StarTopRankViews.bindViewHolder((StarTopRankViews.StarTopViewHolder) holder, position, rankList.get(position));
        // Every bind sets a new listener, replacing the one left from the row's earlier position.
        holder.itemView.setOnClickListener(RankItemClickListener.create(this, holder, position));

    }

    final void dispatchItemClick(RecyclerView.ViewHolder holder, int position, View view) {
        if (itemClickListener != null) {
            // The entry is looked up by the position stored at bind time, so the list must still
            // contain that index when the tap arrives.
            itemClickListener.onItemClick(holder.itemView, position, rankList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setRankList is
        // called.
        return rankList == null ? 0 : rankList.size();
    }

    public void setOnItemClickListener(OnItemClickListener<RankInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
