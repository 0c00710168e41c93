/*
 * Chat room layout that acts as the gift view. A PriceStatus update goes to the chat input when
 * one exists, and it can also change the inherited paid-barrage flag.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.pgc.common.contract.GiftContract;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatRoomLayout;

public class PGCChatRoomLayout extends ChatRoomLayout implements GiftContract.GiftView {

    public PGCChatRoomLayout(@NonNull Context context) {
        super(context);
    }

    public PGCChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCChatRoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showGift(PriceStatus pgcTopMessageConfig) {
        // The chat input may be absent, but the status still reaches the barrage check below.
        if (chatInputLayout != null) {
            chatInputLayout.setPgcTopMessageConfig(pgcTopMessageConfig);
        }
        // The paid-barrage flag follows the status only while the room listener reports the ad as
        // visible; otherwise the earlier value stays.
        if (liveRoomListener.isAdVisible()) {
            payBarrageEnabled = pgcTopMessageConfig.isEnabled();
        }
    }
}
