/*
 * Extends the room main view with one callback that receives a PriceStatus for the item entry.
 */
package com.pridatra.videoliveplatform.pgc.common.contract;

import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract;

public class ItemContract {
    public interface ItemView extends RoomMainContract.RoomMainView {
        void showItem(PriceStatus priceStatus);
    }
}
