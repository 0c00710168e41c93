/*
 * Declares two listener contracts. RoomListener reports start, message, integer error code,
 * success and timeout events. GroupListener receives either a loaded list of FleetRoomInfo or one
 * FleetMemberInfo for a group id, plus its own error code.
 */
package tv.panda.live.panda.view.fleet;

import java.util.List;

import tv.panda.live.panda.view.fleet.model.FleetMemberInfo;
import tv.panda.live.panda.view.fleet.model.FleetRoomInfo;

public interface FleetCallbacks {

    interface RoomListener {

        void onStart();

        void onMessage(String message);

        void onError(int errCode);

        void onSuccess(String message);

        void onTimeout(int livePlateType, long delay);
    }

    interface GroupListener {

        void onGroupsLoaded(List<FleetRoomInfo> groupInfoList, boolean needLogin, int feetType);

        void onMemberLoaded(FleetMemberInfo memberInfo, String groupId);

        void onError(int errCode);
    }
}
