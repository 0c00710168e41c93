package tv.panda.hudong.xingyan.liveroom.fragment;

/**
 * Keeps the fragment reachable for as long as the runnable stays posted.
 */
final class DelayedActionRunnable implements Runnable {
    private final XYLiveRoomFragment fragment;

    private DelayedActionRunnable(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable of(XYLiveRoomFragment fragment) {
        return new DelayedActionRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.runDelayedAction();
    }
}
