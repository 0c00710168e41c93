package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fragment.MyMatchFragment;

import tv.panda.uikit.activity.BaseActivity;

public class MyMatchAppointmentActivity  extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class creates
        // the screen.
        setHasToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_match);
        initToolbar(R.drawable.btn_title_back);

        // This runs only on a fresh creation; a restart with saved state keeps the restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().a().b(R.id.fl_container, MyMatchFragment.newInstance()).b();
        }
    }

}
