/*
 * Builds pay-barrage items for a layer view and keeps every other behaviour of the team-danmu
 * pay-barrage layer. Only createItem changes: it makes the player-package PayBarrageItem and
 * passes it this layer's itemSpans.
 */
package com.pridatra.videoliveplatform.pgc.robot.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayerLayout;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PayBarrageItem;

public class RobotPayBarrageLayerLayout extends PGCTeamDanmuPayBarrageLayerLayout {
    /**
     * The three constructors only pass their arguments to the matching base constructors, for
     * creation from code and from XML.
     */
    public RobotPayBarrageLayerLayout(Context context) {
        super(context);
    }

    public RobotPayBarrageLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotPayBarrageLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected PayBarrageItem createItem(Message m, View parent) {
        // The base layer item, with the emoji spans held by this layer.
        return new PayBarrageItem(getContext(), m, this, parent, itemSpans);
    }
}
