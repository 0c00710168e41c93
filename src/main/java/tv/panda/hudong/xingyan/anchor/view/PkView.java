/*
 * View contract for the anchor's PK screen. It receives action messages, score changes, punishment
 * and stop events, and exposes both hosts' PkHostInfo. Its other methods open the guess, fans,
 * room keeper, notice, gift pack and bottom-bar UI, and handle reconnecting and the end of the
 * live stream.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;
import android.view.View;

import tv.panda.hudong.library.bean.PKPunishEvent;
import tv.panda.hudong.library.bean.PKScoreChangeEvent;
import tv.panda.hudong.library.bean.PKStopEvent;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.biz.redpacket.RedPacketEvent;

/**
 * PK界面
 */
public interface PkView {
    void action(String msg);

    void stop(PKStopEvent event);

    Context getContext();

    PkHostInfo getPrimaryHostInfo();

    PkHostInfo getSecondaryHostInfo();

    void showGuess();

    void showSecret();

    void showGuessLog(boolean isSuccess);

    void showMore(View anchor);

    void showFans();

    void scoreChange(PKScoreChangeEvent scoreEvent);

    void punish(PKPunishEvent event);

    void showRoomKeeper();

    void showRoomNoticeComment();

    void showGiftPack();

    void showGiftPackRemind(RedPacketEvent data);

    void reconnect();

    void hideBottom();

    void showBottom();

    void liveEnd();
}
