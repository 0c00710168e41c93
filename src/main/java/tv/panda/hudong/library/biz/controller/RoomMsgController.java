/*
 * Connects one room's socket to the app's event bus. startRoom records the room id, opens a socket
 * client with the current login credentials and registers this object as the connection listener.
 * Each received packet takes one of two paths: chat-channel messages are parsed and their JSON
 * type field picks a chat, gift, bamboo, room or notice event, while other packets are routed by
 * command number to a dedicated event type. An outgoing chat arrives as a SendMsgEvent; it is sent
 * as a command 2001 packet and also posted locally as a ChatMsgEvent. The controller also listens
 * to the bus: a login restarts the socket, the red-packet status gates two commands, and
 * hero-bullet events set a timed flag that is copied onto every chat event.
 */
package tv.panda.hudong.library.biz.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.util.List;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketFactory;
import tv.panda.hudong.library.bean.FansBadge;
import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.SendMsg;
import tv.panda.hudong.library.biz.global_marquee_config.GlobalMsgEvent;
import tv.panda.hudong.library.biz.guess.GuessEdEvent;
import tv.panda.hudong.library.biz.guess.GuessNewEvent;
import tv.panda.hudong.library.biz.guess.GuessOpenEvent;
import tv.panda.hudong.library.biz.guess.GuessRateChangeEvent;
import tv.panda.hudong.library.biz.guess.GuessStreamEvent;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.hero.HeroBulletNeatEvent;
import tv.panda.hudong.library.biz.hero.HeroMessageBoardEvent;
import tv.panda.hudong.library.biz.hero.HeroTogetherMsgEvent;
import tv.panda.hudong.library.biz.hero.HeroWorldBulletEvent;
import tv.panda.hudong.library.biz.hourrank.HourRankChangeEvent;
import tv.panda.hudong.library.biz.notice.RoomNoticeMsgEvent;
import tv.panda.hudong.library.biz.redpacket.RedPacketEvent;
import tv.panda.hudong.library.biz.redpacket.RedPacketStatusEvent;
import tv.panda.hudong.library.biz.three_year.ThreeYearTimeEvent;
import tv.panda.hudong.library.biz.weekrank.WeekRankChangeEvent;
import tv.panda.hudong.library.eventbus.ActiveRankChangeEvent;
import tv.panda.hudong.library.eventbus.AnchorAssistCloseEvent;
import tv.panda.hudong.library.eventbus.AnchorAssistScreenShotEvent;
import tv.panda.hudong.library.eventbus.AnchorAssistSwitchConfigEvent;
import tv.panda.hudong.library.eventbus.AnchorAssistTestSpeedEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiInviteEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiJoinEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiLeaveEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiRejectEvent;
import tv.panda.hudong.library.eventbus.AnchorLianmaiStopEvent;
import tv.panda.hudong.library.eventbus.AnchorOffLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AnchorPKPunishEvent;
import tv.panda.hudong.library.eventbus.AnchorPKScoreChangeEvent;
import tv.panda.hudong.library.eventbus.AnchorPKStartEvent;
import tv.panda.hudong.library.eventbus.AnchorPKStopEvent;
import tv.panda.hudong.library.eventbus.AnchorPauseLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AnchorResumeLiveMsgEvent;
import tv.panda.hudong.library.eventbus.BambooGiftMsgEvent;
import tv.panda.hudong.library.eventbus.BuyGuardianMsgEvent;
import tv.panda.hudong.library.eventbus.ChatMsgEvent;
import tv.panda.hudong.library.eventbus.ChatSelfMsgEvent;
import tv.panda.hudong.library.eventbus.ChinaJoyStatusEvent;
import tv.panda.hudong.library.eventbus.ConsumptionBarrageMsgEvent;
import tv.panda.hudong.library.eventbus.FestivalOscarEvent;
import tv.panda.hudong.library.eventbus.FestivalPKEvent;
import tv.panda.hudong.library.eventbus.FestivalProgressEvent;
import tv.panda.hudong.library.eventbus.FestivalRefreshEvent;
import tv.panda.hudong.library.eventbus.FestivalScoreEvent;
import tv.panda.hudong.library.eventbus.FestivalUpdateEvent;
import tv.panda.hudong.library.eventbus.FingerGuessingBeginMsgEvent;
import tv.panda.hudong.library.eventbus.FingerGuessingBeginNoticeMsgEvent;
import tv.panda.hudong.library.eventbus.FingerGuessingCreateMsgEvent;
import tv.panda.hudong.library.eventbus.FingerGuessingUserEnterMsgEvent;
import tv.panda.hudong.library.eventbus.ForbiddenMsgEvent;
import tv.panda.hudong.library.eventbus.GiftComboMsgEvent;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.HeadlineActiveEvent;
import tv.panda.hudong.library.eventbus.HeadlineLuckPackEvent;
import tv.panda.hudong.library.eventbus.HostChatMsgEvent;
import tv.panda.hudong.library.eventbus.LoginEvent;
import tv.panda.hudong.library.eventbus.LotteryAuditEvent;
import tv.panda.hudong.library.eventbus.LotteryBingoEvent;
import tv.panda.hudong.library.eventbus.LotteryCancelEvent;
import tv.panda.hudong.library.eventbus.LotteryJoinEvent;
import tv.panda.hudong.library.eventbus.LotteryStartEvent;
import tv.panda.hudong.library.eventbus.LuckpackMsgEvent;
import tv.panda.hudong.library.eventbus.LuckyMarqueeEvent;
import tv.panda.hudong.library.eventbus.NoticeMsgEvent;
import tv.panda.hudong.library.eventbus.OtherRoomGiftMsgEvent;
import tv.panda.hudong.library.eventbus.PersonNumMsgEvent;
import tv.panda.hudong.library.eventbus.RoomLittleWarnEvent;
import tv.panda.hudong.library.eventbus.RoomMsgEvent;
import tv.panda.hudong.library.eventbus.RoomRectificationMsgEvent;
import tv.panda.hudong.library.eventbus.RoomRoleEvent;
import tv.panda.hudong.library.eventbus.RoomStartMsgEvent;
import tv.panda.hudong.library.eventbus.SendMsgEvent;
import tv.panda.hudong.library.eventbus.SiteMarqueeEvent;
import tv.panda.hudong.library.eventbus.StarMsgEvent;
import tv.panda.hudong.library.eventbus.StarValChangeMsgEvent;
import tv.panda.hudong.library.eventbus.StickerGiftEvent;
import tv.panda.hudong.library.eventbus.SystemMsgEvent;
import tv.panda.hudong.library.eventbus.XYBigAnimEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.eventbus.YearMonsterStatusChangeEvent;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.api.PandaSocketProvider;
import tv.panda.videoliveplatform.api.PandaSocketService;
import tv.panda.videoliveplatform.callback.ConnectionListener;
import tv.panda.videoliveplatform.AppServices;

