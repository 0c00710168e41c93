/*
 * Packs a position and a set of RelativeLayout params so that a later run hands both to the
 * live-room activity's adjustLuckPackLayout.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.widget.RelativeLayout;

/* package */final class LayoutParamsRunnable implements Runnable {
    private final XXLiveRoomActivityImpl activity;
    private final int position;
    private final RelativeLayout.LayoutParams params;

    private LayoutParamsRunnable(final XXLiveRoomActivityImpl activity, final int position, final RelativeLayout.LayoutParams params)
    {
        this.activity = activity;
        this.position = position;
        this.params = params;
    }

    /**
     * Values are fixed at creation; params is held by reference, so changes made to that object
     * before run are seen.
     */
    public static Runnable create(final XXLiveRoomActivityImpl activity, final int position, final RelativeLayout.LayoutParams params)
    {
        return new LayoutParamsRunnable(activity, position, params);
    }

    @Override
    public void run()
    {
        activity.adjustLuckPackLayout(position, params);
    }
}
