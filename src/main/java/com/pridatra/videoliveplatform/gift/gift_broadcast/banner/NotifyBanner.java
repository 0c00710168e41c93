/*
 * Builds a notice banner: an icon loaded from giftInfo.m_icon beside the text in
 * giftInfo.customMsg, shown only when both are present. A click sends the viewer to the gift's
 * room through EnterRoomReceiver with an extra "roomrbi" flag. It then reports a click event
 * through the app's statistic service.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.receiver.EnterRoomReceiver;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class NotifyBanner extends BroadcastBanner {
    public NotifyBanner(Context context, String roomId, GiftBroadcastInfo giftInfo) {
        super(context, roomId, giftInfo);
    }

    @Override
    public boolean isDisplayable() {
        // Icon url and message must both be non-empty; nicknames are not checked.
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.m_icon) && !TextUtils.isEmpty(giftInfo.customMsg);
    }

    @Override
    public void createView() {
        if (item == null) {
            View broadcast_nofity_view = LayoutInflater.from(context).inflate(R.layout.layout_broadcast_notify_item, null, false);
            final ImageView img_head = (ImageView) broadcast_nofity_view.findViewById(R.id.iv_broadcast_head);
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageHelper.loadImage(img_head, R.drawable.ftq_animation_frame_01,
                            R.drawable.ftq_animation_frame_01, giftInfo.m_icon, false);
                }
            });
            TextView tv_notify = (TextView) broadcast_nofity_view.findViewById(R.id.tv_broadcast_notify);
            tv_notify.setText(giftInfo.customMsg);
            // When createView runs off the UI thread, the posted image load may not have run yet
            // when this measures.
            broadcast_nofity_view.measure(0, 0);
            item = new BroadcastView(broadcast_nofity_view, broadcast_nofity_view.getMeasuredWidth(), img_head);
        }
    }

    @Override
    public void onClick() {
        // Same checks as enterRoom: ignore double clicks, an empty gift room or the current room.
        if (LiveRoomNavigator.isDoubleClick()) {
            return;
        }
        String room_id = getRoomId();
        if (TextUtils.isEmpty(room_id) || room_id.equalsIgnoreCase(roomId)) {
            return;
        }
        // The event is reported after the request is sent and carries the current roomId, not the
        // target. It assumes the application object is an AppServices.
        enterRoomWithRbi(context, room_id);
        ((AppServices)context.getApplicationContext()).getStatisticService().reportEvent((AppServices)context.getApplicationContext(), roomId, RbiCode.DROPBOX_GIFT_CLICK, "");
    }

    private void enterRoomWithRbi(Context context, String _roomid) {
        Intent intent = new Intent();
        intent.setClass(context, EnterRoomReceiver.class);
        intent.setAction("room");
        intent.putExtra("idRoom", _roomid);
        Bundle bundle = new Bundle();
        // The "roomrbi" flag set to true separates this request from the plain one sent by
        // enterRoom.
        bundle.putBoolean("roomrbi",true);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isNotifyType(int type) {
        return 2001 == type;
    }
}
