/*
 * RefreshData adapter that, on refreshData, calls retrySearch on PkChallengeSearchDialog, for
 * callers such as a retry control that take only a RefreshData.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;


import tv.panda.hudong.library.protocol.RefreshData;

final class PresenterRefreshRefresher implements RefreshData {
    private final PkChallengeSearchDialog presenter;

    private PresenterRefreshRefresher(PkChallengeSearchDialog dialog) {
        this.presenter = dialog;
    }

    public static RefreshData create(PkChallengeSearchDialog dialog) {
        return new PresenterRefreshRefresher(dialog);
    }

    @Override
    public void refreshData() {
        presenter.retrySearch();
    }
}
