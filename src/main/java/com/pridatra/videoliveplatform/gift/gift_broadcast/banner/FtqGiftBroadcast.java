/*
 * Builds the banner for one specific gift id: a seven-frame animated header, sender and receiver
 * nicknames, and the combo count drawn into a number layout. openUrl lets callers match a gift id
 * to this banner, and isDisplayable requires both nicknames. createView inflates and measures the
 * view once and stores it in item together with the animated header, and onClick opens the live
 * room through LiveRoomNavigator.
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
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastIdRouter;
import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

public class FtqGiftBroadcast extends BroadcastBanner {

    public FtqGiftBroadcast(Context context, String lid, GiftBroadcastInfo giftInfo) {
        super(context, lid, giftInfo);
    }

    /**
     * True only when gift_id equals GiftBroadcastIdRouter.giftIdThird; String.equals returns false
     * for a null argument, so a null id does not match.
     */
    public static boolean openUrl(String gift_id) {
        return GiftBroadcastIdRouter.giftIdThird.equals(gift_id);
    }

    @Override
    public boolean isDisplayable() {
        // Both nicknames are required because the layout shows them in two separate fields.
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.fromNickName) && !TextUtils.isEmpty(giftInfo.toNickName);
    }

    @Override
    public void createView() {
        if (item == null) {
            View broadcastItem = LayoutInflater.from(context).inflate(R.layout.gift_show_ftq_item, null, false);
            GiftBroadcastAnimationHeader img_head = (GiftBroadcastAnimationHeader) broadcastItem.findViewById(R.id.ftq_head_img);

            // Frames play in array order, 01 through 07; adding a frame means extending this
            // array.
            int[] vals = new int[]{R.drawable.ftq_animation_frame_01, R.drawable.ftq_animation_frame_02,R.drawable.ftq_animation_frame_03,
                                            R.drawable.ftq_animation_frame_04,R.drawable.ftq_animation_frame_05,R.drawable.ftq_animation_frame_06,
                                            R.drawable.ftq_animation_frame_07};
            img_head.setImageList(vals);
            img_head.setDuration(71);
            TextView fromText = (TextView) broadcastItem.findViewById(R.id.fromUser);
            TextView toText = (TextView) broadcastItem.findViewById(R.id.toUser);
            LinearLayout numLayout = (LinearLayout) broadcastItem.findViewById(R.id.ftq_num_layout);
            fromText.setText(getFromNickName());
            toText.setText(getToNickName());
            // The combo count goes through the inherited showNumbers helper into numLayout rather
            // than into a plain TextView.
            showNumbers(numLayout, getUsercombo());

            broadcastItem.measure(0, 0);
            // The header is passed as the third argument so it travels with the view, unlike
            // XingyanGiftBroadcast, which builds its BroadcastView without one.
            item = new BroadcastView(broadcastItem, broadcastItem.getMeasuredWidth(), img_head);
        }
    }

    @Override
    public void onClick() {
        LiveRoomNavigator.startLiveRoom(context, getXid(), getStyleType(), "1", null, 0);
    }

}
