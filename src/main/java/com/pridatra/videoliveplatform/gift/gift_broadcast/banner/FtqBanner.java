/*
 * Builds a banner for a gift record that names both a sender and a receiver. It shows an animated
 * head, both nicknames and the combo count as digit images. A click asks to enter the room in the
 * gift data, and isFtqType recognises its type code.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastAnimationHeader;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

public class FtqBanner extends BroadcastBanner {
    public static boolean isFtqType(int type) {
        return 311 == type;
    }

    public FtqBanner(Context context, String roomId, GiftBroadcastInfo giftInfo) {
        super(context, roomId, giftInfo);
    }

    @Override
    public boolean isDisplayable() {
        // Both nicknames must be non-empty, so a record missing either is not shown.
        return (giftInfo != null && !TextUtils.isEmpty(giftInfo.fromNickName) && !TextUtils.isEmpty(giftInfo.toNickName));
    }

    @Override
    public void createView() {
        // Built once; repeat calls keep the first view.
        if (item == null) {
            View ftq_view = LayoutInflater.from(context).inflate(R.layout.gift_show_ftq_item, null, false);
            GiftBroadcastAnimationHeader img_head = (GiftBroadcastAnimationHeader) ftq_view.findViewById(R.id.ftq_head_img);
            img_head.setImageList(new int[]{R.drawable.ftq_animation_frame_01, R.drawable.ftq_animation_frame_02,
                    R.drawable.ftq_animation_frame_03, R.drawable.ftq_animation_frame_04,
                    R.drawable.ftq_animation_frame_05, R.drawable.ftq_animation_frame_06,
                    R.drawable.ftq_animation_frame_07});
            // Seven frame drawables with a duration value of 71.
            img_head.setDuration(71);

            TextView textFromUser = (TextView) ftq_view.findViewById(R.id.fromUser);
            TextView textToUser = (TextView) ftq_view.findViewById(R.id.toUser);
            LinearLayout numLayout = (LinearLayout) ftq_view.findViewById(R.id.ftq_num_layout);

            textFromUser.setText(getFromNickName());
            textToUser.setText(getToNickName());

            // Digits are added before measuring so the stored width includes them.
            showNumbers(numLayout, getUsercombo());
            ftq_view.measure(0, 0);
            item = new BroadcastView(ftq_view, ftq_view.getMeasuredWidth(), img_head);
        }
    }

    @Override
    public void onClick() {
        // Does nothing when the gift's room is empty or is the room open now.
        enterRoom(getRoomId());
    }
}
