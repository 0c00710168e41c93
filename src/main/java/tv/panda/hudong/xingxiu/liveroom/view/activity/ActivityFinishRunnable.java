/*
 * Runnable that calls refreshBambooInit on the wrapped XXLiveRoomActivityImpl each time it runs;
 * instances come only from create, which wraps the private constructor.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

final class ActivityFinishRunnable implements Runnable {

    private final XXLiveRoomActivityImpl activity;

    private ActivityFinishRunnable(XXLiveRoomActivityImpl activity) {
        this.activity = activity;
    }

    public static Runnable create(XXLiveRoomActivityImpl activity) {
        return new ActivityFinishRunnable(activity);
    }
    
    @Override 
    public void run() {
        activity.refreshBambooInit();
    }
    
}
