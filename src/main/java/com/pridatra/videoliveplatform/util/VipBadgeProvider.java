/*
 * Supplies VIP badge bitmaps from HeroIconCache, keyed by level and by the category string as
 * normalized by VipCateResolver.
 */
package com.pridatra.videoliveplatform.util;

import android.graphics.Bitmap;

import tv.panda.account.avatar.HeroIconCache;
import tv.panda.account.util.VipCateResolver;
import tv.panda.videoliveplatform.api.BitmapProvider;

public class VipBadgeProvider implements BitmapProvider {

    @Override
    public Bitmap getBitmap(int vipLevel, String vipCate) {
        return HeroIconCache.getHeroIcon(vipLevel, VipCateResolver.resolveCate(vipCate));
    }

}
