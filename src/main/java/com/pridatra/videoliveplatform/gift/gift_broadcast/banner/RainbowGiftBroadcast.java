/*
 * Builds the banner for type code 3309: a seven-frame animated header, sender and receiver names,
 * and the combo count shown as plain text. isDisplayable requires both nicknames. createView
 * inflates and measures the view once and keeps it in item along with the header, and a tap enters
 * the room returned by getRoomId.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastAnimationHeader;
import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

public class RainbowGiftBroadcast extends BroadcastBanner {

    public RainbowGiftBroadcast(Context context, String lid, GiftBroadcastInfo giftInfo) {
        super(context, lid, giftInfo);
    }

    public static boolean isRainbowType(int type) {
        // Only 3309 matches; every other type code returns false.
        return 3309 == type;
    }

    @Override
    public boolean isDisplayable() {
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.fromNickName) && !TextUtils.isEmpty(giftInfo.toNickName);
    }

    @Override
    public void createView() {
        if (item == null) {
            View broadcastItem = LayoutInflater.from(context).inflate(R.layout.gift_show_rainbow_item, null, false);
            GiftBroadcastAnimationHeader img_head = (GiftBroadcastAnimationHeader) broadcastItem.findViewById(R.id.rainbow_head_img);

            int[] vals = new int[]{R.drawable.rainbow_animation_frame_01, R.drawable.rainbow_animation_frame_02,R.drawable.rainbow_animation_frame_03,
                                R.drawable.rainbow_animation_frame_04,R.drawable.rainbow_animation_frame_05,R.drawable.rainbow_animation_frame_06,
                                R.drawable.rainbow_animation_frame_07};
            img_head.setImageList(vals);
            // Passes 100 to setDuration, against 71 in FtqGiftBroadcast and 142 in
            // Room307GiftBroadcast, all of which use seven frames.
            img_head.setDuration(100);

            TextView fromText = (TextView) broadcastItem.findViewById(R.id.fromUser);
            TextView toText = (TextView) broadcastItem.findViewById(R.id.toUser);
            TextView userCombo = (TextView) broadcastItem.findViewById(R.id.userCombo);
            fromText.setText(getFromNickName());
            toText.setText(getToNickName());
            // Unlike FtqGiftBroadcast, the combo count is set as text on a single TextView rather
            // than through showNumbers.
            userCombo.setText(getUsercombo());

            broadcastItem.measure(0, 0);
            item = new BroadcastView(broadcastItem, broadcastItem.getMeasuredWidth(), img_head);
        }
    }

    @Override
    public void onClick() {
        // Enters the room through the inherited enterRoom rather than LiveRoomNavigator, which the
        // gift-id banners use.
        enterRoom(getRoomId());
    }

}
