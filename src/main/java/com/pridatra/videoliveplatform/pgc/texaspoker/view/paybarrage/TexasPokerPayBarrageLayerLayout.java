package com.pridatra.videoliveplatform.pgc.texaspoker.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayerLayout;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PlayerPayBarrageItem;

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
     * Only swaps in the Texas poker player item; the parent layout, source view and
     * barrageListener are passed through unchanged from the team danmu base.
     */
    @Override
    protected PlayerPayBarrageItem createBarrageItem(Message msg, View v) {
        return new TexasPokerPlayerPayBarrageItem(getContext(), msg, this, v, barrageListener);
    }

}
