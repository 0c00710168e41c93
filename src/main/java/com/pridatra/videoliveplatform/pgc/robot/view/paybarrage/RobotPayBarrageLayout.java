package com.pridatra.videoliveplatform.pgc.robot.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.ChatPayBarrageItem;

/**
 * Chat-list pay-barrage layout for robot rooms. Only the item type differs from the parent.
 */
public class RobotPayBarrageLayout extends PGCTeamDanmuPayBarrageLayout {
    public RobotPayBarrageLayout(Context context) {
        super(context);
    }

    public RobotPayBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotPayBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a RobotChatPayBarrageItem with this layout's config, callback and style, so robot
     * rows look and behave like the parent's.
     */
    @Override
    protected ChatPayBarrageItem createItemView(Message m, View parent) {
        return new RobotChatPayBarrageItem(barrageConfig, getContext(), m, this, parent, itemCallback, itemStyle);
    }
}
