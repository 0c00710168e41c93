/*
 * A live room activity that keeps the base room behaviour, supplying only its own layout resource
 * and DanmuMessageFactory as the chat message class; onCreate and initLiveRoomView just defer to
 * the base.
 */
package com.pridatra.videoliveplatform.pgc.maozai.activity;

import android.os.Bundle;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.danmu.DanmuMessageFactory;
import com.pridatra.videoliveplatform.room.activity.BaseLiveRoomActivity;

public class MaozaiRoomActivity extends BaseLiveRoomActivity {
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
        return R.layout.room_activity_liveroom_maozai;
    }

    @Override
    public Class<?> getChatMessageClass() {
        // The base activity receives a class object here, not an instance.
        return DanmuMessageFactory.class;
    }
}
