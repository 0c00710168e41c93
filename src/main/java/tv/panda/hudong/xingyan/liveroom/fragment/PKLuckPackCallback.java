/*
 * Lets LuckPackLayout ask the PK fragment, each time it needs to decide, whether a luck pack may
 * be displayed; nothing is cached, so every canShow call re-asks the fragment.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import tv.panda.hudong.xingyan.liveroom.view.LuckPackLayout;

/**
 * Each canShow call is answered by the held XYPKLiveRoomFragment's canShowLuckPack.
 */
final class PKLuckPackCallback implements LuckPackLayout.ShowCondition {
    private final XYPKLiveRoomFragment fragment;

    private PKLuckPackCallback(XYPKLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static LuckPackLayout.ShowCondition of(XYPKLiveRoomFragment fragment) {
        return new PKLuckPackCallback(fragment);
    }

    @Override
    public boolean canShow() {
        return this.fragment.canShowLuckPack();
    }
}
