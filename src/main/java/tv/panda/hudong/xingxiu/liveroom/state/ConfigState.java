package tv.panda.hudong.xingxiu.liveroom.state;

import tv.panda.hudong.xingxiu.liveroom.presenter.RoomActions;

public class ConfigState {
    public boolean animated;
    public RoomActions.LiveState mode;

    /**
     * mode is stored as passed, with no null check.
     */
    public ConfigState(boolean animated, RoomActions.LiveState mode) {
        this.animated = animated;
        this.mode = mode;
    }

}
