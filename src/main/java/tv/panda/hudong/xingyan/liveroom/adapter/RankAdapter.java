/*
 * Shows a ranking list in a RecyclerView, giving each of the first three rows its own layout and
 * every later row a shared one. The row position picks a view type, the view type picks the helper
 * that builds the holder, and the same type then picks the helper that binds that row's RankInfo.
 * The adapter keeps the list handed to setRanks. It passes its context, the account service
 * fetched once in the constructor, and the showRankCard flag to every bind call. setRanks only
 * stores the list, so callers must notify the RecyclerView themselves after changing it.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.model.RankInfo;
import tv.panda.hudong.xingyan.liveroom.adapter.helper.FirstRankHelper;
import tv.panda.hudong.xingyan.liveroom.adapter.helper.RankViewHelper;
import tv.panda.hudong.xingyan.liveroom.adapter.helper.ScoreRankHelper;
import tv.panda.hudong.xingyan.liveroom.adapter.helper.SecondRankHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RankInfo> ranks;
    private Context context;
    private AppServices platform;
    private boolean showRankCard;
    private PlayerService accountService;

    public RankAdapter(Context context, AppServices platform, boolean showRankCard){
        this.context = context;
        this.platform = platform;
        this.showRankCard = showRankCard;
        // Fetched once here and reused by every bind, so platform must be non-null when the
        // adapter is built.
        accountService = this.platform.getAccountService();
    }

    public void setRanks(List<RankInfo> ranks) {
        this.ranks = ranks;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so no row is bound until setRanks has been
        // called.
        return ranks != null?ranks.size():0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // These cases must match the numbers from getItemViewType: 0, 1 and 2 for the top three
        // rows, and 3 for all the rest, which falls to default.
        switch (viewType) {
            case 0:
                holder = FirstRankHelper.createViewHolder(parent, viewType);
                break;
            case 1:
                holder = SecondRankHelper.createViewHolder(parent, viewType);
                break;
            case 2:
                holder = RankViewHelper.createViewHolder(parent, viewType);
                break;
            default:
                holder = ScoreRankHelper.createViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the helper chosen here is the one that
        // built this holder. ranks needs no null check because getItemCount is 0 while it is null.
        int itemViewType = getItemViewType(position);
        RankInfo rankInfo = ranks.get(position);
        switch (itemViewType) {
            case 0:
                FirstRankHelper.bindViewHolder(context, holder, position,rankInfo, accountService, showRankCard);
                break;
            case 1:
                SecondRankHelper.bindViewHolder(context, holder, position,rankInfo, accountService, showRankCard);
                break;
            case 2:
                RankViewHelper.bindViewHolder(context, holder, position, rankInfo,accountService, showRankCard);
                break;
            default:
                ScoreRankHelper.bindViewHolder(context, holder, position, rankInfo,accountService, showRankCard);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        // Positions 0, 1 and 2 map to themselves and every later position maps to 3. For example,
        // position 7 gets type 3 and so the ScoreRankHelper row.
        switch (position) {
            case 0:
                itemViewType = 0;
                break;
            case 1:
                itemViewType = 1;
                break;
            case 2:
                itemViewType = 2;
                break;
            default:
                itemViewType = 3;
                break;
        }
        return itemViewType;
    }
}
