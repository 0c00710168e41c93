/*
 * Callbacks that RedPacketOpenPresenter uses to show open results, the gift result, login or token
 * prompts, key errors and toasts.
 */
package tv.panda.hudong.library.biz.redpacket;

import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.bean.GiftpackResultInfo;

public interface RedPacketOpenView {

    void showOpenSuccessRedPacket(GiftpackResultInfo info);

    void showFailInputKey(String msg);

    void goLogin();

    void refreshToken(String msg);

    void showOpenFailRedPacket();

    void showRankGift(GiftSend giftSend);

    void showToast(String msg);
}
