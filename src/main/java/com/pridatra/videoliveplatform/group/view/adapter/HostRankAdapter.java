package com.pridatra.videoliveplatform.group.view.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.CampusHostRankInfo;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

/**
 * Rows of a school's host ranking: rank (a badge for the top three), avatar, name and score; the
 * row of the host whose page this is (hostRid) stands out.
 */
public class HostRankAdapter extends BaseRecyclerAdapter<CampusHostRankInfo.CampusHostRankData, BaseViewHolder2> {
    private final AppServices pandaApp;
    private String hostRid;

    public HostRankAdapter(AppServices pandaApp, String hostRid) {
        super(R.layout.campus_item_host_rank);
        this.pandaApp = pandaApp;
        this.hostRid = hostRid;
    }

    public void setHostRid(String hostRid) {
        this.hostRid = hostRid;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder2 viewHolder, CampusHostRankInfo.CampusHostRankData item) {
        int rankRes = -1;
        if ("1".equals(item.rank)) {
            rankRes = R.drawable.host_rank_1;
        } else if ("2".equals(item.rank)) {
            rankRes = R.drawable.host_rank_2;
        } else if ("3".equals(item.rank)) {
            rankRes = R.drawable.host_rank_3;
        }
        viewHolder.setVisible(R.id.iv_rank, rankRes != -1);
        viewHolder.setVisible(R.id.tv_rank, rankRes == -1);
        if (rankRes != -1) {
            viewHolder.setImageResource(R.id.iv_rank, rankRes);
        } else {
            viewHolder.setText(R.id.tv_rank, item.rank);
        }
        pandaApp.getImageService().loadImage((ImageView) viewHolder.getView(R.id.iv_avatar),
                R.drawable.campus_avatar_default, item.avatar, true);
        viewHolder.setText(R.id.tv_name, item.nickName);
        viewHolder.setText(R.id.tv_num, item.score);
        boolean isHost = hostRid != null && hostRid.equals(item.rid);
        viewHolder.setBackgroundColor(R.id.ll_host_rank_item, isHost ? Color.parseColor("#FFF6E0") : Color.TRANSPARENT);
    }
}
