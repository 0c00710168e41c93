/*
 * Concrete live room handler that supplies the room_activity_liveroom layout and a null chat
 * message class for the dispatcher; its onCreate and onDestroy only delegate to the base class.
 */
package com.pridatra.videoliveplatform.room.activity;

import android.os.Bundle;

import com.pridatra.videoliveplatform.R;

public class LiveRoomActivity2 extends BaseLiveRoomActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_activity_liveroom;
    }

    @Override
    public Class<?> getChatMessageClass() {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
