package tv.panda.hudong.xingyan.liveroom.fragment;

/**
 * Keeps arg$1 reachable for as long as the runnable stays posted.
 */
final class LiveRoomRunnable implements Runnable {
    private final XYLiveRoomFragment arg$1;

    private LiveRoomRunnable(XYLiveRoomFragment arg$1) {
        this.arg$1 = arg$1;
    }

    public static Runnable of(XYLiveRoomFragment arg$1) {
        return new LiveRoomRunnable(arg$1);
    }

    @Override
    public void run() {
        this.arg$1.runPostedAction();
    }
}
