/*
 * Callbacks that HDHostCardPresenter invokes from its request observers. Each method takes one
 * outcome: loaded anchor, card, guard or report data, a follow or forbidden change, a toast
 * message, or a login prompt.
 */
package tv.panda.hudong.library.biz.card;

import tv.panda.hudong.library.bean.AnchorInfo;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.model.GuardConfigResult;
import tv.panda.hudong.library.model.GuardState;

interface HDHostCardView {

    void showLoadingDialog();
    void dismissLoadingDialog();
    void showHostCard(AnchorInfo anchorInfo);
    void showToast(String errmsg);
    void showHttpError();
    void showFollow(String check);
    void showForbidden(RoomRole roomRole);
    void setFollow(String result);
    void setUnFollow(String result);
    void getCardInfo(CardInfo cardInfo);
    void setForbidden();
    void showReport(String report);
    void goLogin();
    void showGuardState(GuardState guardState);
    void setGuardHelp(GuardConfigResult config);
    void onGuardHostResult(GuardList gualistdata);
}
