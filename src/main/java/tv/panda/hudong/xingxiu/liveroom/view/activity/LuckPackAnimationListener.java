/*
 * Relays keyboard expand and collapse callbacks from a LandscapePanelView listener slot to the
 * live-room activity's onKeyboardStateChanged.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.xingxiu.liveroom.view.widget.LandscapePanelView;

/* package */final class LuckPackAnimationListener implements LandscapePanelView.OnKeyboardExpandListener {
    private final XXLiveRoomActivityImpl activity;

    private LuckPackAnimationListener(final XXLiveRoomActivityImpl activity)
    {
        this.activity = activity;
    }

    public static LandscapePanelView.OnKeyboardExpandListener create(final XXLiveRoomActivityImpl activity)
    {
        return new LuckPackAnimationListener(activity);
    }

    @Override
    public void onKeyboardExpand(final boolean expanded)
    {
        // The flag is passed through unchanged; this class keeps no state of its own.
        activity.onKeyboardStateChanged(expanded);
    }
}
