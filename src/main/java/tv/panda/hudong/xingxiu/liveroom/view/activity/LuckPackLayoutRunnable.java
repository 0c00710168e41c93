/*
 * Runnable that, when run, calls the live-room activity's showHiddenLuckPack with the layout
 * captured at creation.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.xingxiu.liveroom.view.widget.LuckPackLayout;

/* package */final class LuckPackLayoutRunnable implements Runnable {
    private final XXLiveRoomActivityImpl activity;
    private final LuckPackLayout layout;

    private LuckPackLayoutRunnable(final XXLiveRoomActivityImpl activity, final LuckPackLayout layout)
    {
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * Both references are final, so an instance always targets the same activity and layout.
     */
    public static Runnable create(final XXLiveRoomActivityImpl activity, final LuckPackLayout layout)
    {
        return new LuckPackLayoutRunnable(activity, layout);
    }

    @Override
    public void run()
    {
        activity.showHiddenLuckPack(layout);
    }
}
