/*
 * Sets up the robot room's main chat window by supplying a robot-specific layout to the shared
 * team-danmu chat room.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCTeamDanmuChatRoomLayout;

/**
 * 类描述: 机器人聊天主窗口<br>
 */

public class RobotChatRoomLayout extends PGCTeamDanmuChatRoomLayout {
    public RobotChatRoomLayout(@NonNull Context context) {
        super(context);
    }

    public RobotChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        // The parent inflates this layout in place of its default one.
        return R.layout.room_layout_chat_room_robot;
    }

}
