/*
 * A chat room layout for the Texas Poker live room that keeps the team danmu chat behaviour of its
 * parent and changes only the layout resource it inflates. TexasPokerRoomExtendLayout creates it
 * as its chat layout.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCTeamDanmuChatRoomLayout;

/**
 * 德州扑克直播间聊天布局
 */
public class TexasPokerChatRoomLayout extends PGCTeamDanmuChatRoomLayout {
    public TexasPokerChatRoomLayout(@NonNull Context context) {
        super(context);
    }

    public TexasPokerChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TexasPokerChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_chat_room_texaspoker;
    }

}
