package tv.panda.hudong.xingyan.liveroom.fragment;

import tv.panda.hudong.xingyan.liveroom.view.LuckPackLayout;

/**
 * Each canShow call is answered by the held XYPKLiveRoomFragment's canShowLuckPack.
 */
final class PKLuckPackCallback implements LuckPackLayout.ShowCondition {
    private final XYPKLiveRoomFragment arg$1;

    private PKLuckPackCallback(XYPKLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static LuckPackLayout.ShowCondition of(XYPKLiveRoomFragment arg$1) {
        return new PKLuckPackCallback(arg$1);
    }

    @Override
    public boolean canShow() {
        return this.arg$1.canShowLuckPack();
    }
}