/**
 * Registers itself on the event bus in the constructor, so every instance stays subscribed until
 * releaseRoom runs; stopRoom only closes the socket and keeps the subscriptions.
 */
public class RoomMsgController implements ConnectionListener {

    /**
     * Command number of the hero-bullet packet. It is used as a case label in dipatchCmdMsg, which
     * posts a HeroBulletNeatEvent that this controller then consumes itself.
     */
    public static final int CMD_HERO_BULLET_NEAT = 2448;
    private static final String TAG = "RoomMsgController";
    /**
     * Tag string passed to PacketFactory with every outgoing packet built in sendMsg.
     */
    private static final String SENDMSG = "SENDMSG";

    private Context mContext;
    private AppServices mPandaApp;
    /**
     * Current room id. It is sent as the socket's xid parameter, addresses outgoing chat, and
     * tells gifts for this room apart from gifts for other rooms. A null argument to startRoom
     * leaves the previous value in place.
     */
    private String xid;
    private PandaSocketService mPsClient;
    /**
     * Logged-in user's rid as text, so rid 12345 becomes "12345". It is assigned only while logged
     * in, and incoming chat compares its sender rid with it to recognise the user's own messages.
     */
    private String mRid;
    /**
     * Most recent red-packet status event seen on the bus, kept whichever room it names;
     * getRedPacketStatus checks the room when reading it.
     */
    private RedPacketStatusEvent mRedPacketStatusEvent;

    /**
     * Casts the application context to AppServices, so the application object must implement that
     * interface or construction fails with a ClassCastException.
     */
    public RoomMsgController(Context context) {
        this.mContext = context.getApplicationContext();
        this.mPandaApp = (AppServices) context.getApplicationContext();
        XYEventBus.getEventBus().register(this);
    }

    /**
     * Ignores null; otherwise replaces the room id and reconnects, closing any open client first.
     */
    public void startRoom(String info) {
        if (info != null) {
            this.xid = info;
            Log.e(TAG, "startRoom mRoomInfo: " + xid);
            startRoom();
        }
    }

    /**
     * Closes the socket but stays registered on the event bus; a later LoginEvent then does
     * nothing because the client is null.
     */
    public void stopRoom() {
        stopRoomSocket();
    }

    /**
     * Closing before opening keeps at most one client per controller. The new client is created
     * with whatever rid and ticket are current at that moment.
     */
    private void startRoom() {
        Log.e(TAG, "startRoom");
        stopRoomSocket();
        startRoomSocket();

    }

