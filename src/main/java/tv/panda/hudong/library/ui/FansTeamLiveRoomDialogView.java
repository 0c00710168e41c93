/*
 * Declares the calls a live-room fans-team dialog accepts: show user info, fans info or a reward
 * dialog from the given models, and close.
 */
package tv.panda.hudong.library.ui;

import tv.panda.hudong.library.model.FansTeamFansInfoModel;
import tv.panda.hudong.library.model.FansTeamUserBuyModel;
import tv.panda.hudong.library.model.FansTeamUserInfoModel;

public interface FansTeamLiveRoomDialogView {
    void showUserInfo(FansTeamUserInfoModel userInfoModel);
    void showFansInfo(FansTeamFansInfoModel fansInfoModel);
    void showGetRewardDialog(FansTeamUserBuyModel buyModel);
    void dismiss();
}
