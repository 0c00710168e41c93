package tv.panda.hudong.xingyan.liveroom.fragment;

/**
 * Keeps arg$1 reachable for as long as the runnable stays posted.
 */
final class LiveRoomRunnable2 implements Runnable {
    private final XYLiveRoomFragment arg$1;

    private LiveRoomRunnable2(XYLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static Runnable of(XYLiveRoomFragment arg$1) {
        return new LiveRoomRunnable2(arg$1);
    }

    @Override
    public void run() {
        this.arg$1.runDelayedAction();
    }
}
