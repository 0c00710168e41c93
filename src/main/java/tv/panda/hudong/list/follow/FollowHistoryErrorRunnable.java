/*
 * Holds a FollowHistoryFragment and calls its onLoadMoreStart when run. FollowHistoryPresenter
 * hands it to handleError for first-page API errors other than 200 and 201.
 */
package tv.panda.hudong.list.follow;

final class FollowHistoryErrorRunnable implements Runnable {
    private final FollowHistoryFragment fragment;

    private FollowHistoryErrorRunnable(FollowHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FollowHistoryFragment fragment){
        return new FollowHistoryErrorRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.onLoadMoreStart();
    }
}
