/*
 * Declares the statistics callbacks a controller implements: one Init call, then one method per
 * user action, connection or player event, each taking String arguments. Most actions pass a
 * single reason string, while connection, heartbeat, download and player-quality reports pass
 * several fields.
 */
package tv.panda.hudong.library.statistic;

import android.content.Context;

import tv.panda.videoliveplatform.AppServices;

public interface IStatisticController {
    /**
     * Only Init receives AppServices and a Context; every other method here takes only Strings.
     */
    public  void Init(AppServices appServices, Context ctxt);
    public  void quickSpeak(String reason);
    public  void CloseClick(String reason);
    public  void ShareClick(String reason);
    public  void ComboImageClick(String reason);
    public  void ChatClick(String reason);
    public  void GiftClick(String reason);
    public  void ChatZoneImageClick(String reason);
    public  void AnchorImageClick(String reason);
    public  void UserImageClick(String reason);
    /**
     * Reports a chat connection by version, server address, port, chat id and error message, all
     * as strings.
     */
    public void ConnectStatistic(String version, String serverIp, String port, String chatid,
            String errorMsg);
    public  void StarValueClick(String reason);
    public  void HomePageConcern(String reason);
    public  void ReturnHomePage(String reason);
    public  void EndPlayConcern(String reason);
    public  void NewInformationAlert(String reason);
    public  void HeartBeat(String info,String reason);
    public void ClearScreen(String reason);
    public void setResoluetion(String reason);
    public void modifyNickname(String reason);
    public void Luckystar(String reason);
    public void statisticCardConcern(String reason);
    public void guardBtnClick(String reason);
    public void ClientResourceDownload(String resource, String downUrl, String reason);
    public void HighLevelUserClick(String reason);
    public void receiveBamboo(String reason);
    public void screenShotShare(String reason);
    public void secretMsgClick(String reason);
    public void userListItemClick(String reason);
    /**
     * The player heartbeat passes its stream, address, durations, status and decoder as
     * preformatted strings.
     */
    public void PlayerHeartBeat(String streamid, String semaAddress, String prevDuration, String duration,
            String status, String decoder);
    public void SwitchAnchor(String reason);
    /**
     * Passes the reconnect count and address, average jam, cartoun time and size as strings.
     */
    public void PlayerCartoun(String recon_times, String recon_ip, String avg_jam, String cartoun_time,
            String width_height);
}
