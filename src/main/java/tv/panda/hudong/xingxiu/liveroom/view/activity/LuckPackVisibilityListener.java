/*
 * Forwards a LandscapePanelView keyboard-expand callback to the activity's
 * onKeyboardVisibilityChanged; it implements the same interface as LuckPackAnimationListener but
 * reaches a different activity method.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import tv.panda.hudong.xingxiu.liveroom.view.widget.LandscapePanelView;

/* package */final class LuckPackVisibilityListener implements LandscapePanelView.OnKeyboardExpandListener {
    private final XXLiveRoomActivityImpl activity;

    private LuckPackVisibilityListener(final XXLiveRoomActivityImpl activity)
    {
        this.activity = activity;
    }

    public static LandscapePanelView.OnKeyboardExpandListener create(final XXLiveRoomActivityImpl activity)
    {
        return new LuckPackVisibilityListener(activity);
    }

    @Override
    public void onKeyboardExpand(final boolean visible)
    {
        // The boolean passes through unchanged.
        activity.onKeyboardVisibilityChanged(visible);
    }
}
