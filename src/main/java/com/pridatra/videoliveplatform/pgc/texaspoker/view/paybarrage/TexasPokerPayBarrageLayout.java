package com.pridatra.videoliveplatform.pgc.texaspoker.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.ChatPayBarrageItem;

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
     * Builds the Texas poker chat item, styling and sizing it from the base layout's itemStyle and
     * itemHeight like the other chat barrage items.
     */
    @Override
    protected ChatPayBarrageItem createBarrageItem(Message msg, View v) {
        return new TexasPokerChatPayBarrageItem(itemStyle, getContext(), msg, this, v, barrageListener, itemHeight);
    }
}
