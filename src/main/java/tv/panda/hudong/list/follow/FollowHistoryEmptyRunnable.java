/*
 * Holds a FollowHistoryFragment and calls its onRefreshStart when run, so that call can be passed
 * around as a Runnable.
 */
package tv.panda.hudong.list.follow;

final class FollowHistoryEmptyRunnable implements Runnable {
    private final FollowHistoryFragment fragment;

    private FollowHistoryEmptyRunnable(FollowHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FollowHistoryFragment fragment){
        return new FollowHistoryEmptyRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.onRefreshStart();
    }
}
