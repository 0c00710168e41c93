/*
 * Live room screen for the energy room. It reuses the base live-room activity and supplies only
 * two things: its own layout, and the chat parser class that turns this room's energy-type
 * messages into ones the room's views can handle.
 */
package com.pridatra.videoliveplatform.pgc.room307.activity;

import android.os.Bundle;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.room307.message.EnergyMessageParser;
import com.pridatra.videoliveplatform.room.activity.BaseLiveRoomActivity;

/**
 * <p>
 * 能量值播放页面
 * </p>
 */
public class EnergyActivity extends BaseLiveRoomActivity {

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
        return R.layout.room_activity_liveroom_room307;
    }

    @Override
    public Class<?> getChatMessageClass() {
        return EnergyMessageParser.class;
    }

}
