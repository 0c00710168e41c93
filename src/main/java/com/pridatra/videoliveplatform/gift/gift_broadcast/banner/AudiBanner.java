/*
 * Builds a banner for one particular gift id that needs only a sender nickname. It inflates a
 * layout with an animated head, the sender name and the combo count drawn as digit images. A click
 * asks to enter the room carried in the gift data.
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

public class AudiBanner extends BroadcastBanner {

    public static boolean isAudiGift(String gid) {
        // True only for an exact match with the one hard-coded id; a null gid gives false because
        // equals is called on the literal.
        return "5bfe0313d3f3a9517a432e60".equals(gid);
    }

    public AudiBanner(Context context, String roomId, GiftBroadcastInfo giftInfo) {
        super(context, roomId, giftInfo);
    }

    @Override
    public boolean isDisplayable() {
        return giftInfo != null && !TextUtils.isEmpty(giftInfo.fromNickName);
    }

    @Override
    public void createView() {
        // The guard builds the view once; later calls keep the first BroadcastView.
        if (item == null) {
            View audi_view = LayoutInflater.from(context).inflate(R.layout.gift_show_room_audi_item, null, false);
            GiftBroadcastAnimationHeader img_head = (GiftBroadcastAnimationHeader)audi_view.findViewById(R.id.room_head_img);
            img_head.setImageList(new int[]{R.drawable.audi_animation_frame_01, R.drawable.audi_animation_frame_02,
                    R.drawable.audi_animation_frame_03, R.drawable.audi_animation_frame_04,
                    R.drawable.audi_animation_frame_05, R.drawable.audi_animation_frame_06,
                    R.drawable.audi_animation_frame_07});
            img_head.setDuration(160);

            TextView textFromUser = (TextView) audi_view.findViewById(R.id.fromUser);
            textFromUser.setText(getFromNickName());

            LinearLayout numLayout = (LinearLayout) audi_view.findViewById(R.id.room_num_layout);
            // An empty, zero, negative or unparsable combo leaves the layout without digits.
            showNumbers(numLayout, getUsercombo());

            // A zero measure spec is UNSPECIFIED, so the view takes its natural size, and that
            // width is stored for the display.
            audi_view.measure(0, 0);
            item = new BroadcastView(audi_view, audi_view.getMeasuredWidth(), img_head);
        }
    }

    @Override
    public void onClick() {
        enterRoom(getRoomId());
    }
}
