/*
 * Texas poker pay-barrage layer that keeps all of PGCTeamDanmuPayBarrageLayerLayout's behaviour
 * and changes only how an item is built, so each message and its view become a PayBarrageItem
 * bound to this layer.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayerLayout;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PayBarrageItem;

public class TexasPokerPayBarrageLayerLayout extends PGCTeamDanmuPayBarrageLayerLayout {
    public TexasPokerPayBarrageLayerLayout(Context context) {
        super(context);
    }

    public TexasPokerPayBarrageLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TexasPokerPayBarrageLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the PayBarrageItem from the room.view.player.paybarrage package, which takes no app
     * or room info arguments, unlike the chat-area variant.
     */
    @Override
    protected PayBarrageItem createItem(Message msg, View v) {
        // The base layer item, with the emoji spans held by this layer.
        return new PayBarrageItem(getContext(), msg, this, v, itemSpans);
    }

}
