/*
 * Shows a total ranking as one header row followed by plain rows. The header receives the whole
 * list through TotalRankHeaderItem, and each later row shows one entry, from index 3 on, through
 * TotalRankItem. setTopTenRankInfos does not notify, so callers refresh the adapter afterwards.
 */
package tv.panda.hudong.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.adapter.item.TotalRankHeaderItem;
import tv.panda.hudong.library.adapter.item.TotalRankItem;
import tv.panda.hudong.library.model.RankInfo;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class TotalRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TotalRankAdapter";

    private Context mContext;
    private List<RankInfo> topTenRankInfos;
    private boolean isXingYan = false;
    private AppServices mPandaApp;
    private PlayerService mAccountService;
    private boolean mIsAnchor;

    public TotalRankAdapter(Context context, AppServices app, boolean isXingYan, boolean isAnchor) {
        this.mContext = context;
        this.mPandaApp = app;
        this.isXingYan = isXingYan;
        this.mIsAnchor = isAnchor;
        mAccountService = app.getAccountService();
    }

    public void setTopTenRankInfos(List<RankInfo> rankInfos) {
        this.topTenRankInfos = rankInfos;
    }

    @Override
    public int getItemCount() {
        // E.g. 10 entries give 8 rows, the header plus entries 3 to 9; one to three entries, or an
        // empty list, give only the header; no list gives no rows.
        if (topTenRankInfos != null) {
            if (topTenRankInfos.size() > 3) {
                return topTenRankInfos.size() - 2;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return TotalRankHeaderItem.onCreate(parent, viewType);
            case 1:
            default:
                return TotalRankItem.onCreate(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            TotalRankHeaderItem.onBind(mContext, holder, topTenRankInfos, mPandaApp, isXingYan, mIsAnchor);
        } else {
            // Position 1 maps to index 3, so entries 0 to 2 get no row of their own.
            RankInfo info = topTenRankInfos.get(position + 2);
            TotalRankItem.onBind(mContext, holder, position, info, mPandaApp, isXingYan, mIsAnchor);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

}
