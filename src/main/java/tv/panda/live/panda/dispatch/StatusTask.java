/*
 * Runnable that calls onEntertainmentStarted on the captured EntertainmentListener when run;
 * instances come only from create, since the constructor is private.
 */
package tv.panda.live.panda.dispatch;

final class StatusTask implements Runnable {
    private final PushManager.EntertainmentListener owner;

    private StatusTask(PushManager.EntertainmentListener owner) {
        this.owner = owner;
    }

    public static Runnable create(PushManager.EntertainmentListener owner) {
        return new StatusTask(owner);
    }

    @Override
    public void run() {
        owner.onEntertainmentStarted();
    }

}
