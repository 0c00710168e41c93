/*
 * Looks up the current package goods image for giftInfo.giftid and lets GiftBannerHelper bind it,
 * with the gift data, into the common gift banner layout. A click applies the gift's jumpType and
 * jumpValue through handleJump.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.banner;

import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.giftdisplay.GiftBannerHelper;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsImageInfo;
import tv.panda.videoliveplatform.AppServices;

public class PackageGiftBanner extends BroadcastBanner {
    public static boolean isPackageType(int type) {
        return 3303 == type;
    }

    public PackageGiftBanner(Context context, String roomId, GiftBroadcastInfo giftInfo) {
        super(context, roomId, giftInfo);
    }

    @Override
    public boolean isDisplayable() {
        return giftInfo != null;
    }

    @Override
    public void createView() {
        if (item == null) {
            // A lookup miss or an invalid streamer image leaves item null, so callers must check
            // getItem for null.
            PackageGoodsImageInfo.PackageGoodsImage imageInfo = PackageGoodsImageInfo.getCurrentImageInfo(giftInfo.giftid);
            if (imageInfo != null && imageInfo.streamer.isValid()) {
                View pkg_gift_view = LayoutInflater.from(context).inflate(R.layout.layout_common_gift_banner, null, false);
                // The casts need an Activity context whose application is an AppServices.
                GiftBannerHelper.bindGiftBanner(((AppServices) context.getApplicationContext()), (Activity) context, imageInfo, giftInfo, pkg_gift_view);
                pkg_gift_view.measure(0, 0);
                item = new BroadcastView(pkg_gift_view, pkg_gift_view.getMeasuredWidth());
            }
        }
    }

    @Override
    public void onClick() {
        // Passes the gift's room id, not the current one, so handleJump can skip jumps into the
        // room already open.
        handleJump(getRoomId());
    }

}
