/*
 * Boxing variant of the PGC chat room. It supplies its own layout and chat adapter, and forwards
 * team selection, the boxing room listener and the top-message config to its chat input when that
 * input is a BoxingChatInputLayout. The avatar sent with a top message is the selected team
 * portrait from that input, or the base class's avatar when the input is of another type.
 */
package com.pridatra.videoliveplatform.pgc.boxing.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.adapter.ChatAdapter;
import com.pridatra.videoliveplatform.pgc.boxing.model.bean.BoxingTopMessageConfig;
import com.pridatra.videoliveplatform.pgc.common.view.PGCChatRoomLayout;

public class BoxingChatRoomLayout extends PGCChatRoomLayout{

    public BoxingChatRoomLayout(@NonNull Context context) {
        super(context);
    }

    public BoxingChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxingChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId()
    {
        return com.pridatra.videoliveplatform.R.layout.room_layout_chat_room_boxing;
    }

    public void setSelectIndex(int selectIndex) {
        if(this.chatInputLayout instanceof BoxingChatInputLayout) {
            ((BoxingChatInputLayout)this.chatInputLayout).setSelectIndex(selectIndex);
        }
    }

    public void setBoxingLiveRoomEventListener(BoxingLiveRoomLayout.BoxingLiveRoomListener listener) {
        if(this.chatInputLayout instanceof BoxingChatInputLayout) {
            ((BoxingChatInputLayout)this.chatInputLayout).setBoxingLiveRoomEventListener(listener);
        }
    }

    public void setTopMessageConfig(BoxingTopMessageConfig topMessageConfig) {
        if(this.chatInputLayout != null && this.chatInputLayout instanceof BoxingChatInputLayout) {
            ((BoxingChatInputLayout)this.chatInputLayout).setTopMessageConfig(topMessageConfig);
        }
        // topMessageOpen follows the config only when the room config enables top messages;
        // otherwise it keeps its current value.
        if (this.roomConfig.isTopMessageEnabled()) {
        	this.topMessageOpen = topMessageConfig.isOpen();
        }
    }

    @Override
    protected String getSendTopMsgAvatar() {
        return this.chatInputLayout instanceof BoxingChatInputLayout ? ((BoxingChatInputLayout)this.chatInputLayout).getCurrentSelectPortraitImg() : super.getSendTopMsgAvatar();
    }
    
    @Override
    protected ChatAdapter createChatAdapter(Context context, int topPadding) {
    	// Room messages are shown through a BoxingChatAdapter with the given top padding.
    	return new BoxingChatAdapter(context, topPadding);
    }

}
