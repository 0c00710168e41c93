package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultRoomExtendLayout;
import com.pridatra.videoliveplatform.room.contract.RoomChatHost;

/**
 * Room extend layout whose chat view is an AvalonChatRoomLayout; the setters below pass their
 * values on to it.
 */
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
        // Overrides the base factory, so chatRoomLayout holds an AvalonChatRoomLayout.
        return new AvalonChatRoomLayout(getContext());
    }

    public void setCurrentTab(int tabPosition){
        // chatRoomLayout is declared as the base type, so each setter checks it first; if it is
        // null or another type, the value is silently dropped.
        if(chatRoomLayout instanceof AvalonChatRoomLayout){
            ((AvalonChatRoomLayout) chatRoomLayout).setCurrentTab(tabPosition);
        }
    }

    public void setTeamDanmuLiveRoomEventListener(PropPanelListener listener){
        if(chatRoomLayout instanceof AvalonChatRoomLayout){
            ((AvalonChatRoomLayout) chatRoomLayout).setTeamDanmuLiveRoomEventListener(listener);
        }
    }

    public void setTopMessageConfig(PriceListData config){
        if(chatRoomLayout instanceof AvalonChatRoomLayout){
            ((AvalonChatRoomLayout) chatRoomLayout).setTopMessageConfig(config);
        }
    }


}
