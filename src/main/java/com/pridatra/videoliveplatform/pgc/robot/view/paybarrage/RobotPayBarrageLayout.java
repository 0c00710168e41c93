/*
 * Builds pay-barrage items for a chat-side layout and keeps every other behaviour of the
 * team-danmu pay-barrage layout. Only createItem changes: it makes the extend-chat PayBarrageItem
 * and passes it the inherited application, roomInfo and spanList.
 */
package com.pridatra.videoliveplatform.pgc.robot.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.PayBarrageItem;

public class RobotPayBarrageLayout extends PGCTeamDanmuPayBarrageLayout {
    /**
     * The three constructors only pass their arguments to the matching base constructors, for
     * creation from code and from XML.
     */
    public RobotPayBarrageLayout(Context context) {
        super(context);
    }

    public RobotPayBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotPayBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected PayBarrageItem createItem(Message m, View parent) {
        // The base item, with the room info and emoji spans held by this layout.
        return new PayBarrageItem(pandaApp, getContext(), m, this, parent, roomInfo, spanList);
    }
}
