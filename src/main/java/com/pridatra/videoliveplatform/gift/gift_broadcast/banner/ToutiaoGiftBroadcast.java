/*
 * Builds the banner for two gift ids: an eleven-frame animated header, sender and receiver names,
 * and an optional gift name. openUrl matches the ids and isDisplayable requires both nicknames.
 * createView inflates and measures the view once and stores it in item with the header, and a tap
 * opens the live room through LiveRoomNavigator with the same arguments as the other gift-id
 * banners.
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

public class ToutiaoGiftBroadcast extends BroadcastBanner {

    public ToutiaoGiftBroadcast(Context context, String lid, GiftBroadcastInfo giftInfo) {
        super(context, lid, giftInfo);
    }

    public static boolean openUrl(String gift_id) {
        // Two ids map here, giftIdFourth and giftIdFifth, and either one returns true; a null
        // gift_id returns false because String.equals rejects null.
        return (GiftBroadcastIdRouter.giftIdFourth.equals(gift_id)||GiftBroadcastIdRouter.giftIdFifth.equals(gift_id));
    }

    @Override
    public boolean isDisplayable() {
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.fromNickName) && !TextUtils.isEmpty(giftInfo.toNickName);
    }

    @Override
    public void createView() {
        if (item == null) {
            View broadcastItem = LayoutInflater.from(context).inflate(R.layout.gift_show_hudong_toutiao, null, false);
            GiftBroadcastAnimationHeader img_head = (GiftBroadcastAnimationHeader) broadcastItem.findViewById(R.id.balloon_head_img);

            // The eleven frames are not consecutive: frames 01, 04, 06 and so on up to 25 are
            // used, and they play in this array order.
            int[] vals = new int[]{R.drawable.toutiao_animation_frame_01, R.drawable.toutiao_animation_frame_04,R.drawable.toutiao_animation_frame_06,
                    R.drawable.toutiao_animation_frame_08,R.drawable.toutiao_animation_frame_11,R.drawable.toutiao_animation_frame_13,
                    R.drawable.toutiao_animation_frame_16,R.drawable.toutiao_animation_frame_18,R.drawable.toutiao_animation_frame_21
                    ,R.drawable.toutiao_animation_frame_23,R.drawable.toutiao_animation_frame_25};
            img_head.setImageList(vals);
            img_head.setDuration(100);

            TextView fromText = (TextView) broadcastItem.findViewById(R.id.balloon_fromUser);
            TextView toText = (TextView) broadcastItem.findViewById(R.id.balloon_toUser);
            fromText.setText(getFromNickName());
            toText.setText(getToNickName());
            // When the gift name is empty, the balloon_giftname view keeps whatever text the
            // layout gives it.
            if (!TextUtils.isEmpty(getGiftName())) {
                TextView giftName = (TextView) broadcastItem.findViewById(R.id.balloon_giftname);
                giftName.setText(getGiftName());
            }

            broadcastItem.measure(0, 0);
            // The measured natural width and the animated header are passed together to
            // BroadcastView.
            item = new BroadcastView(broadcastItem, broadcastItem.getMeasuredWidth(),img_head);
        }
    }


    @Override
    public void onClick() {
        LiveRoomNavigator.startLiveRoom(context, getXid(), getStyleType(), "1", null, 0);
    }
}
