/*
 * Extends the PGC chat room with the team-danmu layout resource. It forwards the team-danmu
 * listener, portrait config and selection to its chat input when that input is a
 * PGCTeamDanmuChatInputLayout. When it is not, these calls are ignored.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;

public class PGCTeamDanmuChatRoomLayout extends PGCChatRoomLayout {

    public PGCTeamDanmuChatRoomLayout(@NonNull Context context) {
        super(context);
    }

    public PGCTeamDanmuChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCTeamDanmuChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_chat_room_pgc_team_danmu;
    }

    public void setTeamDanmuLiveRoomEventListener(PropPanelListener l) {
        // Calls made while chatInputLayout is null or of another type are dropped, not stored for
        // later.
        if (chatInputLayout instanceof PGCTeamDanmuChatInputLayout) {
            ((PGCTeamDanmuChatInputLayout) chatInputLayout).setTeamDanmuLiveRoomEventListener(l);
        }
    }

    public void setTopMessageConfig(PriceListData config) {
        if (chatInputLayout instanceof PGCTeamDanmuChatInputLayout) {
            ((PGCTeamDanmuChatInputLayout) chatInputLayout).setTopMessageConfig(config);
        }
    }

    public void setSelectedIndex(int index) {
        if (chatInputLayout instanceof PGCTeamDanmuChatInputLayout) {
            ((PGCTeamDanmuChatInputLayout) chatInputLayout).setSelectedIndex(index);
        }
    }

    @Override
    protected String getSendTopMsgAvatar(){
        // Avatar for a sent top message: the selected portrait image, which is "" when there is no
        // config or the index is out of range; other input types fall back to the parent's avatar.
        return chatInputLayout instanceof PGCTeamDanmuChatInputLayout ? ((PGCTeamDanmuChatInputLayout) chatInputLayout).getCurrentSelectPortraitImg() : super.getSendTopMsgAvatar();
    }
}
