/*
 * Builds the balloon-style banner for the gift id giftIdSecond: a thirteen-frame animated header,
 * sender and receiver names, and an optional gift name. It uses the same balloon_* view IDs as
 * ToutiaoGiftBroadcast but inflates its own layout. isDisplayable needs both nicknames, createView
 * builds and measures the view once and keeps it with the header in item, and onClick opens the
 * live room via LiveRoomNavigator.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastAnimationHeader;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastIdRouter;
import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

public class XingyanBalloonGiftBroadcast extends BroadcastBanner {

    public XingyanBalloonGiftBroadcast(Context context, String lid, GiftBroadcastInfo giftInfo) {
        super(context, lid, giftInfo);
    }

    public static boolean openUrl(String gift_id) {
        // True only for giftIdSecond; a null gift_id yields false because String.equals returns
        // false for null.
        return GiftBroadcastIdRouter.giftIdSecond.equals(gift_id);
    }

    @Override
    public boolean isDisplayable() {
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.fromNickName) && !TextUtils.isEmpty(giftInfo.toNickName);
    }

    @Override
    public void createView() {
        if (item == null) {
            View broadcastItem = LayoutInflater.from(context).inflate(R.layout.gift_show_xingyan_balloon, null, false);
            GiftBroadcastAnimationHeader img_head = (GiftBroadcastAnimationHeader) broadcastItem.findViewById(R.id.balloon_head_img);

            // Thirteen consecutive frames, 01 to 13, played in array order.
            int[] vals = new int[]{R.drawable.balloon_animation_frame_01, R.drawable.balloon_animation_frame_02,R.drawable.balloon_animation_frame_03,
                    R.drawable.balloon_animation_frame_04,R.drawable.balloon_animation_frame_05,R.drawable.balloon_animation_frame_06,
                    R.drawable.balloon_animation_frame_07, R.drawable.balloon_animation_frame_08, R.drawable.balloon_animation_frame_09,
                    R.drawable.balloon_animation_frame_10, R.drawable.balloon_animation_frame_11, R.drawable.balloon_animation_frame_12,
                    R.drawable.balloon_animation_frame_13};
            img_head.setImageList(vals);
            img_head.setDuration(100);

            TextView fromText = (TextView) broadcastItem.findViewById(R.id.balloon_fromUser);
            TextView toText = (TextView) broadcastItem.findViewById(R.id.balloon_toUser);
            fromText.setText(getFromNickName());
            toText.setText(getToNickName());
            // The gift name is optional because isDisplayable does not require it; an empty name
            // leaves the layout's own text in place.
            if (!TextUtils.isEmpty(getGiftName())) {
                TextView giftName = (TextView) broadcastItem.findViewById(R.id.balloon_giftname);
                giftName.setText(getGiftName());
            }

            broadcastItem.measure(0, 0);
            // measure(0, 0) gives the unconstrained natural width, which is stored in item with
            // the header.
            item = new BroadcastView(broadcastItem, broadcastItem.getMeasuredWidth(), img_head);
        }
    }


    @Override
    public void onClick() {
        LiveRoomNavigator.startLiveRoom(context, getXid(), getStyleType(), "1", null, 0);
    }

}
