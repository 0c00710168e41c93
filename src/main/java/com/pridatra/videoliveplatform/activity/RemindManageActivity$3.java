package com.pridatra.videoliveplatform.activity;

import android.widget.AbsListView;

class RemindManageActivity$3 implements AbsListView.OnScrollListener {

    final RemindManageActivity activity;

    RemindManageActivity$3(RemindManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override  // android.widget.AbsListView$OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page (10 items each) once the end of the list is visible
        if(firstVisibleItem + visibleItemCount >= totalItemCount && this.activity.adapter.getItemCount() < this.activity.totalCount
                && (this.activity.nextPage - 1) * 10 <= this.activity.totalCount && !this.activity.isRequesting) {
            // With totalCount 25 and nextPage 3: 2*10=20 <= 25 and 20 items < 25, so page 3 loads;
            // once all 25 are shown, paging stops.
            this.activity.loadPage(this.activity.nextPage);
        }
    }

    @Override  // android.widget.AbsListView$OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
