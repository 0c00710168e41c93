/*
 * Extends the room view with callbacks for a prop's PriceStatus, a parsed RoomTabConfig, and a
 * text message shown with a given color string.
 */
package com.pridatra.videoliveplatform.pgc.common.contract;

import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;

public class PropContract {
    public interface PropView extends RoomMainContract2.View2 {
        void showProp(PriceStatus priceStatus);

        void showTabConfig(RoomTabConfig roomTabConfig);

        void showMessage(String message, String color);
    }
}
