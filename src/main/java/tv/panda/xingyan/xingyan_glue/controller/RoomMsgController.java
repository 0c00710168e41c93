/*
 * Keeps one socket connection open for the current room, sends the user's chat over it, and turns
 * incoming packets into event-bus events. startRoom builds the client on a worker thread and
 * creates a "room_msg" HandlerThread. Socket callbacks hand each packet batch to that thread,
 * where command 2001 goes to chat parsing and every other command is mapped to a typed event. All
 * access to the shared mPsClient is synchronized on the TAG constant. A LoginEvent, or
 * updateRoomInfo with a different xid, tears the connection down with stopRoom and rebuilds it
 * with startRoom.
 */
package tv.panda.xingyan.xingyan_glue.controller;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.panda.net.socket.packet.Packet;
import tv.panda.net.socket.packet.PacketBuilder;
import tv.panda.utils.ObjectSerializer;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.api.PsClient;
import tv.panda.videoliveplatform.api.PsClientFactory;
import tv.panda.videoliveplatform.callback.SocketCallback;
import tv.panda.xingyan.lib.logger.XYLogger;
import tv.panda.xingyan.xingyan_glue.eventbus.AnchorAssistCloseEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.AnchorAssistScreenShotEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.AnchorAssistSwitchConfigEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.AnchorAssistTestSpeedEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.BambooMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.BeatMonsterBloodEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.BeatMonsterLotteryEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.BuyGuardEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChannelCmdEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChannelNoticeEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChannelStatusEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatAtEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatGiftEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatMessageEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatNoticeEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatSystemEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ForbiddenMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftComboEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftMsgEvent2;
import tv.panda.xingyan.xingyan_glue.eventbus.LoginEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.LuckyMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomAdminCmdEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomCmdEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomClosedEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomGameEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomLockEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomOnlineEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomOpenEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomPkEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomPlayerEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomRectificationMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomRoleCmdEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomSpeedEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.RoomStatusCmdEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.model.MyInfo;
import tv.panda.xingyan.xingyan_glue.model.RoomInfo;
import tv.panda.xingyan.xingyan_glue.model.RoomRole;
import tv.panda.xingyan.xingyan_glue.model.SendMsg;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;

/**
 * Registered as the callback of the client made in startRoomSocket, so connection, send-result and
 * data callbacks from the socket layer arrive here.
 */
public class RoomMsgController implements SocketCallback {

    /**
     * Also used as the lock for every read and write of mPsClient. A string literal is interned,
     * so all instances of this class share one lock.
     */
    private static final String TAG = "RoomMsgController";
    /**
     * Tag passed to PacketBuilder.build for every outgoing chat packet.
     */
    private static final String SENDMSG = "SENDMSG";

    /**
     * Replaced on a worker thread and read from the main and message threads, so read or write it
     * only inside synchronized (TAG).
     */
    private PsClient mPsClient;
    private Context mContext;

    private VideoLiveApplication mPandaApp;
    private RoomInfo mRoomInfo;

    /**
     * Set only if the user is logged in when the socket is created. Incoming chat compares its
     * sender rid with this value to spot the user's own messages, and outgoing local echoes carry
     * it as the sender rid.
     */
    private String mRid;

    /**
     * Created in startRoom and quit in stopRoom. stopRoom does not clear msgHandler, so it keeps
     * pointing at the old looper until the next startRoom.
     */
    private HandlerThread msgThread;
    private Handler msgHandler;

    /**
     * Both stored references are the application context. The cast throws ClassCastException
     * unless the Application is a VideoLiveApplication.
     */
    public RoomMsgController(Context context, RoomInfo mRoomInfo) {
        this.mContext = context.getApplicationContext();
        this.mRoomInfo = mRoomInfo;
        this.mPandaApp = (VideoLiveApplication) context.getApplicationContext();
    }

