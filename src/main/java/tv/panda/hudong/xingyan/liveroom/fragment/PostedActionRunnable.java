package tv.panda.hudong.xingyan.liveroom.fragment;

/**
 * Keeps the fragment reachable for as long as the runnable stays posted.
 */
final class PostedActionRunnable implements Runnable {
    private final XYLiveRoomFragment fragment;

    private PostedActionRunnable(XYLiveRoomFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable of(XYLiveRoomFragment fragment) {
        return new PostedActionRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.runPostedAction();
    }
}
