/*
 * Holds one row for a multi-type list adapter. getItemType reports the row kind that the adapter
 * branches on. The row carries a card, a slider item or both, exactly as passed in, and either of
 * them may be null.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList.CardInfo2;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList.SliderItem;

public class PgcMultiItem implements MultiItemEntity{

    private CardInfo2        cardInfo = null;
    private SliderItem itemInfo = null;
    private int              itemType;

    /**
     * Stores the three arguments as given, with no checks and no copying.
     */
    public PgcMultiItem(int itemType, CardInfo2 cardInfo, SliderItem itemInfo) {
        this.itemType = itemType;
        this.cardInfo = cardInfo;
        this.itemInfo = itemInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public CardInfo2 getCardInfo() {
        return cardInfo;
    }

    public SliderItem getItemInfo() {
        return itemInfo;
    }

}
