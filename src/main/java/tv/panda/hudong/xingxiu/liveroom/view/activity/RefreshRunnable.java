/*
 * Runnable bound to one live-room activity that calls its showLuckPackLayout each time it runs.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

/* package */final class RefreshRunnable implements Runnable {
    private final XXLiveRoomActivityImpl activity;

    private RefreshRunnable(final XXLiveRoomActivityImpl activity)
    {
        this.activity = activity;
    }

    public static Runnable create(final XXLiveRoomActivityImpl activity)
    {
        return new RefreshRunnable(activity);
    }

    @Override
    public void run()
    {
        activity.showLuckPackLayout();
    }
}
