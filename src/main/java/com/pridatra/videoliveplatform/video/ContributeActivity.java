/*
 * Shows the contribution screen by inflating its layout and setting the title bar's back icon; it
 * has no other behaviour of its own.
 */
package com.pridatra.videoliveplatform.video;

import android.os.Bundle;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.activity.BaseActivity;

public class ContributeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_contribute);
        setTitleBackIcon(R.drawable.btn_title_back);
    }

}
