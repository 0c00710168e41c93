/*
 * Configures a live-room screen for voice rooms on top of the base live-room activity: it supplies
 * the voice layout, VoiceRoomPage as the chat message class and app id "10", and asks for an
 * origin connection. The onCreate and initLiveRoomView overrides only delegate to the base.
 */
package com.pridatra.videoliveplatform.voice.room;

import android.os.Bundle;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.activity.BaseLiveRoomActivity;
import com.pridatra.videoliveplatform.voice.message.VoiceRoomPage;

public class VoiceRoomActivity extends BaseLiveRoomActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initLiveRoomView() {
        super.initLiveRoomView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_voice_room_root;
    }

    @Override
    public Class<?> getChatMessageClass() {
        return VoiceRoomPage.class;
    }

    @Override
    public boolean needsOriginConnection() {
        return true;
    }

    @Override
    public String getAppId() {
        return "10";
    }
}
