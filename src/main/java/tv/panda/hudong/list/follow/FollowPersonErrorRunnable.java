/*
 * Holds a FollowPersonFragment and calls its onLoadMoreStart when run. FollowPersonPresenter uses
 * it for first-page API errors other than 200 and 201.
 */
package tv.panda.hudong.list.follow;

final class FollowPersonErrorRunnable implements Runnable {
    private final FollowPersonFragment fragment;

    private FollowPersonErrorRunnable(FollowPersonFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(FollowPersonFragment fragment){
        return new FollowPersonErrorRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.onLoadMoreStart();
    }
}
