/*
 * An abstract chat-area layout for team danmu paid barrages, built on the chat extend
 * PayBarrageLayout rather than the player layer. It inflates a team-danmu item layout for each
 * entry and leaves createItem abstract, so concrete subclasses turn each Message into an item on
 * that view.
 */
package com.pridatra.videoliveplatform.pgc.common.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.PayBarrageItem;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.PayBarrageLayout;

/**
 * Pgc通用的战队弹幕
 */

public abstract class PGCTeamDanmuPayBarrageLayout extends PayBarrageLayout {

    public PGCTeamDanmuPayBarrageLayout(Context context) {
        super(context);
    }

    public PGCTeamDanmuPayBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCTeamDanmuPayBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createItemView() {
        // No parent is passed, so the caller that adds the view gives it layout params; the root
        // of this layout must be a LinearLayout for the cast.
        LinearLayout newView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_pay_barrage_pgc_team_danmu_item, null);
        return newView;
    }

    @Override
    protected abstract PayBarrageItem createItem(final Message message, View view);
}
