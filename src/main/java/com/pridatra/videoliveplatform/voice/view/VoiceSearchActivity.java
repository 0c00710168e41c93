/*
 * Shows the voice search screen by setting activity_voice_search as this BaseActivity's content
 * view.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.os.Bundle;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.activity.BaseActivity;

public class VoiceSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_search);
    }
}
