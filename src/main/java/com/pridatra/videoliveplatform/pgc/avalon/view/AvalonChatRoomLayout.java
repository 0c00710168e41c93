/*
 * Team danmu chat room for the Avalon room; it changes only the layout resource, so all chat
 * behavior comes from PGCTeamDanmuChatRoomLayout.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCTeamDanmuChatRoomLayout;

public class AvalonChatRoomLayout extends PGCTeamDanmuChatRoomLayout {
    public AvalonChatRoomLayout(@NonNull Context context) {
        super(context);
    }

    public AvalonChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AvalonChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_chat_room_avalon;
    }
}
