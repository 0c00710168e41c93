/*
 * Finds the prop whose gid equals the combo gift content's id and returns a new GiftDataInfo
 * filled from both by copyFrom; null props, an empty list, null content or no match give null.
 */
package com.pridatra.videoliveplatform.pgc.common.gift;

import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.ComboGiftContent;

import java.util.List;

public class GiftDataFinder {
    public static GiftDataInfo findGift(List<PropInfo.PropData> props, ComboGiftContent content) {
        if (props == null || props.size() <= 0 || content == null) {
            return null;
        }

        String giftId = content.id;
        for (PropInfo.PropData propItem : props) {
            // The first matching prop wins; later props with the same gid are never looked at.
            if(giftId.equals(propItem.gid)){
                GiftDataInfo item = new GiftDataInfo();
                item.copyFrom(propItem, content);
                return item;
            }
        }

        return null;
    }
}
