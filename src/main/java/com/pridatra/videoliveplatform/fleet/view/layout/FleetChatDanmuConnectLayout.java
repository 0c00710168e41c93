/*
 * Danmu connection status view that takes over taps on the connect-failed view: it asks the
 * RoomDmController, if one was set, to restart the danmu connection, and switches to child 1.
 * Every other tap goes to DanmuConnectLayout's own handling.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.DanmuConnectLayout;
import com.pridatra.videoliveplatform.room.activity.RoomDmController;

/**
 * 房间弹幕连接显示
 */

public class FleetChatDanmuConnectLayout extends DanmuConnectLayout {


    private RoomDmController liveRoomListener;

    public FleetChatDanmuConnectLayout(Context context) {
        super(context);
    }

    public FleetChatDanmuConnectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        //fleet override click
        if (view.getId() == R.id.tv_connect_failed) {
            if (liveRoomListener != null) {
                liveRoomListener.restartDm();
            }
            // Switches the child even when no controller was set.
            setDisplayedChild(1);
        } else {
            super.onClick(view);
        }
    }

    public void setLiveRoomActivityListener(RoomDmController listener) {
        liveRoomListener = listener;
    }
}
