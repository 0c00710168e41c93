package com.pridatra.videoliveplatform.pgc.avalon.view.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.view.paybarrage.PGCTeamDanmuPayBarrageLayout;
import com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage.ChatPayBarrageItem;

/**
 * Chat-side pay barrage for the Avalon room. Only the item type differs from the parent.
 */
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
    protected ChatPayBarrageItem createPayBarrageItem(Message message, View nextView) {
        // Each message gets its own PayBarrageItem, given the following view, eventListener and
        // teamConfig.
        return new PayBarrageItem(application, getContext(), message, this, nextView, eventListener, teamConfig);
    }
}
