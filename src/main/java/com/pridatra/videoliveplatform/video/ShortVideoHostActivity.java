/*
 * Shows one host's short videos. onCreate reads the title and host id from the intent, sets the
 * title, and places a ShortVideoHostFragment built for that host id into the fragment_video
 * container.
 */
package com.pridatra.videoliveplatform.video;

import android.content.Intent;
import android.os.Bundle;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.activity.BaseActivity;

public class ShortVideoHostActivity extends BaseActivity {
    private String title = "";
    private String hostId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        readIntentExtras();
        initFragment();
        setTitleBackIcon(R.drawable.btn_title_back);
    }

    /**
     * Missing extras replace the empty-string defaults with null.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        hostId = intent.getStringExtra("hostid");
    }

    private void initFragment() {
        setTitle(title);
        ShortVideoHostFragment fragment = (ShortVideoHostFragment) ShortVideoHostFragment.newInstance(hostId);
        getSupportFragmentManager().a().b(R.id.fragment_video, fragment).b();
    }
}
