/*
 * Builds the banner for type code 1291, which names only the sender: a seven-frame animated
 * header, the sender's nickname and the combo count drawn by showNumbers. isDisplayable needs only
 * the sender name. createView builds and measures the view once and stores it with the header in
 * item, and a tap enters the room returned by getRoomId.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastAnimationHeader;
import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

public class Room307GiftBroadcast extends BroadcastBanner {

    public Room307GiftBroadcast(Context context, String lid, GiftBroadcastInfo giftInfo) {
        super(context, lid, giftInfo);
    }

    public static boolean isRoom307Type(int type) {
        // Only 1291 matches; any other type code returns false.
        return 1291 == type;
    }

    @Override
    public boolean isDisplayable() {
        // The receiver name is not checked because this layout has no field for it.
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.fromNickName);
    }

    @Override
    public void createView() {
        if (item == null) {
            View broadcastItem = LayoutInflater.from(context).inflate(R.layout.gift_show_room307_item, null, false);
            GiftBroadcastAnimationHeader img_head = (GiftBroadcastAnimationHeader) broadcastItem.findViewById(R.id.room307_head_img);

            int[] vals = new int[]{R.drawable.room307_animation_frame_01, R.drawable.room307_animation_frame_02,R.drawable.room307_animation_frame_03,
                    R.drawable.room307_animation_frame_04,R.drawable.room307_animation_frame_05,R.drawable.room307_animation_frame_06,
                    R.drawable.room307_animation_frame_07};
            img_head.setImageList(vals);
            img_head.setDuration(142);
            TextView fromText = (TextView) broadcastItem.findViewById(R.id.fromUser);
            fromText.setText(getFromNickName());
            LinearLayout numLayout = (LinearLayout) broadcastItem.findViewById(R.id.room307_num_layout);
            // The combo count is laid out by the inherited showNumbers into room307_num_layout
            // rather than set as plain text.
            showNumbers(numLayout, getUsercombo());

            broadcastItem.measure(0, 0);
            // Width comes from measure(0, 0), the unconstrained natural width of the inflated
            // banner.
            item = new BroadcastView(broadcastItem, broadcastItem.getMeasuredWidth(), img_head);
        }
    }

    @Override
    public void onClick() {
        enterRoom(getRoomId());
    }

}
