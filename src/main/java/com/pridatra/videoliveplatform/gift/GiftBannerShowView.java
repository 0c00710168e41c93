/*
 * A header layout for gift broadcasts whose only behaviour is passing a room id on to a
 * GiftBroadcastView.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Description: 送礼广播头部
 */
public class GiftBannerShowView extends LinearLayout {
    /**
     * Holds whichever context the constructor received.
     */
    private Context context;
    private GiftBroadcastView broadcastView;

    public GiftBannerShowView(Context context) {
        super(context);
        this.context = context;
    }

    public GiftBannerShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GiftBannerShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * If broadcastView is null the id is dropped, not kept for later.
     */
    public void setRoomId(String roomid) {
        if (broadcastView != null) {
            broadcastView.setRoomId(roomid);
        }
    }


}
