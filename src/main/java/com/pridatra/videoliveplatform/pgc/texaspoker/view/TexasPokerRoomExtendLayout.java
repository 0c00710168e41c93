/*
 * Room extend layout for Texas Poker that builds a TexasPokerChatRoomLayout as its chat layout and
 * forwards tab selection, the team danmu listener and top message config to it. Each forward
 * checks chatLayout's type, so the calls do nothing while the chat layout is of another type or
 * not yet created.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultRoomExtendLayout;
import com.pridatra.videoliveplatform.room.contract.RoomChatHost;

/**
 * 德州扑克房间扩展布局
 */

public class TexasPokerRoomExtendLayout extends PGCDefaultRoomExtendLayout {
    public TexasPokerRoomExtendLayout(Context context) {
        super(context);
    }

    public TexasPokerRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TexasPokerRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TexasPokerRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @NonNull
    @Override
    protected RoomChatHost.ChatLayoutHolder createChatLayout() {
        // Supplies the chat layout that each forwarding method below expects, built with the
        // view's own context.
        return new TexasPokerChatRoomLayout(getContext());
    }

    /**
     * Called from the room listener's onTabSwitch so the chat tabs follow a switch made in the
     * player.
     */
    public void selectTab(int index) {
        if (chatLayout instanceof TexasPokerChatRoomLayout) {
            ((TexasPokerChatRoomLayout) chatLayout).setSelectedIndex(index);
        }
    }

    public void setTeamDanmuLiveRoomEventListener(PropPanelListener listener) {
        if (chatLayout instanceof TexasPokerChatRoomLayout) {
            ((TexasPokerChatRoomLayout) chatLayout).setTeamDanmuLiveRoomEventListener(listener);
        }
    }

    public void onTopMessageConfig(PriceListData topMessageConfig) {
        if (chatLayout instanceof TexasPokerChatRoomLayout) {
            ((TexasPokerChatRoomLayout) chatLayout).setTopMessageConfig(topMessageConfig);
        }
    }
}
