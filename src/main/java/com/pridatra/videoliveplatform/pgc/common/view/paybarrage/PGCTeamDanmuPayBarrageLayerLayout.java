/*
 * An abstract layer layout for team danmu paid barrages built on the player's
 * PayBarrageLayerLayout. It supplies each item view by inflating a team-danmu item layout and
 * leaves createItem abstract, so every concrete subclass decides how a Message is bound onto that
 * view.
 */
package com.pridatra.videoliveplatform.pgc.common.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PayBarrageItem;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PayBarrageLayerLayout;

/**
 * Pgc通用的战队弹幕Layer-Layout
 */

public abstract class PGCTeamDanmuPayBarrageLayerLayout extends PayBarrageLayerLayout {

    public PGCTeamDanmuPayBarrageLayerLayout(Context context) {
        super(context);
    }

    public PGCTeamDanmuPayBarrageLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCTeamDanmuPayBarrageLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createItemView() {
        // Inflated without a parent, so layout params come from whatever adds the view; the cast
        // requires the layout's root to be a LinearLayout.
        LinearLayout newView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_pay_barrage_layer_pgc_team_danmu_item, null);
        return newView;
    }

    /**
     * Declared abstract again so that each concrete subclass must build its own item.
     */
    @Override
    protected abstract PayBarrageItem createItem(final Message message, View view);
}