    /**
     * Final teardown: afterwards the controller receives no bus events and any pending hero-bullet
     * reset is cancelled. The socket close runs on a separate thread, so it may finish after this
     * method returns.
     */
    public void releaseRoom() {
        Log.e(TAG, "releaseRoom");
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopRoomSocket();
            }
        }).start();

        XYEventBus.getEventBus().unregister(this);


        // Both fields are created lazily on the first hero-bullet countdown, so either can still
        // be null here.
        if (mHeroBulletNeatHandler != null && mHeroBulletNeatRunnable != null) {
            mHeroBulletNeatHandler.removeCallbacks(mHeroBulletNeatRunnable);
        }
    }

    /**
     * Creates a fresh client on each call. If the socket service or the new client is null,
     * nothing connects and mPsClient stays null, which turns sendMsg into a no-op.
     */
    private void startRoomSocket() {
        Log.e(TAG, "startRoomSocket mRoomInfo: " + xid);
        PandaSocketProvider s = mPandaApp.getPandaSocketService();
        if (s != null) {
            mPsClient = s.createClient(mContext.getApplicationContext());
            if (mPsClient != null) {
                // Without a login, no rid or ticket is set on the client and mRid keeps its
                // earlier value, so a guest connects with only the xid parameter.
                if (mPandaApp.getAccountService() != null && mPandaApp.getAccountService().isLogin()) {
                    mRid = mPandaApp.getAccountService().getLoginUserInfo().rid + "";
                    String ticket = mPandaApp.getAccountService().getTicket();
                    mPsClient.setRid(mRid);
                    mPsClient.setTicket(ticket);
                }
                mPsClient.setParam("xid", xid);
                // This object is passed as the listener, so connection events and received packets
                // come back through the ConnectionListener methods below.
                mPsClient.connect(160, this);
            }
        }
    }

    /**
     * Reconnects only while a client is open, so a stopped or never-started controller stays
     * disconnected. The restart picks up the new rid and ticket in startRoomSocket.
     */
    public void onEventMainThread(LoginEvent event) {
        if (mPsClient != null) {
            startRoom();
        }
    }

    /**
     * Turns an outgoing chat request into two things: a SendMsg packet with command 2001 for the
     * server, and a locally built room message posted as a ChatMsgEvent. The event supplies the
     * JSON body for this room; a null body means nothing is sent or posted.
     */
    public void onEventMainThread(SendMsgEvent event) {
        String body = event.getMsgBody(xid);
        if (body != null) {
            // Sender fields are filled from the cached MyInfo only when its user and level are
            // both present; otherwise the local message carries an empty sender.
            XYMsg.RoomMsgUser fromBean = new XYMsg.RoomMsgUser();
            MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
            if (myInfo != null && myInfo.getUser() != null && myInfo.getLevel() != null) {
                fromBean.nick = myInfo.getUser().nickName;
                fromBean.rid = mRid;
                fromBean.sitelevel = myInfo.getLevel().sitelevel;
                fromBean.avatar = myInfo.getUser().avatar;
                if (myInfo.getFansBadge() != null) {
                    XYMsg.FansGrp fansGrp = new XYMsg.FansGrp();
                    FansBadge mineFansBadge = myInfo.getFansBadge();
                    fansGrp.hostid = mineFansBadge.getHostid();
                    fansGrp.name = mineFansBadge.getName();
                    fansGrp.level = mineFansBadge.getLevel();
                    fromBean.fans_grp = fansGrp;
                }
                RoomRole roomRole = myInfo.getRole();
                if (roomRole != null) {
                    fromBean.role_val = roomRole.lv;
                }
            }

            // The local message's data is the parsed body. If parsing fails, data is null and no
            // packet is sent, but a ChatMsgEvent is still posted.
            XYMsg<XYMsg.ChatMsg> msgTmp = new XYMsg();
            XYMsg.ChatMsg tmpMsgBody = GsonUtil.fromJson(body, XYMsg.ChatMsg.class);
            if (myInfo != null && tmpMsgBody != null) {
                HeroMyInfoBean hero = myInfo.getHero();
                if (myInfo.getUser() != null) {
                    tmpMsgBody.head = myInfo.getUser().avatar;
                }
                // Hero data is attached only for a positive hero level, and the skill is set on
                // the object returned by clone() rather than on the cached hero field.
                if (hero != null && hero.level > 0) {
                    try {
                        tmpMsgBody.hero = (HeroMyInfoBean) hero.clone();
                        MyInfo.TempStatus tempstatus = myInfo.getTempstatus();
                        if (tempstatus != null) {
                            if (tempstatus.herobullet != null) {
                                MyInfo.TempStatus.Herobullet herobullet = tempstatus.herobullet;
                                int herobullet_status = herobullet.status;
                                long herobullet_endtime = herobullet.s_endtime;
                                long nowTime = System.currentTimeMillis();
                                // 英雄弹幕技能仍在有效期内
                                if (herobullet_status == 1 && nowTime < 1000 * herobullet_endtime) {
                                    // The end time is in seconds and is scaled to milliseconds
                                    // before the comparison. For example, s_endtime 100 becomes
                                    // 100000 ms and is checked against currentTimeMillis; when the
                                    // skill is active, the copy gets a HeroSkill built from "1".
                                    HeroMyInfoBean.HeroSkill heroSkill = new HeroMyInfoBean.HeroSkill(1 + "");
                                    tmpMsgBody.hero.skill = heroSkill;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while copying or reading the hero state is only printed; the
                        // message is still sent and posted.
                        e.printStackTrace();
                    }
                }
            }
            msgTmp.data = tmpMsgBody;
            msgTmp.to = xid;
            msgTmp.type = "chat";
            msgTmp.from = fromBean;
            if (myInfo != null) {
                RoomRole roomRole = myInfo.getRole();
                if (roomRole != null) {
                    // For sender role level 90 the colour is overridden on the local message only;
                    // the SendMsg built below copies no colour field.
                    if (roomRole.lv == 90 && msgTmp.data != null) {
                        msgTmp.data.color = "#FE5A59";
                    }
                }
            }
            XYMsg.ChatMsg data = tmpMsgBody;
            if (data != null) {
                // Only at, text, badges, medal and font are copied into the wire format, and a
                // mention sends just the target's rid.
                SendMsg sendMsgBean = new SendMsg();
                if (data.at != null) {
                    sendMsgBean.at = data.at.rid;
                }

                sendMsgBean.text = data.text;
                sendMsgBean.badges = data.badges;
                sendMsgBean.medal = data.medal;
                sendMsgBean.font = data.font;

                // Dropped silently when no client is open, while the local ChatMsgEvent below is
                // still posted.
                sendMsg(2001, GsonUtils.toJson(sendMsgBean));
            }
            String tmpMsgBodyJson = GsonUtils.toJson(msgTmp);
            // dispatchNormalMessage routes the server echo of the user's own android chat to
            // ChatSelfMsgEvent, so this locally built event is the ChatMsgEvent chat subscribers
            // get for that message. It carries the current hero-bullet flag.
            XYEventBus.getEventBus().post(new ChatMsgEvent(xid, tmpMsgBodyJson, msgTmp, mHeroBulletNeatStatus));
        }
    }

    /**
     * Stores the latest status, which is read when command 2632 or 2633 arrives.
     */
    public void onEventMainThread(RedPacketStatusEvent redPacketStatusEvent) {
        mRedPacketStatusEvent = redPacketStatusEvent;
    }

    /**
     * Wraps the payload into a packet through PacketFactory with the given command; the boolean
     * and the SENDMSG tag are the same on every call.
     */
    private void sendMsg(int cmd, String msg) {
        if (mPsClient != null) {
            Log.e(TAG, "sendMsg: " + msg);
            Packet p = PacketFactory.createPacket(cmd, msg, false, SENDMSG);
            mPsClient.send(p);
        }
    }

    /**
     * Nulling the field after close lets other methods treat mPsClient != null as the sign that a
     * client is open, as the LoginEvent handler does.
     */
    private void stopRoomSocket() {
        Log.e(TAG, "stopRoomSocket");
        if (mPsClient != null) {
            mPsClient.close();
            mPsClient = null;
        }
    }

    @Override
    public void onConnectionEstablished() {
        Log.e(TAG, "onConnectionEstablished");
    }

    @Override
    public void onConnectionLost(Throwable throwable) {
        // Only logs; no reconnect is triggered from here.
        Log.e(TAG, "onConnectionLost throwable" + throwable.getMessage());
    }

    /**
     * Only logs: codes 0, 1 and 2 map to success, failure and timeout labels, and any other code
     * to an empty label. Nothing is retried.
     */
    @Override
    public void onSendResult(Object packet, int code) {
        String resultStr = "";
        switch (code) {
            case 0:
                resultStr = "成功";
                break;
            case 1:
                resultStr = "失败";
                break;
            case 2:
                resultStr = "超时";
                break;
            default:
                resultStr = "";
                break;
        }
        Log.e(TAG, "onSendResult result: " + resultStr);
    }

    @Override
    public void onDataReceived(List<Object> dataList) {
        handleReceivedData(dataList);
    }

    /**
     * Skips entries that are not Packets, that have a null body, or whose body text is empty or
     * the literal "null". Command 2001, or any command while the room id is "2", goes to the
     * chat-channel path; everything else goes to the command switch.
     */
    private void handleReceivedData(List<Object> dataList) {
        for (Object obj : dataList) {
            if (obj != null && obj instanceof Packet) {
                Packet packet = (Packet) obj;
                if (packet.getPacketBody() != null) {
                    int command = packet.command;
                    String body = packet.getPacketBody().toString();
                    if (!TextUtils.isEmpty(body) && !"null".equals(body)) {
                        if (command == 2001 || "2".equals(xid)) {
                            dipatchDanmuMsg(body, xid, mRid);
                        } else {
                            dipatchCmdMsg(command, body, xid);
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses only enough to read type and to, and drops the message when it has no type or no room
     * id is set. While the room id is "2", only a gift addressed to a different room is forwarded,
     * as OtherRoomGiftMsgEvent; everything else is dropped.
     */
    private void dipatchDanmuMsg(String body, String xid, String myrid) {
        if (!TextUtils.isEmpty(xid)) {
            XYMsg bean = GsonUtil.fromJson(body, new TypeToken<XYMsg>() {
            }.getType());
            if (bean != null && !TextUtils.isEmpty(bean.type)) {
                String type = bean.type;
                if ("2".equals(xid)) {
                    if (!xid.equals(bean.to) && "gift".equals(type)) {
                        XYEventBus.getEventBus().post(new OtherRoomGiftMsgEvent(xid, body));
                    }
                } else {
                    dispatchNormalMessage(body, xid, myrid, bean, type);
                }
            }
        }
    }

    /**
     * Chooses the event by the type field and drops unknown types. Each event carries the raw
     * body, so subscribers parse the content themselves.
     */
    private void dispatchNormalMessage(String body, String xid, String myrid, XYMsg bean, String type) {
        XYMsg<XYMsg.ChatMsg> chatMsg;
        XYMsg.RoomMsgUser fromBean;
        String plat = null;

        switch (type) {
            case "chat":
                // Parsed a second time with the typed data so the sender and platform can be read.
                // A failed parse leaves chatMsg null, and the message is still posted as a
                // ChatMsgEvent with null content.
                chatMsg = GsonUtil.fromJson(body, new TypeToken<XYMsg<XYMsg.ChatMsg>>() {
                }.getType());
                fromBean = null;
                if (chatMsg != null) {
                    fromBean = chatMsg.from;
                    plat = chatMsg.plat;
                }
                if (fromBean != null && "android".equals(plat)) {
                    String rid = fromBean.rid;
                    // A message counts as the user's own only when it comes from android and its
                    // rid equals mRid; a null mRid (not logged in) never matches.
                    if (!TextUtils.isEmpty(rid) && rid.equals(myrid)) {
                        XYEventBus.getEventBus().post(new ChatSelfMsgEvent(xid, body));
                        MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
                        if (myInfo != null && myInfo.getUser() != null && myInfo.getLevel() != null) {
                            // The server echo refreshes the cached profile: nickname, site level,
                            // room role level, badges and medal are overwritten with the values
                            // the server sent.
                            myInfo.getUser().nickName = fromBean.nick;
                            myInfo.getLevel().sitelevel = fromBean.sitelevel;
                            RoomRole mineRoomRole = RoomInfoHelper.getInstance().getMineRoomRole();
                            if (mineRoomRole != null) {
                                mineRoomRole.lv = fromBean.role_val;
                            }

                            if (chatMsg.data != null) {
                                XYMsg.ChatMsg data = chatMsg.data;
                                myInfo.setBadges(data.badges);
                                myInfo.setMedal(data.medal);
                            }
                        }
                    } else {
                        XYEventBus.getEventBus().post(new ChatMsgEvent(xid, body, chatMsg, mHeroBulletNeatStatus));// 1英雄气泡 0非英雄气泡
                    }
                } else {
                    XYEventBus.getEventBus().post(new ChatMsgEvent(xid, body, chatMsg, mHeroBulletNeatStatus));// 1英雄气泡 0非英雄气泡
                }
                break;
            case "gift":
                // A gift whose to field is this room becomes a GiftMsgEvent; any other target,
                // including a missing one, becomes an OtherRoomGiftMsgEvent.
                if (xid.equals(bean.to)) {
                    XYEventBus.getEventBus().post(new GiftMsgEvent(xid, body));
                } else {
                    XYEventBus.getEventBus().post(new OtherRoomGiftMsgEvent(xid, body));
                }
                break;

            case "bamboo":
                XYEventBus.getEventBus().post(new BambooGiftMsgEvent(xid, body));
                break;

            case "room":
                XYEventBus.getEventBus().post(new RoomMsgEvent(xid, body));
                break;
            case "notice":
                XYEventBus.getEventBus().post(new NoticeMsgEvent(xid, body));
                break;
            default:
                break;
        }
    }

    /**
     * Maps each command number to its event and drops unlisted commands. Some commands share an
     * event class: 2011 and 2606 post SystemMsgEvent, 2601 and 2602 post
     * FingerGuessingUserEnterMsgEvent, 2635 and 2636 post HeadlineActiveEvent, and 2632 and 2633
     * post RedPacketEvent.
     */
    private void dipatchCmdMsg(int command, String body, String xid) {
        switch (command) {
            case 2007: {
                // The marquee event is posted first and then checked for a gift aimed at this
                // room, so the same packet can also show up as an in-room gift.
                SiteMarqueeEvent siteMarqueeEvent = new SiteMarqueeEvent(command, xid, body);
                XYEventBus.getEventBus().post(siteMarqueeEvent);// 全站公告消息
                sendGiveWeightCard(siteMarqueeEvent);
                break;
            }
            case 2005:
                XYEventBus.getEventBus().post(new LuckyMarqueeEvent(command, xid, body));// 获奖滚屏消息
                break;
            case 2002:
                XYEventBus.getEventBus().post(new StarMsgEvent(command, xid, body));// 魅力消息
                break;
            case 2019:
                XYEventBus.getEventBus().post(new GlobalMsgEvent(command, xid, body));// 全站系统消息
                break;
            case 2010:
                XYEventBus.getEventBus().post(new ChinaJoyStatusEvent(command, xid, body));
                break;
            case 2011:
                XYEventBus.getEventBus().post(new SystemMsgEvent(command, xid, body));
                break;
            case 2004:
                XYEventBus.getEventBus().post(new ConsumptionBarrageMsgEvent(command, xid, body));// 彩色弹幕消息
                break;
            case 2003:
                XYEventBus.getEventBus().post(new GiftComboMsgEvent(command, xid, body));// 礼物连击消息
                break;
            case 2021:
                XYEventBus.getEventBus().post(new YearMonsterStatusChangeEvent(command, xid, body));// 怪兽状态消息
                break;
            case 2460:
                XYEventBus.getEventBus().post(new RoomNoticeMsgEvent(command, xid, body));// 公告系统消息
                break;
            case 2012:
                XYEventBus.getEventBus().post(new LotteryStartEvent(command, xid, body));// 奖品开始抽奖
                break;
            case 2013:
                XYEventBus.getEventBus().post(new LotteryJoinEvent(command, xid, body));// 奖品参与人数
                break;
            case 2014:
                XYEventBus.getEventBus().post(new LotteryBingoEvent(command, xid, body));// 奖品获奖信息
                break;
            case 2015:
                XYEventBus.getEventBus().post(new LotteryCancelEvent(command, xid, body));// 奖品取消
                break;
            case 2016:
                XYEventBus.getEventBus().post(new LotteryAuditEvent(command, xid, body));// 奖品审核
                break;
            case 2400:
                XYEventBus.getEventBus().post(new ForbiddenMsgEvent(command, xid, body));// 禁言信息
                break;
            case 2401:
                XYEventBus.getEventBus().post(new PersonNumMsgEvent(command, xid, body));// 在线人数
                break;
            case 2402:
                // Unlike the other cases, this event carries no command, room id or body.
                XYEventBus.getEventBus().post(new RoomRoleEvent());// 房间身份
                break;
            case 2403:
                // 2403 and 2404 post the same event class and differ only in the boolean, true for
                // 2403 and false for 2404; 2410 and 2411 follow the same pattern with
                // RoomLittleWarnEvent.
                XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(command, xid, body, true));//整改信息
                break;
            case 2404:
                XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(command, xid, body, false));//整改信息
                break;
            case 2405:
                XYEventBus.getEventBus().post(new AnchorPauseLiveMsgEvent(command, xid, body));//暂停通知
                break;
            case 2406:
                XYEventBus.getEventBus().post(new AnchorResumeLiveMsgEvent(command, xid, body));//恢复通知
                break;
            case 2407:
                XYEventBus.getEventBus().post(new AnchorOffLiveMsgEvent(command, xid, body));//下播通知
                break;
            case 2408:
                XYEventBus.getEventBus().post(new StarValChangeMsgEvent(command, xid, body));//票价值变化通知
                break;
            case 2409:
                XYEventBus.getEventBus().post(new LuckpackMsgEvent(command, xid, body));//送礼物，礼物抽中活动
                break;
            case 2410:
                XYEventBus.getEventBus().post(new RoomLittleWarnEvent(command, xid, body, true));//安全警告
                break;
            case 2411:
                XYEventBus.getEventBus().post(new RoomLittleWarnEvent(command, xid, body, false));//安全警告
                break;
            case 2420:
                XYEventBus.getEventBus().post(new RoomStartMsgEvent(command, xid, body));
                break;
            case 2611:
                XYEventBus.getEventBus().post(new HourRankChangeEvent(command, xid, body));
                break;
            case 2612:
                XYEventBus.getEventBus().post(new WeekRankChangeEvent(command, xid, body));
                break;
            case 2446:
                XYEventBus.getEventBus().post(new FestivalOscarEvent(command, xid, body));//频道大事件开唱界面
                break;
            case 2443:
                XYEventBus.getEventBus().post(new ThreeYearTimeEvent(command, xid, body));//三年之约
                break;
            case 2447:
                // 2447, 2451 and 2452 post the same FestivalPKEvent class, and the extra number
                // passed (995, 996, 997) is the only difference subscribers see.
                XYEventBus.getEventBus().post(new FestivalPKEvent(command, xid, body, 995));//频道大事件PK
                break;
            case 2451:
                XYEventBus.getEventBus().post(new FestivalPKEvent(command, xid, body, 996));//频道大事件PK
                break;
            case 2452:
                XYEventBus.getEventBus().post(new FestivalPKEvent(command, xid, body, 997));//频道大事件PK
                break;
            case 2444:
                XYEventBus.getEventBus().post(new StickerGiftEvent(command, xid, body));//新的贴纸礼物
                break;
            case 2442:
                XYEventBus.getEventBus().post(new FestivalProgressEvent(command, xid, body));
                break;
            case 2453:
                XYEventBus.getEventBus().post(new FestivalRefreshEvent(command, xid, body));
                break;
            case CMD_HERO_BULLET_NEAT:
                // Consumed by this controller's own HeroBulletNeatEvent handler, which sets the
                // hero flag and starts its reset timer.
                XYEventBus.getEventBus().post(new HeroBulletNeatEvent(command, xid, body));
                break;
            case 2455:
                XYEventBus.getEventBus().post(new FestivalScoreEvent(command, xid, body));//兑换积分进度条
                break;
            case 2100:
                XYEventBus.getEventBus().post(new HeroMessageBoardEvent(command, xid, body));
                break;
            case 2454:
                XYEventBus.getEventBus().post(new FestivalUpdateEvent(command, xid, body));
                break;
            case 2020:
                // Built without the command number, unlike its neighbours.
                XYEventBus.getEventBus().post(new XYBigAnimEvent(xid, body));//全屏特效
                break;
            case 2450:
                XYEventBus.getEventBus().post(new HeroWorldBulletEvent(command, xid, body));
                break;
            case 2449:
                XYEventBus.getEventBus().post(new HeroTogetherMsgEvent(command, xid, body));//联队信息
                break;
            case 2441:
                XYEventBus.getEventBus().post(new ActiveRankChangeEvent(command, xid, body));
                break;
            case 2600:
                XYEventBus.getEventBus().post(new FingerGuessingCreateMsgEvent(command, xid, body));
                break;
            case 2601:
                XYEventBus.getEventBus().post(new FingerGuessingUserEnterMsgEvent(command, xid, body));
                break;
            case 2602:
                XYEventBus.getEventBus().post(new FingerGuessingUserEnterMsgEvent(command, xid, body));
                break;
            case 2603:
                XYEventBus.getEventBus().post(new FingerGuessingBeginMsgEvent(command, xid, body));
                break;
            case 2605:
                XYEventBus.getEventBus().post(new FingerGuessingBeginNoticeMsgEvent(command, xid, body));
                break;
            case 2606:
                XYEventBus.getEventBus().post(new SystemMsgEvent(command, xid, body));
                break;
            case 2632:
            case 2633:
                // Both red-packet commands are forwarded only while the stored status for this
                // room is 1. A status event for another room, or none received yet, yields 0 and
                // the packet is dropped.
                if (getRedPacketStatus() == 1) {
                    XYEventBus.getEventBus().post(new RedPacketEvent(command, xid, body));
                }
                break;
            case 2634:    //收益包活动
                XYEventBus.getEventBus().post(new HeadlineLuckPackEvent(command, xid, body));
                break;
            case 2635:
            case 2636:
                XYEventBus.getEventBus().post(new HeadlineActiveEvent(command, xid, body));
                break;
            case 2637:    //竞猜出题
                XYEventBus.getEventBus().post(new GuessNewEvent(command, xid, body));
                break;
            case 2638:    //竞猜赔率变更
                XYEventBus.getEventBus().post(new GuessRateChangeEvent(command, xid, body));
                break;
            case 2639:    //竞猜通知
                XYEventBus.getEventBus().post(new GuessEdEvent(command, xid, body));
                break;
            case 2640:    //竞猜入口
                XYEventBus.getEventBus().post(new GuessOpenEvent(command, xid, body));
                break;
            case 2641:
                XYEventBus.getEventBus().post(new GuessStreamEvent(command, xid, body));
                break;
            case 2800:
                XYEventBus.getEventBus().post(new BuyGuardianMsgEvent(command, xid, body));// 开通守护
                break;
            case 2901:
                XYEventBus.getEventBus().post(new HostChatMsgEvent(command, xid, body));//主播消息
                break;

            case 2903:
                XYEventBus.getEventBus().post(new AnchorLianmaiInviteEvent(command, xid, body));
                break;
            case 2904:
                XYEventBus.getEventBus().post(new AnchorLianmaiRejectEvent(command, xid, body));
                break;
            case 2905:
                XYEventBus.getEventBus().post(new AnchorLianmaiJoinEvent(command, xid, body));
                break;
            case 2906:
                XYEventBus.getEventBus().post(new AnchorLianmaiLeaveEvent(command, xid, body));
                break;
            case 2907:
                XYEventBus.getEventBus().post(new AnchorLianmaiStopEvent(command, xid, body));
                break;

            case 2908:
                XYEventBus.getEventBus().post(new AnchorPKStartEvent(command, xid, body));
                break;
            case 2909:
                XYEventBus.getEventBus().post(new AnchorPKPunishEvent(command, xid, body));
                break;
            case 2910:
                XYEventBus.getEventBus().post(new AnchorPKStopEvent(command, xid, body));
                break;
            case 2911:
                XYEventBus.getEventBus().post(new AnchorPKScoreChangeEvent(command, xid, body));
                break;

            case 2500:
                XYEventBus.getEventBus().post(new AnchorAssistCloseEvent(command, xid, body));
                break;
            case 2502:
                XYEventBus.getEventBus().post(new AnchorAssistTestSpeedEvent(command, xid, body));
                break;
            case 2501:
                XYEventBus.getEventBus().post(new AnchorAssistScreenShotEvent(command, xid, body));
                break;
            case 2503:
                XYEventBus.getEventBus().post(new AnchorAssistSwitchConfigEvent(command, xid, body));
                break;
            default:
                break;
        }
    }

    /**
     * Reparses the marquee body as a site-gift message. When the gift id equals the fixed id below
     * and the message is addressed to this room, a GiftMsgEvent is posted as well; a null body or
     * a failed parse posts nothing extra.
     */
    private void sendGiveWeightCard(SiteMarqueeEvent siteMarqueeEvent) {
        String bodyGift = siteMarqueeEvent.getMsgBody(xid);
        if (bodyGift != null) {
            XYMsg<XYMsg.SiteGiftMsg> msgTmp = GsonUtil.fromJson(bodyGift, new TypeToken<XYMsg<XYMsg.SiteGiftMsg>>() {
            }.getType());
            if (msgTmp != null) {
                XYMsg.SiteGiftMsg data = msgTmp.data;
                // Any other gift id, or this gift sent to another room, stays a marquee only.
                if (data != null && "000000000000000000000002".equals(data.gift_id)) {
                    if (xid.equals(msgTmp.to)) {
                        XYEventBus.getEventBus().post(new GiftMsgEvent(xid, siteMarqueeEvent.getMsgBody(xid)));
                    }
                }
            }
        }
    }

    // 仅当收益包状态属于当前房间时返回其状态，否则为0
    private int getRedPacketStatus() {
        // Example: a stored event with mXid "100" and status 1 yields 1 while the room id is
        // "100". It yields 0 after switching to room "200", until a new status event arrives.
        if (mRedPacketStatusEvent != null) {
            RoomTempStatusInfo.GiftPack giftPack = mRedPacketStatusEvent.mGiftPack;
            if (giftPack != null) {
                String redPacketXid = mRedPacketStatusEvent.mXid;
                if (!TextUtils.isEmpty(redPacketXid) && redPacketXid.equals(xid)) {
                    return giftPack.status;
                }
            }
        }
        return 0;
    }

    //英雄局气泡
    private Handler mHeroBulletNeatHandler;
    /**
     * Created once and reused; the same instance is removed and reposted, so at most one reset is
     * pending at a time.
     */
    private HeroBulletNeatRunnable mHeroBulletNeatRunnable;
    /**
     * Read when building every ChatMsgEvent. It is set by the hero-bullet event and cleared to 0
     * by the delayed runnable.
     */
    private int mHeroBulletNeatStatus;//1英雄气泡 0非英雄气泡

    /**
     * The parsed status is stored as is, and only status 1 starts or restarts the countdown. Any
     * other status leaves a pending reset in place, which will still run and write 0.
     */
    public void onEventMainThread(HeroBulletNeatEvent bulletNeatEvent) {
        if (bulletNeatEvent != null) {
            String body = bulletNeatEvent.getMsgBody(xid);
            if (!TextUtils.isEmpty(body)) {
                RoomTempStatusInfo.BulletNeat bulletNeat = GsonUtil.fromJson(body, RoomTempStatusInfo.BulletNeat.class);
                if (bulletNeat != null) {
                    mHeroBulletNeatStatus = bulletNeat.status;
                    if (mHeroBulletNeatStatus == 1) {
                        startHeroBulletNeatCountdown(bulletNeat.s_lefttime);
                    }
                }
            }
        }
    }

    /**
     * The Handler is bound to the looper of the thread that first calls this method. For example,
     * time 30 cancels any pending reset and schedules a new one 30000 ms later; a time of 0 or
     * less schedules nothing, so the flag stays 1 until another event changes it.
     */
    private void startHeroBulletNeatCountdown(int time) {
        if (mHeroBulletNeatHandler == null) {
            mHeroBulletNeatHandler = new Handler();
        }

        if (mHeroBulletNeatRunnable == null) {
            mHeroBulletNeatRunnable = new HeroBulletNeatRunnable(this);
        }

        if (time > 0) {
            mHeroBulletNeatHandler.removeCallbacks(mHeroBulletNeatRunnable);
            mHeroBulletNeatHandler.postDelayed(mHeroBulletNeatRunnable, time * 1000);
        }
    }

    /**
     * Static and holding the controller only through a SoftReference, so a pending post does not
     * keep the controller strongly reachable; if the controller has been collected, run does
     * nothing.
     */
    private static class HeroBulletNeatRunnable implements Runnable {
        private SoftReference<RoomMsgController> sRoomMsgController;

        public HeroBulletNeatRunnable(RoomMsgController roomMsgController) {
            sRoomMsgController = new SoftReference<RoomMsgController>(roomMsgController);
        }

        @Override
        public void run() {
            if (sRoomMsgController != null) {
                RoomMsgController roomMsgController = sRoomMsgController.get();
                if (roomMsgController != null) {
                    // Only clears the flag. Chat events built afterwards carry 0 until the next
                    // hero-bullet event with status 1.
                    roomMsgController.mHeroBulletNeatStatus = 0;
                }
            }
        }
    }
}
