/*
 * Turns a gift broadcast message into the banner that shows it, chosen from info.dataType. create
 * tests the type predicates in a fixed order and returns the first match, so that order decides
 * which banner wins when a type passes more than one test. Type 334 is handed to
 * GiftBroadcastIdRouter, which picks by gift id. A null info, a type no test accepts, or a 2021
 * gift that AudiBanner.isAudiGift rejects all give null, which callers must handle.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast;

import android.content.Context;

import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.AudiBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.BroadcastBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.PackageGiftBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.PackageEffectBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.PkBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.UserUpgradeBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.NotifyBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.FtqBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.RainbowGiftBroadcast;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.Room307GiftBroadcast;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.CommonGiftBroadcast;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

public class GiftBroadcastFactory {
    /**
     * roomId and info are passed unchanged to whichever banner is built.
     */
    public static BroadcastBanner create(Context context, String roomId, GiftBroadcastInfo info){
        if(info != null){
            int type = info.dataType;
            //优先处理特殊的事件
            //FTQ事件
            if(FtqBanner.isFtqType(type)){
                return new FtqBanner(context, roomId, info);
            }
            //通知事件
            else if(NotifyBanner.isNotifyType(type)){
                return new NotifyBanner(context, roomId, info);
            }
            //按礼物ID区分的特殊事件
            else if(GiftBroadcastIdRouter.isSpecialType(type)){
                // Type 334 can still give null here when its gift id matches none of the router's
                // banners, because the later checks in this chain are not tried.
                return GiftBroadcastIdRouter.createForGift(context, roomId, info);
            }
            else if(Room307GiftBroadcast.isRoom307Type(type)){
                return new Room307GiftBroadcast(context, roomId, info);
            }
            else if(CommonGiftBroadcast.isCommonBannerType(type)){
                return new CommonGiftBroadcast(context, roomId, info, type);
            }
            else if(PackageGiftBanner.isPackageType(type)){
                return new PackageGiftBanner(context, roomId, info);
            }
            //特效
            else if(PackageEffectBanner.isPackageEffectType(type)){
                return new PackageEffectBanner(context, roomId, info);
            }
            else if(2020 == type){
                String giftid = info.resourceid;
            }
            else if(2021 == type){
                // For 2021 the gift id is read from giftid, and only gifts that
                // AudiBanner.isAudiGift accepts get a banner. Other 2021 gifts return null without
                // trying the PK, rainbow or upgrade checks.
                String giftid = info.giftid;
                if(AudiBanner.isAudiGift(giftid)){
                    return new AudiBanner(context, roomId, info);
                }
            }
            //PK礼物
            else if(PkBanner.isPkType(type)){
                return new PkBanner(context, roomId, info);
            }
            else if(RainbowGiftBroadcast.isRainbowType(type)){
                return new RainbowGiftBroadcast(context, roomId, info);
            }
            //用户升级
            else if(UserUpgradeBanner.isUpgradeType(type)){
                return new UserUpgradeBanner(context, roomId, info);
            }
        }
        return null;
    }

}
