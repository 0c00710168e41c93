package com.pridatra.videoliveplatform.activity;

import android.view.View;

class RemindManageActivity$4 implements View.OnClickListener {
    final RemindManageActivity activity;

    RemindManageActivity$4(RemindManageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Retry button: reloads page 1 without resetting nextPage.
        this.activity.reloadFirstPage();
    }


}
