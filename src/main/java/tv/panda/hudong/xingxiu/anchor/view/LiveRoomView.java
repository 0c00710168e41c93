/*
 * Declares everything the live broadcast room screen offers its controller: incoming chat, gift,
 * bamboo, notice and system messages, warning banners, event and red-packet states, camera and
 * stream controls, and navigation. It holds only signatures, so each implementer decides how to
 * render. Several members come in show/hide or show/gone pairs that an implementer must keep
 * consistent.
 */
package tv.panda.hudong.xingxiu.anchor.view;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.bean.CommonActivityInfo;
import tv.panda.hudong.library.bean.HostWarningInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.biz.three_year.ThreeYearTempStatus;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.NationalDayBean;
import tv.panda.hudong.library.model.XYMsg;

public interface LiveRoomView {

    void clickSos();

    void setLotteryVisible(boolean isVisible);

    void showLotteryDialog(List<LotteryAnchorShow> list);

    void handleCjStatus(int cjstatus);

    void handleThreeYearDati(String question,
                             ThreeYearTempStatus status);

    void requestLiuYiStatus(String isEnter, int sourceType);

    void showSecretTip();

    void hideSecretTip();

    void hideSecretMoreTip();
    /**
     *
     * @return true 属于保密模式
     */
    boolean isSecretShow();


    /**
     * Each of the five add*Msg methods receives an XYMsg typed by its nested payload class, so an
     * implementer gets the matching payload without casting. addSystemMsg takes the wrapped system
     * variant, while addSystemMsgList takes bare SystemMsg items.
     */
    void addRoomMsg(XYMsg<XYMsg.RoomMsg> msg);

    void addChatMsg(XYMsg<XYMsg.ChatMsg> msg);

    void addNoticeMsg(XYMsg<XYMsg.NoticeMsg> msg);

    void addBambooMsg(XYMsg<XYMsg.BambooMsg> msg);

    void addGiftMsg(XYMsg<XYMsg.GiftMsg> msg);

    void goneWarning();

    /**
     * The full and little warning variants share the same parameters (a title, a body and a long
     * startTime), and each has its own gone method to clear it.
     */
    void showWarning(String title, String content, long startTime);

    void showLittleWarning(String title, String content, long startTime);

    void goneLittleWarning();

    void handleWarning(HostWarningInfo hostWarningInfo);

    void addSystemMsgList(List<XYMsg.SystemMsg> list);

    void mirror();

    void switchBarrage();

    void switchSound();
    /**
     * 切换视角
     */
    void switchCamera();
    /**
     * 弹出美颜设置框
     */
    void startBeauty();
    /**
     * 关闭美颜设置
     */
    void closeBeauty();
    /**
     * 弹出更多
     */
    void showMore();
    /**
     * 显示聊天
     */
    void showChat();
    /**
     * 弹出表情
     */
    void showFace();


    /**
     * 显示重连
     */
    void showReconnect();

    void goEnd();

    void recordShift();
    /**
     * 显示房间通告
     */
    void showRoomNotice();

    void showHeroList();

    void showFansTeamDialog();
    /**
     * 弹出关闭直播
     */
    void close();
    /**
     * 弹出星秀榜
     */
    void showStarTop();
    /**
     * 显示开播卡
     */
    void showHostCard();
    /**
     * 关闭当前页面
     */
    void finish();

    Context getContext();

    /**
     * repush and updatePushUrl both receive a push URL string; reconnect and showReconnect take no
     * arguments.
     */
    void repush(String pushUrl);

    void updatePushUrl(String pushUrl);

    void reconnect();

    void ifSticker(String id);

    void showActivityList(CommonActivityInfo commonActivityInfo);


    /**
     * Both speed callbacks pass the same kind of int parameter; the choice of method, not the
     * value, selects the normal or low display.
     */
    void showSpeedNormal(int speed);

    void showSpeedLow(int speed);

    void handleRedPacket(RoomTempStatusInfo.GiftPack gift_pack);

    void addSystemMsg(XYMsg<XYMsg.SystemMsg> systemMsg);
    /**
     * 显示红包
     */
    void showRedPacket();
    void handleTempStatus(RoomTempStatusInfo tempStatus);

    void showPersonNum(String userCount);

    /**
     * 显示开播提醒红包弹窗
     */
    void showRemindRedPacket(RedPacketInfo redPacketInfo);

    void handleNationDay(NationalDayBean nationalDayBean);

    void showActivityLayout(boolean isShow);

    void handleRoomNotice(RoomTempStatusInfo.RoomNotice roomNotice);

    void showWebViewDialog(boolean isShow, String openurl);

    void showCustomAward(boolean isShow);
}
