/*
 * Callback for BaseActiveHelper that answers each getRoomInfo request with the activity's current
 * getRoomBaseInfo result, read at call time, not stored; instances come only from create.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.controller.BaseActiveHelper;

final class ActivityRoomInfoCallback implements BaseActiveHelper.Callback {

    private final XXLiveRoomActivityImpl activity;

    private ActivityRoomInfoCallback(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static BaseActiveHelper.Callback create(XXLiveRoomActivityImpl activity) {
        return new ActivityRoomInfoCallback(activity);
    }
    
    @Override 
    public RoomBaseInfo getRoomInfo() {
        return activity.getRoomBaseInfo();
    }
    
}
