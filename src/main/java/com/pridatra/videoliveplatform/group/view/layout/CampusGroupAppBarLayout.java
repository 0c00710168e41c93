/*
 * App bar for the campus home screen. It finds its CampusGroupHeaderLayout after inflation,
 * forwards group info and the home event listener to it, and switches whether the header scrolls
 * away with the content.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;
import com.pridatra.videoliveplatform.group.view.activity.CampusHomeActivity;

public class CampusGroupAppBarLayout extends AppBarLayout {
    private CampusGroupHeaderLayout headerLayout;
    private CampusHomeActivity.CampusHomeEventListener eventListener;

    public CampusGroupAppBarLayout(Context context) {
        super(context);
    }


    public CampusGroupAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header exists only after inflation finishes, so setGroupInfo and
        // setCampusHomeEventListener must be called after this; unlike setScrollEnable, they do
        // not check for null.
        headerLayout = (CampusGroupHeaderLayout) findViewById(R.id.layout_campus_group_header_info);
    }

    public void setScrollEnable(boolean scrollEnable) {
        if (headerLayout != null) {
            // When enabled, the header scrolls off until it reaches its collapsed minimum height.
            // When disabled, the flags lack SCROLL_FLAG_SCROLL, so the header stays fixed.
            if (scrollEnable) {
                ((LayoutParams) headerLayout.getLayoutParams()).setScrollFlags(LayoutParams.SCROLL_FLAG_SCROLL | LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            } else {
                ((LayoutParams) headerLayout.getLayoutParams()).setScrollFlags(LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
            }
            // Requests a layout pass so the new scroll flags take effect.
            requestLayout();
        }
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        headerLayout.setGroupInfo(groupInfo);
    }

    public void setCampusHomeEventListener(CampusHomeActivity.CampusHomeEventListener campusHomeEventListener) {
        this.eventListener = campusHomeEventListener;
        headerLayout.setCampusHomeEventListener(campusHomeEventListener);
    }

}
