/*
 * Runnable that calls refreshRoomStatus on the wrapped XXLiveRoomActivityImpl each time it runs;
 * instances come only from create, which wraps the private constructor.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

final class ActivityRefreshTask implements Runnable {

    private final XXLiveRoomActivityImpl activity;

    private ActivityRefreshTask(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static Runnable create(XXLiveRoomActivityImpl activity) {
        return new ActivityRefreshTask(activity);
    }
    
    @Override 
    public void run() {
        activity.refreshRoomStatus();
    }
    
}
