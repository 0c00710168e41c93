package tv.panda.hudong.xingxiu.liveroom.presenter;

/**
 * Wraps a RoomActions so releasing the live room can be handed on and run later as a Runnable.
 */
final class ActionRunnable implements Runnable {

    private final RoomActions target;

    private ActionRunnable(final RoomActions target) {
        this.target = target;
    }

    public static Runnable create(final RoomActions roomActions) {
        return new ActionRunnable(roomActions);
    }

    @Override
    public void run() {
        target.releaseLiveRoom();
    }
}
