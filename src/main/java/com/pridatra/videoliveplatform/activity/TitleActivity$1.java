package com.pridatra.videoliveplatform.activity;

import android.view.View;

class TitleActivity$1 implements View.OnClickListener {

    final TitleActivity activity;

    TitleActivity$1(TitleActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // No result is set, so a caller waiting for one gets RESULT_CANCELED.
        this.activity.finish();
    }


}
