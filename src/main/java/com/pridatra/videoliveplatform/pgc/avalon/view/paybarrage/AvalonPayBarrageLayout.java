/*
 * Pay barrage list for Avalon chat. It keeps the PGC team danmu behavior and overrides only item
 * creation, using the chat-package PayBarrageItem. Unlike the player layer's item, that item also
 * receives the app object and the room info held by this layout, together with its span list.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.PayBarrageItem;

public class AvalonPayBarrageLayout extends PGCTeamDanmuPayBarrageLayout {
    public AvalonPayBarrageLayout(Context context) {
        super(context);
    }

    public AvalonPayBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvalonPayBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected PayBarrageItem createItem(Message message, View nextView) {
        // The base item, with the room info and emoji spans held by this layout.
        return new PayBarrageItem(pandaApp, getContext(), message, this, nextView, roomInfo, spanList);
    }
}
