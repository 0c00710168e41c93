/*
 * Runnable that captures a StationListener and a PushInfo and, when run, hands both to
 * PushManager.notifyStationChanged, so the notification happens on whichever thread runs it.
 */
package tv.panda.live.panda.dispatch;

import tv.panda.live.panda.data.PushInfo;

final class DataLoadTask implements Runnable {
    private final PushManager.StationListener owner;
    private final PushInfo data;

    private DataLoadTask(PushManager.StationListener owner, PushInfo data) {
        this.owner = owner;
        this.data = data;
    }

    public static Runnable create(PushManager.StationListener owner, PushInfo data) {
        return new DataLoadTask(owner, data);
    }

    @Override
    public void run() {
        PushManager.notifyStationChanged(owner, data);
    }
}
