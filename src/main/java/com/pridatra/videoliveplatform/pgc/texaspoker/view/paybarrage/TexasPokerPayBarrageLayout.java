/*
 * Texas poker pay-barrage layout for the extended chat area that inherits
 * PGCTeamDanmuPayBarrageLayout and overrides only how an item is built.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.PayBarrageItem;

public class TexasPokerPayBarrageLayout extends PGCTeamDanmuPayBarrageLayout {
    public TexasPokerPayBarrageLayout(Context context) {
        super(context);
    }

    public TexasPokerPayBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TexasPokerPayBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the chat-package PayBarrageItem, which unlike the layer variant also takes the
     * inherited pandaApp and roomInfo fields, so each item is built with this layout's current
     * references to them.
     */
    @Override
    protected PayBarrageItem createItem(Message msg, View v) {
        // The base item, with the room info and emoji spans held by this layout.
        return new PayBarrageItem(pandaApp, getContext(), msg, this, v, roomInfo, spanList);
    }
}
