/*
 * Contract for a lottery screen. The caller fills titles and status lists, applies join and win
 * messages, and resets or cancels with a message. It also sets the send-gift button's enabled
 * state, alpha and background.
 */
package tv.panda.hudong.library.view;

import java.util.List;

import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.XYMsg;

public interface LotteryView {

    void cancel(String message);

    void reset();

    void fillStatusTitle(String title);

    void fillStatus(List<LotteryAnchorShow> list);

    void changeJoin(XYMsg.LotteryJoinMsg msg);

    void fillJoinListTitle(String title);

    void changeWaitingStatus();

    void showWinDialog(XYMsg.LotteryBingoMsg msg);

    void showMaobiLessDialog();

    void setSendGiftEnable(boolean enable);

    void setSendGiftImageAlpha(float alpha);

    void setSendGiftBackground(int background);

}
