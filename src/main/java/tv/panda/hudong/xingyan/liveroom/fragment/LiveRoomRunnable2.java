package tv.panda.hudong.xingyan.liveroom.fragment;

/**
 * Keeps the fragment reachable for as long as the runnable stays posted.
 */
final class LiveRoomRunnable2 implements Runnable {
    private final XYLiveRoomFragment fragment;

    private LiveRoomRunnable2(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable of(XYLiveRoomFragment fragment) {
        return new LiveRoomRunnable2(fragment);
    }

    @Override
    public void run() {
        this.fragment.runDelayedAction();
    }
}
