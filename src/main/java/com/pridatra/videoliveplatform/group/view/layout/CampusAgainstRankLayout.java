/*
 * Against-ranking variant of CampusSchoolRankMemberLayout that only overrides its hooks. It
 * supplies no header view, a CampusAgainstAdapter built on its own item layout, a fixed source
 * value, an empty-list message from resources, and page requests built with type 3.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.http.request.ListPageRequest;
import com.pridatra.videoliveplatform.group.view.adapter.CampusAgainstAdapter;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.videoliveplatform.AppServices;

public class CampusAgainstRankLayout extends CampusSchoolRankMemberLayout {
    public CampusAgainstRankLayout(Context context) {
        super(context);
    }

    public CampusAgainstRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CampusAgainstRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CampusSchoolMemberRankHeaderView getHeaderView() {
        // Returns null, so this variant provides no member rank header.
        return null;
    }

    @Override
    public BaseRecyclerAdapter newAdapter(AppServices pandaApp) {
        // Rows inflate campus_layout_against_item.
        return new CampusAgainstAdapter(pandaApp, R.layout.campus_layout_against_item);
    }


    @Override
    protected String getFrom() {
        return "3";
    }

    @Override
    protected String getEmptyMsg() {
        // The empty-list text comes from string resources, so it follows the device locale.
        return getContext().getString(R.string.campus_school_against_rank_empty_msg);
    }

    @Override
    protected ListPageRequest newRequest(String id, String pageNum) {
        // Every page request passes the constant 3 first, then the given id and page number.
        return new ListPageRequest(3, id, pageNum);
    }


}
