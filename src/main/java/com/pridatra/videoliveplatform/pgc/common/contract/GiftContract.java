/*
 * Extends the gift panel view with one callback that receives a PriceStatus for the gift entry.
 */
package com.pridatra.videoliveplatform.pgc.common.contract;

import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.room.contract.GiftPanelContract;

public class GiftContract {
    public interface GiftView extends GiftPanelContract.ExtendGiftPanelView {
        void showGift(PriceStatus priceStatus);
    }
}
