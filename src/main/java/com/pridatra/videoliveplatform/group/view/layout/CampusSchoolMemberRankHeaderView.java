/*
 * Header above a school ranking that shows the signed-in user's school: its name, its rank and a
 * count line, or a description text when the school data is not valid. bindInfo picks the branch
 * from isValid and fills in the texts. The protected hooks getRankName, getNoGroupUserDesc and
 * onHeaderClick let subclasses change the labels and the click target, and the view fields are
 * protected so subclasses can reach them.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.utils.NumberFormatUtils;

public class CampusSchoolMemberRankHeaderView extends LinearLayout {

    protected TextView titleView;
    protected TextView rankNumView;
    protected TextView rankActionView;
    protected TextView noGroupDescView;
    protected View contentLayout;


    public CampusSchoolMemberRankHeaderView(Context context) {
        super(context);
        initView();
    }

    public CampusSchoolMemberRankHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CampusSchoolMemberRankHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor and can be overridden; an override must call this first so that
     * the view fields are found.
     */
    protected  void initView() {
        inflate(getContext(), R.layout.campus_layout_school_member_rank_header,this);
        contentLayout = findViewById(R.id.ll_user_group_Desc);
        titleView = (TextView) findViewById(R.id.tv_title);
        rankNumView = (TextView) findViewById(R.id.tv_rank_num);
        rankActionView = (TextView) findViewById(R.id.tv_rank_action);
        noGroupDescView = (TextView) findViewById(R.id.tv_no_group_user_desc);
    }

    /**
     * schoolInfo and its userSchoolData must both be non-null.
     */
    public void bindInfo(CampusSchoolInfo schoolInfo) {
        final CampusSchoolInfo.CampusSchoolData userSchoolData = schoolInfo.userSchoolData;
        if (userSchoolData.isValid()) {
            contentLayout.setVisibility(VISIBLE);
            noGroupDescView.setVisibility(GONE);
            titleView.setText("我的学校："+userSchoolData.group_name);
            int rankNum = NumberFormatUtils.parseIntOrDefault(userSchoolData.rank, 0);
            // A rank that parses to a value above 0 is shown as received. Any other rank, with 0
            // given as the parse default, shows the placeholder instead.
            if (rankNum > 0) {
                rankNumView.setText(getRankName()+"排名 ："+userSchoolData.rank);
            } else {
                rankNumView.setText(getRankName()+"排名 ：_ _");
            }
            rankActionView.setText("有"+userSchoolData.wg_groups+"个学校正在抢我校的人品");
            // The click listener is only set for a valid school, so the click passes non-null data
            // to onHeaderClick.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderClick(userSchoolData);
                }
            });
        } else {
            contentLayout.setVisibility(GONE);
            noGroupDescView.setVisibility(VISIBLE);
            noGroupDescView.setText(getNoGroupUserDesc());
        }
    }

    protected String getNoGroupUserDesc() {
        return "星光平台各个校园小组的人数排行榜";
    }

    protected String getRankName() {
        return "人气";
    }

    /**
     * Enters the school's group with the source value 4, and does nothing for null data.
     */
    protected void onHeaderClick(final CampusSchoolInfo.CampusSchoolData userSchoolData) {
        if (userSchoolData != null) {
            LiveRoomNavigator.enterGroup(getContext(), userSchoolData.groupid, userSchoolData.group_name,"4");
        }
    }

}
