/*
 * Receives a RoomTempStatusInfo as a whole and also its PK image, lottery, room notice and gift
 * pack parts through separate handlers. It also shows a dialog listing LotteryAnchorShow entries.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.model.LotteryAnchorShow;

public interface RoomTempStatusView {
    Context getContext();

    void handleTempStatus(RoomTempStatusInfo roomTempStatusInfo);

    void handlePkImg(RoomTempStatusInfo.PK pkImg);

    void handleLottery(RoomTempStatusInfo.HLottery hLottery);

    void handleRoomNotice(RoomTempStatusInfo.RoomNotice result);

    void showLotteryDialog(List<LotteryAnchorShow> lotteries);

    void handleGiftPack(RoomTempStatusInfo.GiftPack giftPack);
}
