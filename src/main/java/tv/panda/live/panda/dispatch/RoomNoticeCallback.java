package tv.panda.live.panda.dispatch;

import tv.panda.live.panda.data.PushInfo;

/**
 * Runnable posted per room-notice listener for a 207 push. It holds the PushInfo itself and reads
 * content only when run, so the listener sees the field's value at that moment.
 */
final class RoomNoticeCallback implements Runnable {

    private final PushManager.RoomNoticeListener listener;
    private final PushInfo info;

    private RoomNoticeCallback(PushManager.RoomNoticeListener listener, PushInfo info) {
        this.listener = listener;
        this.info = info;
    }

    public static Runnable create(PushManager.RoomNoticeListener listener, PushInfo info) {
        return new RoomNoticeCallback(listener, info);
    }

    @Override
    public void run() {
        listener.onRoomNotice(info.content);
    }
}
