/*
 * Live room screen for this room type: it keeps the base live room behaviour, uses its own layout
 * resource and reports AudiDmMessageParser as its chat message class.
 */
package com.pridatra.videoliveplatform.pgc.audi.activity;

import android.os.Bundle;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.audi.parser.AudiDmMessageParser;
import com.pridatra.videoliveplatform.room.activity.BaseLiveRoomActivity;

public class AudiRoomActivity extends BaseLiveRoomActivity {

    /**
     * This override and initLiveRoomView only call the base class and add no behaviour.
     */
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
        return R.layout.room_activity_liveroom_audi;
    }

    @Override
    public Class<?> getChatMessageClass() {
        return AudiDmMessageParser.class;
    }
}
