/*
 * Header for the activity ranking. It shows the action line and uses its own label and no-school
 * text, and a click opens CampusAgainstRankActivity for the user's school group instead of
 * entering the group.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.group.view.activity.CampusAgainstRankActivity;

public class CampusSchoolActiveRankHeaderView extends CampusSchoolMemberRankHeaderView{


    public CampusSchoolActiveRankHeaderView(Context context) {
        super(context);
    }

    public CampusSchoolActiveRankHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CampusSchoolActiveRankHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the base constructors. super.initView must come first so that rankActionView
     * exists before it is made visible.
     */
    @Override
    public void initView() {
        super.initView();
        rankActionView.setVisibility(VISIBLE);
    }

    @Override
    protected String getNoGroupUserDesc() {
        return "星光平台各个校园小组拥有的虚拟人品值排行榜";
    }

    @Override
    protected String getRankName() {
        return "人品";
    }

    /**
     * No null check here; bindInfo only wires the click for valid data, which is non-null.
     */
    @Override
    protected void onHeaderClick(final CampusSchoolInfo.CampusSchoolData userSchoolData) {
        CampusAgainstRankActivity.start(getContext(),userSchoolData.groupid);
    }
}
