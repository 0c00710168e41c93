/*
 * Displays the activity_video_contribute layout under a toolbar with a back icon; beyond that it
 * keeps no state and handles no input.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.os.Bundle;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.activity.BaseNoFragmentActivity;

public class ContributeActivity extends BaseNoFragmentActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_contribute);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
    }
}
