package com.pridatra.videoliveplatform.pgc.robot.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayerLayout;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PlayerPayBarrageItem;

/**
 * Pay-barrage layer for robot rooms. It only changes which item view each message gets.
 */
public class RobotPayBarrageLayerLayout extends PGCTeamDanmuPayBarrageLayerLayout {
    public RobotPayBarrageLayerLayout(Context context) {
        super(context);
    }

    public RobotPayBarrageLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotPayBarrageLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Factory hook: each message becomes a RobotPlayerPayBarrageItem that shares this layer's
     * barrageConfig.
     */
    @Override
    protected PlayerPayBarrageItem createItemView(Message m, View parent) {
        return new RobotPlayerPayBarrageItem(getContext(), m, this, parent, barrageConfig);
    }
}
