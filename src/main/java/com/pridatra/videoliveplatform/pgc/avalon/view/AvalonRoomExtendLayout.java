/*
 * Extends the PGC default room extend layout so that its chat area is built as an
 * AvalonChatRoomLayout. It passes three settings through to that chat layout: the selected tab, a
 * prop panel listener, and price list data for top messages. Each setter is a cast-and-forward and
 * keeps no state of its own.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultRoomExtendLayout;
import com.pridatra.videoliveplatform.room.contract.RoomChatHost;

public class AvalonRoomExtendLayout extends PGCDefaultRoomExtendLayout{

    public AvalonRoomExtendLayout(Context context) {
        super(context);
    }

    public AvalonRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvalonRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AvalonRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    @NonNull
    protected RoomChatHost.ChatRoomLayout createChatRoomView() {
        // Overrides the base factory, so chatLayout holds an AvalonChatRoomLayout.
        return new AvalonChatRoomLayout(getContext());
    }

    public void setCurrentTab(int tabPosition){
        // chatLayout is declared as the base type, so each setter checks it first; if it is
        // null or another type, the value is silently dropped.
        if(chatLayout instanceof AvalonChatRoomLayout){
            ((AvalonChatRoomLayout) chatLayout).setCurrentTab(tabPosition);
        }
    }

    /**
     * Uses the same type check as setCurrentTab and hands the listener over as it is, null
     * included.
     */
    public void setTeamDanmuLiveRoomEventListener(PropPanelListener listener){
        if(chatLayout instanceof AvalonChatRoomLayout){
            ((AvalonChatRoomLayout) chatLayout).setTeamDanmuLiveRoomEventListener(listener);
        }
    }

    /**
     * Only the layout is checked, so a null config is forwarded unchanged to the chat layout.
     */
    public void setTopMessageConfig(PriceListData config){
        if(chatLayout instanceof AvalonChatRoomLayout){
            ((AvalonChatRoomLayout) chatLayout).setTopMessageConfig(config);
        }
    }


}
