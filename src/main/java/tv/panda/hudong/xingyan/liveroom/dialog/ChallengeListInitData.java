/*
 * Wraps a PkChallengeListDialog as a RefreshData so that a load-status view can rebuild the list.
 * Its refreshData calls initList, which recreates the adapter and starts a fresh load.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import tv.panda.hudong.library.protocol.RefreshData;

 final class ChallengeListInitData implements RefreshData {

    private final PkChallengeListDialog dialog;

    private ChallengeListInitData(PkChallengeListDialog dialog) {
        this.dialog = dialog;
    }

    public static RefreshData create(PkChallengeListDialog dialog) {
        return new ChallengeListInitData(dialog);
    }

    @Override
    public void refreshData() {
        dialog.initList();
    }
}
