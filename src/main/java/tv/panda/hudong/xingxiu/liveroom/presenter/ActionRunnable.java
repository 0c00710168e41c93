package tv.panda.hudong.xingxiu.liveroom.presenter;

/**
 * Wraps a LiveRoomPresenter so releasing the live room can be handed on and run later as a Runnable.
 */
final class ActionRunnable implements Runnable {

    private final LiveRoomPresenter target;

    private ActionRunnable(final LiveRoomPresenter target) {
        this.target = target;
    }

    public static Runnable create(final LiveRoomPresenter presenter) {
        return new ActionRunnable(presenter);
    }

    @Override
    public void run() {
        target.releaseLiveRoom();
    }
}
