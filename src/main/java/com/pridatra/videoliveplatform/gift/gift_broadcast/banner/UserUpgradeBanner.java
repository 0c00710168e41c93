/*
 * Builds a banner showing two nicknames and the beforecombo and aftercombo values in the fromLevel
 * and toLevel views, beside a head image from the layout. A click asks to enter the gift's room,
 * and isUpgradeType recognises its type code.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

public class UserUpgradeBanner extends BroadcastBanner {
    public static boolean isUpgradeType(int type) {
        return 9003 == type;
    }

    public UserUpgradeBanner(Context context, String roomId, GiftBroadcastInfo giftInfo) {
        super(context, roomId, giftInfo);
    }

    @Override
    public boolean isDisplayable() {
        // Only a null gift is rejected; empty names or levels are still shown.
        return giftInfo != null;
    }

    @Override
    public void createView() {
        if (item == null) {
            View upgrade_view = LayoutInflater.from(context).inflate(R.layout.gift_show_user_upgrade_item, null, false);
            // The head image is not filled here, so it shows whatever the layout sets.
            ImageView img_head = (ImageView) upgrade_view.findViewById(R.id.upgrade_head_img);

            TextView textFromUser = (TextView) upgrade_view.findViewById(R.id.fromNickName);
            TextView textToUser = (TextView) upgrade_view.findViewById(R.id.toNickName);
            TextView textFromLevel = (TextView) upgrade_view.findViewById(R.id.fromLevel);
            TextView textToLevel = (TextView) upgrade_view.findViewById(R.id.toLevel);

            textFromUser.setText(getFromNickName());
            textToUser.setText(getToNickName());

            // Read from giftInfo directly, so this needs isDisplayable to have been checked first.
            textFromLevel.setText(giftInfo.beforecombo);
            textToLevel.setText(giftInfo.aftercombo);

            // Measured after all four texts are set so the stored width fits them.
            upgrade_view.measure(0, 0);
            item = new BroadcastView(upgrade_view, upgrade_view.getMeasuredWidth(), img_head);
        }
    }

    @Override
    public void onClick() {
        enterRoom(getRoomId());
    }
}
