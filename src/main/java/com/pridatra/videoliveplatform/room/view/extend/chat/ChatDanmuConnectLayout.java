/*
 * Chat-room variant of the danmu connection view that handles a tap on the connect-failed view
 * itself and passes every other click to the parent class.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.DanmuConnectLayout;

public class ChatDanmuConnectLayout extends DanmuConnectLayout {
    private ChatRoomEventListener chatRoomListener;

    public ChatDanmuConnectLayout(Context context) {
        super(context);
    }

    public ChatDanmuConnectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // On this tap the listener, if one is set, gets onUnreadChanged(6), and then child 1 is
        // displayed.
        if( id == R.id.tv_connect_failed){ //弹幕服务器断开了
            if (chatRoomListener != null) {
                chatRoomListener.onUnreadChanged(6);
            }
            setDisplayedChild(1);
        }else {
            super.onClick(view);
        }
    }

    /**
     * Null is accepted and turns off the notification.
     */
    public void setChatRoomEventListener(ChatRoomEventListener listener) {
        chatRoomListener = listener;
    }
}
