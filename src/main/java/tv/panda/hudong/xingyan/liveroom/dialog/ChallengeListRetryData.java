/*
 * RefreshData used for the empty state of PkChallengeListDialog. Like the init variant, it calls
 * initList, so tapping retry rebuilds the adapter and reloads the list.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import tv.panda.hudong.library.protocol.RefreshData;

 final class ChallengeListRetryData implements RefreshData {

    private final PkChallengeListDialog dialog;

    private ChallengeListRetryData(PkChallengeListDialog dialog) {
        this.dialog = dialog;
    }

    public static RefreshData create(PkChallengeListDialog dialog) {
        return new ChallengeListRetryData(dialog);
    }

    @Override
    public void refreshData() {
        dialog.initList();
    }
}
