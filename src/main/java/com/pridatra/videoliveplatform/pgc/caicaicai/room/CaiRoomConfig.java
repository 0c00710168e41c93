/*
 * Configures the live-room activity for this room kind. It supplies its layout and names
 * CaiDanmuParser as the class used to build chat messages. It returns fixed values for the app id
 * and for two capability flags, both set to true.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.room;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.danmu.CaiDanmuParser;
import com.pridatra.videoliveplatform.room.activity.BaseLiveRoomActivity;

public class CaiRoomConfig extends BaseLiveRoomActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.room_activity_liveroom_cai;
    }
    @Override
    public Class<?> getChatMessageClass() {
        // Returns the parser class itself, not an instance.
        return CaiDanmuParser.class;
    }

    @Override
    public String getAppId() {
        return "7";
    }

    @Override
    public boolean needsOriginConnection() {
        return true;
    }

    @Override
    public boolean isHighPerformance() {
        return true;
    }
}
