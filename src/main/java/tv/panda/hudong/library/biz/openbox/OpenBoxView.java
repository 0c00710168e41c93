/*
 * Callbacks through which the presenter drives the open-box screen.
 */
package tv.panda.hudong.library.biz.openbox;

public interface OpenBoxView {

    void showReward(UserLotteryBean data);

    void showError();

    void showBalanceLessDialog();

    void showToast(String message);

    void dismiss();

}
