/*
 * Runnable that, when run, hands the LuckPackLayout captured at creation to the live-room
 * activity's postLuckPackEvent.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.xingxiu.liveroom.view.widget.LuckPackLayout;

/* package */final class LuckPackRunnable implements Runnable {
    private final XXLiveRoomActivityImpl activity;
    private final LuckPackLayout layout;

    private LuckPackRunnable(final XXLiveRoomActivityImpl activity, final LuckPackLayout layout)
    {
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * The static factory is the only way to build one; arguments are stored as given, without null
     * checks.
     */
    public static Runnable create(final XXLiveRoomActivityImpl activity, final LuckPackLayout layout)
    {
        return new LuckPackRunnable(activity, layout);
    }

    @Override
    public void run()
    {
        activity.postLuckPackEvent(layout);
    }
}
