/*
 * Host ranking list. It shows no header, uses CampusSchoolRankAdapter, sends rank type 4 with its
 * own empty message, and pads the top of the list; paging, refresh and errors come from the base
 * layout.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.http.request.ListPageRequest;
import com.pridatra.videoliveplatform.group.view.adapter.CampusSchoolRankAdapter;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class CampusSchoolRankOfHostLayout extends CampusSchoolRankMemberLayout {
    public CampusSchoolRankOfHostLayout(Context context) {
        super(context);
        initView();
    }

    public CampusSchoolRankOfHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CampusSchoolRankOfHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs after the base constructor has built the list, so recyclerView is already set.
     * clipToPadding false lets rows scroll through the 8dp top padding instead of being cut off at
     * it.
     */
    private void initView() {
        if (recyclerView!=null) {
            recyclerView.setPadding(0, DisplayUtils.dip2px(getContext(), 8f),0,0);
            recyclerView.setClipToPadding(false);
        }
    }

    @Override
    public CampusSchoolMemberRankHeaderView getHeaderView() {
        return null;
    }

    @Override
    public BaseRecyclerAdapter newAdapter(AppServices pandaApp) {
        return new CampusSchoolRankAdapter(pandaApp);
    }

    /**
     * Same value as the active layout, so reportRankClick reports this list's clicks as type 2 or
     * 4.
     */
    @Override
    protected String getFrom() {
        return "2";
    }

    @Override
    protected ListPageRequest newRequest(String id, String pageNum) {
        return new ListPageRequest(4,id,pageNum);
    }

    @Override
    protected String getEmptyMsg() {
        return getContext().getString(R.string.campus_school_rank_of_host_empty_msg);
    }
}
