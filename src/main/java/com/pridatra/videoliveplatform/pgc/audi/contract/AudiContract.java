/*
 * Extends the room view contract with two callbacks through which the presenter hands the view a
 * loaded room tab configuration and a vote status.
 */
package com.pridatra.videoliveplatform.pgc.audi.contract;

import com.pridatra.videoliveplatform.pgc.common.model.RoomTabConfig;
import com.pridatra.videoliveplatform.pgc.common.model.StatusData;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;

public class AudiContract {
    public interface View2 extends RoomMainContract2.View2 {
        void onRoomConfig(RoomTabConfig moduleData);

        void onVoteConfig(StatusData status);
    }
}
