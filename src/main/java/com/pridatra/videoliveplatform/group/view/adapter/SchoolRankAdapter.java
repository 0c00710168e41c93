package com.pridatra.videoliveplatform.group.view.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.BaseViewHolder2;
import tv.panda.videoliveplatform.AppServices;

/**
 * Rows of a school ranking: rank (a badge for the top three), school badge and name, score and
 * the rank's trend. memberRank tells the member ranking (score = members) from the activity one.
 */
public class SchoolRankAdapter extends BaseRecyclerAdapter<CampusSchoolInfo.CampusSchoolData, BaseViewHolder2> {
    protected final AppServices pandaApp;
    protected final boolean memberRank;

    public SchoolRankAdapter(AppServices pandaApp, boolean memberRank) {
        this(pandaApp, memberRank, R.layout.campus_item_school_rank);
    }

    protected SchoolRankAdapter(AppServices pandaApp, boolean memberRank, int layoutResId) {
        super(layoutResId);
        this.pandaApp = pandaApp;
        this.memberRank = memberRank;
    }

    @Override
    protected void convert(BaseViewHolder2 viewHolder, CampusSchoolInfo.CampusSchoolData item) {
        int rankRes = getRankDrawable(item.rank);
        viewHolder.setVisible(R.id.iv_rank, rankRes != -1);
        viewHolder.setVisible(R.id.tv_rank, rankRes == -1);
        if (rankRes != -1) {
            viewHolder.setImageResource(R.id.iv_rank, rankRes);
        } else {
            viewHolder.setText(R.id.tv_rank, item.rank);
        }
        pandaApp.getImageService().loadImage((ImageView) viewHolder.getView(R.id.iv_badge),
                R.drawable.campus_badge_default, item.badge, true);
        viewHolder.setText(R.id.tv_name, item.group_name);
        viewHolder.setText(R.id.tv_num, (memberRank ? "成员 " : "活跃度 ") + item.score);
        TextView trend = viewHolder.getView(R.id.tv_trend);
        viewHolder.setVisible(R.id.tv_trend, true);
        if (CampusSchoolInfo.CampusSchoolData.TREND_RANK_UP.equals(item.trend)) {
            trend.setText("↑");
            trend.setTextColor(Color.parseColor("#E53935"));
        } else if (CampusSchoolInfo.CampusSchoolData.TREND_RANK_DOWN.equals(item.trend)) {
            trend.setText("↓");
            trend.setTextColor(Color.parseColor("#43A047"));
        } else {
            trend.setText("-");
            trend.setTextColor(Color.parseColor("#999999"));
        }
    }

    /** The badge of a top-three rank, -1 for the others (shown as a number). */
    protected int getRankDrawable(String rank) {
        if ("1".equals(rank)) {
            return R.drawable.host_rank_1;
        } else if ("2".equals(rank)) {
            return R.drawable.host_rank_2;
        } else if ("3".equals(rank)) {
            return R.drawable.host_rank_3;
        }
        return -1;
    }
}
