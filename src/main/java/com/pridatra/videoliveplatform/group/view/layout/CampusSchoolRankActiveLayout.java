/*
 * Activity ranking list. It reuses all paging, refresh and error handling from the member rank
 * layout and only swaps the header, the adapter flag, the from value and the rank type sent in
 * requests.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.group.data.http.request.ListPageRequest;
import com.pridatra.videoliveplatform.group.view.adapter.SchoolRankAdapter;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.videoliveplatform.AppServices;

public class CampusSchoolRankActiveLayout extends CampusSchoolRankMemberLayout{
    public CampusSchoolRankActiveLayout(Context context) {
        super(context);
    }

    public CampusSchoolRankActiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CampusSchoolRankActiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CampusSchoolMemberRankHeaderView getHeaderView() {
        return new CampusSchoolActiveRankHeaderView(getContext());
    }

    @Override
    public BaseRecyclerAdapter newAdapter(AppServices pandaApp) {
        return new SchoolRankAdapter(pandaApp,false);
    }

    /**
     * Called from the base constructor. The value 2 makes reportRankClick report types 2 or 4.
     */
    @Override
    protected String getFrom() {
        return "2";
    }

    /**
     * Rank type 2 is sent with every page request.
     */
    @Override
    protected ListPageRequest newRequest(String id, String pageNum) {
        return new ListPageRequest(2,id,pageNum);
    }
}
