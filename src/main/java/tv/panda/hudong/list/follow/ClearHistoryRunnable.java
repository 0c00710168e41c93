/*
 * Wraps a FollowHistoryPresenter so that running it calls clearHistory2. The presenter passes it
 * to refreshToken2 so that history is cleared after a token refresh.
 */
package tv.panda.hudong.list.follow;

final class ClearHistoryRunnable implements  Runnable{
    private final FollowHistoryPresenter presenter;

    private ClearHistoryRunnable(FollowHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(FollowHistoryPresenter presenter){
        return new ClearHistoryRunnable(presenter);
    }

    @Override
    public void run() {
        presenter.clearHistory2();
    }
}
