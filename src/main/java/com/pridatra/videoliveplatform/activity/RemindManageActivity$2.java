package com.pridatra.videoliveplatform.activity;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pridatra.videoliveplatform.MyApplication;

class RemindManageActivity$2 implements PullToRefreshBase.OnRefreshListener<ListView> {

    final RemindManageActivity activity;

    RemindManageActivity$2(RemindManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override  // com.handmark.pulltorefresh.library.PullToRefreshBase$OnRefreshListener
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sets the current time as the last-updated text, even when no reload follows.
        String label = DateUtils.formatDateTime(MyApplication.getInstance().getApplicationContext(), System.currentTimeMillis(), 524305);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        // A pull during a load only updates the label. Otherwise paging restarts, so the next page
        // after the first is page 2.
        if(!this.activity.isRequesting) {
            this.activity.nextPage = 1;
            this.activity.reloadFirstPage();
        }
    }
}
