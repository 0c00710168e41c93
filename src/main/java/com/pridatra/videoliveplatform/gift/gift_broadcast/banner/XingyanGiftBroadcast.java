/*
 * Builds the plain banner for giftIdFirst: sender and receiver nicknames in a static layout with
 * no animated header. isDisplayable requires both names, createView builds and measures the view
 * once into item, and a tap opens the live room through LiveRoomNavigator.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastIdRouter;
import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

public class XingyanGiftBroadcast extends BroadcastBanner {

    public XingyanGiftBroadcast(Context context, String lid, GiftBroadcastInfo giftInfo) {
        super(context, lid, giftInfo);
    }

    public static boolean openUrl(String gift_id) {
        // True only when gift_id equals giftIdFirst; a null id returns false.
        return GiftBroadcastIdRouter.giftIdFirst.equals(gift_id);
    }

    @Override
    public boolean isDisplayable() {
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.fromNickName) && !TextUtils.isEmpty(giftInfo.toNickName);
    }

    @Override
    public void createView() {
        if (item == null) {
            View broadcastItem = LayoutInflater.from(context).inflate(R.layout.gift_show_xingyan_item, null, false);

            TextView fromText = (TextView) broadcastItem.findViewById(R.id.fromUser);
            TextView toText = (TextView) broadcastItem.findViewById(R.id.toUser);
            fromText.setText(getFromNickName());
            toText.setText(getToNickName());

            broadcastItem.measure(0, 0);
            // Uses the two-argument BroadcastView because there is no header; the width comes from
            // the unconstrained measure(0, 0).
            item = new BroadcastView(broadcastItem, broadcastItem.getMeasuredWidth());
        }
    }


    @Override
    public void onClick() {
        LiveRoomNavigator.startLiveRoom(context, getXid(), getStyleType(), "1", null, 0);

    }

}
