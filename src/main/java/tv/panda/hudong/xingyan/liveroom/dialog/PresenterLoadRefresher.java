/*
 * RefreshData adapter that, on refreshData, reruns the search on PkChallengeSearchDialog from its
 * current input, for callers that take only a RefreshData.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;


import tv.panda.hudong.library.protocol.RefreshData;

final class PresenterLoadRefresher implements RefreshData {
    private final PkChallengeSearchDialog presenter;

    private PresenterLoadRefresher(PkChallengeSearchDialog dialog) {
        this.presenter = dialog;
    }

    public static RefreshData create(PkChallengeSearchDialog dialog) {
        return new PresenterLoadRefresher(dialog);
    }

    @Override
    public void refreshData() {
        presenter.searchFromInput();
    }
}
