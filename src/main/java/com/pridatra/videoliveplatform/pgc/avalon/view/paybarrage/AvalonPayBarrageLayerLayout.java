/*
 * Pay barrage layer for Avalon rooms. It keeps the PGC team danmu layer's behavior and overrides
 * only how each barrage item is built, using the player-package PayBarrageItem. That item takes
 * this layer, the following view and the layer's emoji spans, but not the app or room info.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayerLayout;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PayBarrageItem;

public class AvalonPayBarrageLayerLayout extends PGCTeamDanmuPayBarrageLayerLayout {
    public AvalonPayBarrageLayerLayout(Context context) {
        super(context);
    }

    public AvalonPayBarrageLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvalonPayBarrageLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected PayBarrageItem createItem(Message message, View nextView) {
        // The base layer item, with the emoji spans held by this layer.
        return new PayBarrageItem(getContext(), message, this, nextView, itemSpans);
    }

}