    /**
     * Reconnects only when both infos and the new xid are non-null and the xid differs. For
     * example, going from xid "a" to "b" stops and restarts the room, while "a" to "a", or a null
     * argument, keeps the old RoomInfo even if other fields changed.
     */
    public void updateRoomInfo(RoomInfo roomInfo) {
        if (mRoomInfo != null && roomInfo != null && roomInfo.getXid() != null
                && !roomInfo.getXid().equals(mRoomInfo.getXid())) {

            XYLogger.t(TAG).e("updateRoomInfo mRoomInfo: " + roomInfo.getXid());
            mRoomInfo = roomInfo;
            stopRoom();
            startRoom();
        }
    }

    /**
     * 开始房间，主要是连接socket
     */
    public void startRoom() {

        // With no room info nothing starts: no socket, no message thread and no bus registration.
        if (mRoomInfo != null) {
            // Socket setup runs off the calling thread. stopRoomSocket runs first so that any
            // client left from an earlier start is closed before a new one is created.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stopRoomSocket();
                    startRoomSocket();
                }
            }).start();

            msgThread = new HandlerThread("room_msg");
            msgThread.start();
            // msgHandler is assigned here on the calling thread, possibly after the socket thread
            // has begun. handleReceivedData drops any batch that arrives while msgHandler is null.
            msgHandler = new Handler(msgThread.getLooper());

            // Registration is what lets the LoginEvent and ChatMessageEvent handlers below receive
            // events. stopRoom undoes it.
            XYEventBus.getEventBus().register(this);
        }

    }

    /**
     * Re-registers this object with the existing client under 160, without reconnecting. If there
     * is no client, it does nothing.
     */
    public void reStartRoom() {
        synchronized (TAG) {
            if (mPsClient != null) {
                mPsClient.registerCallback(160, this);
            }
        }
    }

    /**
     * 停止房间，主要是断开socket
     */
    public void stopRoom() {

        // Only the client current at this call is closed; the close runs asynchronously, so the
        // socket may still be open when this method returns.
        final PsClient oldClient;
        // Clearing the field under the lock makes any later sendMsg see null and drop its message,
        // even while the old socket is still closing.
        synchronized (TAG) {
            oldClient = mPsClient;
            mPsClient = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (oldClient != null) {
                    XYLogger.t(TAG).e("stopRoomSocket");
                    oldClient.close();
                }
            }
        }).start();

        // quit on the looper discards messages still queued, so packet batches not yet dispatched
        // are lost.
        if (msgThread != null) {
            msgThread.quit();
            msgThread = null;
        }

        XYEventBus.getEventBus().unregister(this);
    }

    // 创建房间连接
    private void startRoomSocket() {

        // Assumes mRoomInfo is non-null; the only caller, startRoom, checks that first.
        XYLogger.t(TAG).e("startRoomSocket mRoomInfo: " + mRoomInfo.getXid());

        PsClientFactory psClientFactory = mPandaApp.getPsClientFactory();
        // Without a factory it returns with no client, so sends are dropped until the next start.
        if (psClientFactory == null)
            return;

        // Creation, credentials, room parameter and callback registration all happen in one locked
        // block, so sendMsg never sees a half-configured client.
        synchronized (TAG) {
            mPsClient = psClientFactory.createClient(mContext.getApplicationContext());
            if (mPsClient == null)
                return;

            // The rid and token are attached only for a logged-in user; otherwise the client
            // connects without them and mRid keeps its earlier value. The empty-string prefix
            // turns the numeric rid into text, so 123 becomes "123".
            if (mPandaApp.getAccountService() != null && mPandaApp.getAccountService().isLogin()) {
                mRid = "" + mPandaApp.getAccountService().getUserInfo().rid;
                String userToken = mPandaApp.getAccountService().getToken();

                mPsClient.setRid(mRid);
                mPsClient.setToken(userToken);

            }

            // The room's xid is passed as the "xid" parameter, which ties the connection to this
            // room.
            mPsClient.putParam("xid", mRoomInfo.getXid());
            // The callback is registered last, after the client is fully configured.
            mPsClient.registerCallback(160, this);
        }
    }

    /**
     * 登录成功
     */
    public void onEventMainThread(LoginEvent event) {

        // The rid and token are read only when the socket is created, so a full reconnect is
        // needed for a new login to take effect.
        stopRoom();
        startRoom();
    }

    /**
     * 发送消息
     */
    public void onEventMainThread(ChatMessageEvent msg) {

        // Nothing is sent or echoed without room info, or when the event yields no body for this
        // xid.
        if (mRoomInfo == null)
            return;

        String msgBody = msg.getMsgBody(mRoomInfo.getXid());
        if (msgBody == null) {
            return;
        }

        // The sender fields are filled only when the cached user, user info and level all exist;
        // otherwise they keep their defaults.
        XYMsg.RoomMsgUser from = new XYMsg.RoomMsgUser();

        MyInfo mMyInfo = RoomInfoHelper.getInstance().getMineInfo();
        if (mMyInfo != null && mMyInfo.getUser() != null
                && mMyInfo.getLevel() != null) {
            from.nick = mMyInfo.getUser().nickName;
            from.level_icon = mMyInfo.getLevel().levelicon;
            from.level_now = mMyInfo.getLevel().level;
            from.rid = mRid;
            RoomRole role = mMyInfo.getRole();
            if (role != null) {
                from.role_val = role.lv;
            }
        }

        XYMsg<XYMsg.ChatMsg> danmuMsg = new XYMsg<>();

        // If the body does not parse, chatMsg is null. No packet is then sent, but the local echo
        // is still posted, with null data.
        XYMsg.ChatMsg chatMsg = (XYMsg.ChatMsg) JsonUtils2.fromJson(msgBody,
                XYMsg.ChatMsg.class);

        danmuMsg.data = chatMsg;
        danmuMsg.to = mRoomInfo.getXid();
        danmuMsg.type = "chat";
        danmuMsg.from = from;

        if (mMyInfo != null) {
            RoomRole role = mMyInfo.getRole();
            // A role level of 90 gives the echoed message a fixed color. This changes only the
            // local echo, not the SendMsg built below.
            if (role != null && role.lv == 90 && danmuMsg.data != null) {
                danmuMsg.data.color = "#FE5A59";
            }
        }

        if (chatMsg != null) {
            // Only the text, badges, medal, font and the rid of the mentioned user go to the
            // server. The sender identity comes from the connection's rid and token.
            SendMsg sendMsg = new SendMsg();

            if (chatMsg.at != null) {
                sendMsg.at = chatMsg.at.rid;
            }
            sendMsg.text = chatMsg.text;
            sendMsg.badges = chatMsg.badges;
            sendMsg.medal = chatMsg.medal;
            sendMsg.font = chatMsg.font;

            // 2001 is the same command that dispatchReceivedData treats as chat.
            sendMsg(2001, ObjectSerializer.toJson(sendMsg));
        }

        // The echo is posted whether or not the packet went out. dipatchDanmuMsg skips the user's
        // own android chat when it comes back, so it is not shown twice.
        String json = ObjectSerializer.toJson(danmuMsg);
        XYEventBus.getEventBus().post(
                new ChatAtEvent(mRoomInfo.getXid(), json));
    }

    /**
     * 发送聊天室消息
     */
    private void sendMsg(int cmd, String body) {

        // With no client the message is dropped silently. Results for packets that are sent arrive
        // later in onSendResult.
        synchronized (TAG) {
            if (mPsClient != null) {

                XYLogger.t(TAG).e("sendMsg: " + body);
                mPsClient.send(PacketBuilder.build(cmd, body, false, SENDMSG));
            }
        }
    }

    /**
     * 连接断开所有连接
     */
    private void stopRoomSocket() {

        // Closes synchronously while holding the lock, unlike stopRoom, which closes on a separate
        // thread. Callers must not be on the main thread.
        synchronized (TAG) {

            XYLogger.t(TAG).e("stopRoomSocket");

            if (mPsClient != null) {
                mPsClient.close();
                mPsClient = null;
            }
        }
    }

    @Override
    public void onConnectionEstablished() {

        XYLogger.t(TAG).e("onConnectionEstablished");
    }

    @Override
    public void onConnectionLost(Throwable tr) {

        // Only logs. No reconnect is attempted here.
        XYLogger.t(TAG).e("onConnectionLost throwable" + tr.getMessage());
    }

    @Override
    public void onSendResult(Object packet, int result) {
        String resultStr = "";
        // Codes 0, 1 and 2 are logged as success, failure and timeout; any other code is logged
        // with an empty label.
        switch (result) {
            case 0:
                resultStr = "成功";
                break;
            case 1:
                resultStr = "失败";
                break;
            case 2:
                resultStr = "超时";
                break;
        }
        XYLogger.t(TAG).e("onSendResult result: " + resultStr);
    }

    @Override
    public void onDataReceived(List<Object> msgs) {
        // Runs on the socket layer's thread. It only hands the batch to the room_msg thread so
        // that parsing and event posting do not block the socket.
        handleReceivedData(msgs);
    }

    /**
     * 受到消息分发
     */
    private void handleReceivedData(List<Object> msgs) {
        // One looper processes batches in arrival order, so packets are dispatched in the order
        // they were received.
        Runnable task = () -> dispatchReceivedData(msgs);
        if (msgHandler != null) {
            msgHandler.post(task);
        }
    }

    /**
     * Skips null entries, non-Packet objects and packets whose body is null or empty. The xid is
     * read from mRoomInfo when the packet is dispatched, not when it arrives.
     */
    final void dispatchReceivedData(List msgs) {
        for (Object msg : msgs) {
            if (msg == null || !(msg instanceof Packet)) {
                continue;
            }

            Packet packet = (Packet) msg;
            if (packet.getBody() == null) {
                continue;
            }

            int cmd = packet.command;
            // The body is used as text through toString, whatever type the packet stores.
            String cmdMsg = packet.getBody().toString();
            XYLogger.t(TAG).e("onDataReceived cmd: " + cmd);
            XYLogger.t(TAG).e("onDataReceived body: " + cmdMsg);

            if (TextUtils.isEmpty(cmdMsg)) {
                continue;
            }

            if (cmd == 2001) {
                dipatchDanmuMsg(cmdMsg, mRoomInfo.getXid(), mRid);
            } else {
                dipatchCmdMsg(cmd, cmdMsg, mRoomInfo.getXid());
            }
        }
    }

    /**
     * 聊天室消息分发
     */
    private void dipatchDanmuMsg(String msg, String xid, String rid) {

        if (TextUtils.isEmpty(xid)) {
            return;
        }

        // This first, untyped parse only reads type and to. Chat messages are parsed a second time
        // with their typed payload.
        XYMsg xyMsg = (XYMsg) JsonUtils2.fromJsonByType(msg,
                new TypeToken<XYMsg>() {
                }.getType());
        if (xyMsg == null || TextUtils.isEmpty(xyMsg.type)) {
            return;
        }

        String plat = null;

        final int TYPE_CHAT = 0;
        final int TYPE_SYSTEM = 1;
        final int TYPE_NOTICE = 2;
        final int TYPE_GIFT = 3;
        final int TYPE_BAMBOO = 4;
        final int TYPE_OTHER = -1;

        int type = TYPE_OTHER;
        // The server type "room" maps to the notice case and "notice" maps to the system case.
        // Unknown types fall to TYPE_OTHER and are dropped.
        switch (xyMsg.type) {
            case "chat":
                type = TYPE_CHAT;
                break;
            case "room":
                type = TYPE_NOTICE;
                break;
            case "notice":
                type = TYPE_SYSTEM;
                break;
            case "gift":
                type = TYPE_GIFT;
                break;
            case "bamboo":
                type = TYPE_BAMBOO;
                break;
        }

        XYLogger.t(TAG).e("dipatchMsg type: " + xyMsg.type);

        switch (type) {
            case TYPE_CHAT:

                XYMsg<XYMsg.ChatMsg> danmuMsg = (XYMsg<XYMsg.ChatMsg>) JsonUtils2.fromJsonByType(msg,
                        new TypeToken<XYMsg<XYMsg.ChatMsg>>() {
                        }.getType());

                XYMsg.RoomMsgUser user = null;
                if (danmuMsg != null) {
                    user = danmuMsg.from;
                    plat = danmuMsg.plat;
                }

                // Chat is posted as a ChatAtEvent unless it is the user's own message from
                // android. For example, with mRid "123", a message from rid "123" with plat
                // "android" only refreshes the cached profile, while the same rid with plat "ios"
                // is posted.
                if (user == null || !"android".equals(plat) || TextUtils.isEmpty(user.rid)
                        || !user.rid.equals(rid)) {
                    XYEventBus.getEventBus().post(
                            new ChatAtEvent(xid, msg));
                } else {
                    // Updates the shared cached profile objects in place from the room_msg thread,
                    // using the values the server echoed back.
                    MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
                    if (myInfo != null && myInfo.getUser() != null
                            && myInfo.getLevel() != null) {

                        // 更新本人等级
                        myInfo.getLevel().levelicon = user.level_icon;
                        myInfo.getLevel().level = user.level_now;
                        // 更新本人昵称
                        myInfo.getUser().nickName = user.nick;

                        // 更新本人的role_val
                        RoomRole role = RoomInfoHelper.getInstance().getMineRoomRole();
                        if (role != null) {
                            role.lv = user.role_val;
                        }
                        if (danmuMsg.data != null) {
                            // The badges and medal of the echoed message replace those cached for
                            // the user.
                            XYMsg.ChatMsg chatMsg = (XYMsg.ChatMsg) danmuMsg.data;
                            myInfo.setBadges(chatMsg.badges);
                            myInfo.setMedal(chatMsg.medal);
                        }
                    }
                }

                break;
            case TYPE_NOTICE: // 聊天室消息

                XYEventBus.getEventBus().post(
                        new ChatNoticeEvent(xid, msg));
                break;
            case TYPE_SYSTEM:// 系统消息

                XYEventBus.getEventBus().post(
                        new ChatSystemEvent(xid, msg));
                break;
            case TYPE_GIFT:// 礼物消息

                // A gift addressed to this room's xid becomes a GiftMsgEvent; a gift addressed to
                // any other target becomes a GiftMsgEvent2.
                if (xid.equals(xyMsg.to)) {
                    XYEventBus.getEventBus().post(new GiftMsgEvent(xid, msg));
                } else {
                    XYEventBus.getEventBus().post(new GiftMsgEvent2(xid, msg));
                }

                break;
            case TYPE_BAMBOO:
                XYEventBus.getEventBus().post(new BambooMsgEvent(xid, msg));

                break;
            case TYPE_OTHER:
                break;

        }
    }

    /**
     * 命令消息分发
     */
    private void dipatchCmdMsg(int cmd, String msg, String xid) {

        // Commands not listed here are ignored. 2402 posts an event with no payload. 2403 and 2404
        // share an event type and differ only in the boolean. 2601 and 2602 both become
        // RoomPlayerEvent, and 2011 and 2606 both become ChatGiftEvent.
        switch (cmd) {
            case 2002:

                //节目预告
                XYEventBus.getEventBus().post(new RoomCmdEvent(cmd, xid, msg));
                break;
            case 2003:

                XYEventBus.getEventBus().post(new GiftComboEvent(cmd, xid, msg));
                break;
            case 2004:

                //房间信息 程序关闭
                XYEventBus.getEventBus().post(new ChannelCmdEvent(cmd, xid, msg));
                break;
            case 2005:

                //幸运礼物
                XYEventBus.getEventBus().post(new LuckyMsgEvent(cmd, xid, msg));
                break;
            case 2011:

                //弹幕礼物
                XYEventBus.getEventBus().post(new ChatGiftEvent(cmd, xid, msg));
                break;
            case 2400:

                //可能是禁言/解禁的消息
                XYEventBus.getEventBus().post(new ForbiddenMsgEvent(cmd, xid, msg));
                break;
            case 2401:

                //房间场景切换等
                XYEventBus.getEventBus().post(new RoomLockEvent(cmd, xid, msg));
                break;
            case 2402:
                //房间内直播中断
                XYEventBus.getEventBus().post(new RoomClosedEvent());
                break;

            case 2403:
                //送气球或者火箭+效果
                XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(cmd, xid, msg, true));
                break;
            case 2404:
                //气球消耗完或者火箭越飞越慢
                XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(cmd, xid, msg, false));
                break;
            case 2405:
                //等级身份
                XYEventBus.getEventBus().post(new RoomRoleCmdEvent(cmd, xid, msg));
                break;
            case 2406:
                //禁言房管变更
                XYEventBus.getEventBus().post(new RoomAdminCmdEvent(cmd, xid, msg));
                break;
            case 2407:
                //房间状态切换
                XYEventBus.getEventBus().post(new RoomStatusCmdEvent(cmd, xid, msg));
                break;
            case 2408:
                //开场动画点击触发
                XYEventBus.getEventBus().post(new RoomOpenEvent(cmd, xid, msg));
                break;
            case 2420:
                //答题答完题目触发
                XYEventBus.getEventBus().post(new RoomGameEvent(cmd, xid, msg));
                break;

            case 2430:
                // 房间测速信息
                XYEventBus.getEventBus().post(new RoomSpeedEvent(cmd, xid, msg));
                break;
            case 2432:
                // 在线总数
                XYEventBus.getEventBus().post(new RoomOnlineEvent(cmd, xid, msg));
                break;
            case 2434:
                // 打怪兽怪兽血量
                XYEventBus.getEventBus().post(new BeatMonsterBloodEvent(cmd, xid, msg));
                break;
            case 2435:
                // 打怪兽抽奖广播
                XYEventBus.getEventBus().post(new BeatMonsterLotteryEvent(cmd, xid, msg));
                break;
            case 2500:
                // 主播端关闭辅助
                XYEventBus.getEventBus().post(new AnchorAssistCloseEvent(cmd, xid, msg));
                break;
            case 2501:
                // 主播端截图
                XYEventBus.getEventBus().post(new AnchorAssistScreenShotEvent(cmd, xid, msg));
                break;
            case 2502:
                // 主播端测速
                XYEventBus.getEventBus().post(new AnchorAssistTestSpeedEvent(cmd, xid, msg));
                break;
            case 2503:
                // 主播端画质切换
                XYEventBus.getEventBus().post(new AnchorAssistSwitchConfigEvent(cmd, xid, msg));
                break;
            case 2600:
                XYEventBus.getEventBus().post(new RoomPkEvent(cmd, xid, msg));
                break;
            case 2601:
                XYEventBus.getEventBus().post(new RoomPlayerEvent(cmd, xid, msg));
                break;
            case 2602:
                XYEventBus.getEventBus().post(new RoomPlayerEvent(cmd, xid, msg));
                break;
            case 2603:
                XYEventBus.getEventBus().post(new ChannelStatusEvent(cmd, xid, msg));
                break;
            case 2605:
                //美女第一次聊天提示
                XYEventBus.getEventBus().post(new ChannelNoticeEvent(cmd, xid, msg));
                break;
            case 2606:
                //美女第一次弹幕礼物
                XYEventBus.getEventBus().post(new ChatGiftEvent(cmd, xid, msg));
                break;
            case 2800:
                //购买守护
                XYEventBus.getEventBus().post(new BuyGuardEvent(cmd, xid, msg));
                break;
        }
    }

}
