/*
 * Extends the room package's rank view with list, more-items and title callbacks. That interface
 * is written with its full name because this class has the same simple name.
 */
package com.pridatra.videoliveplatform.pgc.common.contract;

import com.pridatra.videoliveplatform.pgc.common.model.RankUser;

import java.util.List;

public class RankContract {
    public interface RankView extends com.pridatra.videoliveplatform.room.contract.RankContract.ExtendedView {
        void showRankList(List<RankUser> tabInfoItems);

        void showRankMore(List<RankUser> tabInfoItems);

        void setRankTitle(String rankTitle);
    }
}
