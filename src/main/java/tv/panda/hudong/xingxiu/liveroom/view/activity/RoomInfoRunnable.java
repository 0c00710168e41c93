/*
 * Runnable that passes the RoomBaseInfo captured at creation to the live-room activity's
 * setRoomInfo when run.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.library.bean.RoomBaseInfo;

/* package */final class RoomInfoRunnable implements Runnable {
    private final XXLiveRoomActivityImpl activity;
    private final RoomBaseInfo info;

    private RoomInfoRunnable(final XXLiveRoomActivityImpl activity, final RoomBaseInfo info)
    {
        this.activity = activity;
        this.info = info;
    }

    /**
     * The info reference is stored as given, so run delivers that object, including any changes
     * made to it meanwhile.
     */
    public static Runnable create(final XXLiveRoomActivityImpl activity, final RoomBaseInfo info)
    {
        return new RoomInfoRunnable(activity, info);
    }

    @Override
    public void run()
    {
        activity.setRoomInfo(info);
    }
}
