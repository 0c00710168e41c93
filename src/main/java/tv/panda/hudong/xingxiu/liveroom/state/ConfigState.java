/*
 * Mutable holder that pairs an animated flag with a LiveRoomPresenter.LiveState mode; both public
 * fields are set by the constructor.
 */
package tv.panda.hudong.xingxiu.liveroom.state;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;

public class ConfigState {
    public boolean animated;
    public LiveRoomPresenter.LiveState mode;

    public ConfigState(boolean animated, LiveRoomPresenter.LiveState mode) {
        this.animated = animated;
        this.mode = mode;
    }

}
