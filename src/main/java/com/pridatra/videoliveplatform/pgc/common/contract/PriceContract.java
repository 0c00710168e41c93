/*
 * Extends the toolbar view with a price-status callback and two callbacks that take ranked users.
 * One callback replaces the shown list and the other adds to it.
 */
package com.pridatra.videoliveplatform.pgc.common.contract;

import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.pgc.common.model.RankUser;
import com.pridatra.videoliveplatform.room.contract.ToolbarContract;

import java.util.List;

public class PriceContract {
    public interface PriceView extends ToolbarContract.View2 {
        void showPrice(PriceStatus priceListData);

        void showPriceList(List<RankUser> tabInfoItems);

        void appendPriceList(List<RankUser> tabInfoItems);
    }
}
