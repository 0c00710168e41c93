/*
 * Bridges the SwipeRefreshLayout pull gesture to PkChallengeListDialog.startRefresh. That method
 * tells the load-more listener a refresh is under way and asks the presenter to refresh, without
 * showing the loading view.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.support.v4.widget.SwipeRefreshLayout;

 final class ChallengeListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final PkChallengeListDialog dialog;

    private ChallengeListRefreshListener(PkChallengeListDialog dialog) {
        this.dialog = dialog;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(PkChallengeListDialog dialog) {
        return new ChallengeListRefreshListener(dialog);
    }

    @Override
    public void onRefresh() {
        dialog.startRefresh();
    }
}
