/*
 * Click listener that forwards the clicked view to the live-room activity's onBambooClick, keeping
 * no state of its own.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.view.View;

/* package */final class XXLiveRoomClickListener implements View.OnClickListener {
    private final XXLiveRoomActivityImpl activity;

    private XXLiveRoomClickListener(final XXLiveRoomActivityImpl activity)
    {
        this.activity = activity;
    }

    /**
     * Each create call returns a new instance.
     */
    public static View.OnClickListener create(final XXLiveRoomActivityImpl activity)
    {
        return new XXLiveRoomClickListener(activity);
    }

    @Override
    public void onClick(final View view)
    {
        activity.onBambooClick(view);
    }
}
