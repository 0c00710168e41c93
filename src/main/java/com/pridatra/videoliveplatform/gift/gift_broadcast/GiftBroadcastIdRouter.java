/*
 * Routes broadcasts of type 334 to a banner chosen by gift id. GiftBroadcastFactory first checks
 * isSpecialType and then calls createForGift. createForGift asks each candidate banner's openUrl
 * whether it handles info.gift_id and builds the first that does.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast;

import android.content.Context;

import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.BroadcastBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.ToutiaoGiftBroadcast;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.FtqGiftBroadcast;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.XingyanGiftBroadcast;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.XingyanBalloonGiftBroadcast;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

public class GiftBroadcastIdRouter {
    public static String giftIdFirst = "58f0ac09af2219694f08bb12";
    public static String giftIdSecond = "59ad4050af221968fc367472";
    public static String giftIdThird = "5aa23b308390175eb947d232";
    public static String giftIdFourth = "5b5acbb0af221931b4123543";
    public static String giftIdFifth = "5b5acb82af221939385aeb53";

    public static boolean isSpecialType(int type){
        return type == 334;
    }

    // Picks the banner by the gift id; null when no banner matches
    public static BroadcastBanner createForGift(Context context, String roomId, GiftBroadcastInfo info){
        if(XingyanGiftBroadcast.openUrl(info.gift_id)){
            return new XingyanGiftBroadcast(context, roomId, info);
        }
        else if(XingyanBalloonGiftBroadcast.openUrl(info.gift_id)){
            return new XingyanBalloonGiftBroadcast(context, roomId, info);
        }
        else if(FtqGiftBroadcast.openUrl(info.gift_id)){
            return new FtqGiftBroadcast(context, roomId, info);
        }
        else if(ToutiaoGiftBroadcast.openUrl(info.gift_id)){
            return new ToutiaoGiftBroadcast(context, roomId, info);
        }
        return null;
    }
}
