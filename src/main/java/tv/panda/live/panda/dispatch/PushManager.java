/*
 * Singleton that connects to a chat push service for the current live room and hands each incoming
 * push to registered listeners on the main thread. connect fetches chat server info, falls back to
 * a retry fetch, and then connectWithChatInfo restarts the underlying push client with this object
 * as its callback. onMessages converts each MessageData to a PushInfo; dispatchMessage filters it
 * by target room and routes it by dataType to one listener list. Messages built locally by
 * showBroadcast, showColoredMessage and showHeaderMessage take a PushMessage overload that reaches
 * only push message listeners. The chatKey saved at connect time decides which push client
 * callbacks are acted on.
 */
package tv.panda.live.panda.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.push.PushCallback;
import app.push.message.MessageData;
import tv.panda.live.biz.bean.ChatServerInfo;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.biz.chat.ChatRoomBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushInfo;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.data.UserTotalInfo;
import tv.panda.live.panda.model.ChatInfoFailedEvent;
import tv.panda.live.panda.utils.PushMessageConverter;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.util.NetworkUtil2;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.stream.LiveStreamManager;

public class PushManager implements PushCallback {
    private static final String TAG = PushManager.class.getSimpleName();
    private static PushManager sInstance;

    private boolean initialized = false;
    private String comboText;
    /**
     * Bound to the main looper whatever thread first calls getInstance, so every posted listener
     * callback runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One list per listener kind. The add and remove methods below fill and empty these lists, and
     * dispatchMessage iterates them on whatever thread calls it.
     */
    private final List<PushMessageListener> pushMessageListeners = new ArrayList<>();
    private final List<ComboMessageListener> comboMessageListeners = new ArrayList<>();
    private final List<RoomNoticeListener> roomNoticeListeners = new ArrayList<>();
    private final List<ConnectionListener> connectionListeners = new ArrayList<>();
    private final List<LiveStateListener> liveStateListeners = new ArrayList<>();
    private final List<StationListener> stationListeners = new ArrayList<>();
    private final List<EntertainmentListener> entertainmentListeners = new ArrayList<>();
    private final List<WelfareListener> welfareListeners = new ArrayList<>();
    /**
     * Only this list is wrapped by Collections.synchronizedList, so only its add and remove calls
     * take a lock; the other lists are plain ArrayLists. The capacity of 3 only sizes the first
     * backing array, and more listeners can still be added.
     */
    private final List<ComboListener> comboListeners = Collections.synchronizedList(new ArrayList<ComboListener>(3));
    private final List<ViewerCountListener> viewerCountListeners = new ArrayList<>();
    private final List<DanmakuListener> danmakuListeners = new ArrayList<>();
    private final List<LotteryListener> lotteryListeners = new ArrayList<>();
    private final List<RankListener> rankListeners = new ArrayList<>();
    private final List<GiftListener> giftListeners = new ArrayList<>();
    private final List<BroadcastListener> broadcastListeners = new ArrayList<>();
    private final List<RoomMessageListener> roomMessageListeners = new ArrayList<>();

    /**
     * Copied from the most recent ChatServerInfo in connectWithChatInfo. onError and onMessages
     * match the userId suffix against chatKey.
     */
    private String chatId;
    private String chatKey;
    private String[] chatServers;

    // push types that are delivered even when they are not addressed to the current room
    public static final String[] IGNORED_PUSH_TYPES = new String[] {
            "9000",
    };

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PushManager(){}

    /**
     * Lazy creation: the second null check, made inside the class lock, stops a thread that waited
     * on the lock from building a second instance. Calls after creation return the field without
     * locking.
     */
    public static PushManager getInstance() {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads the localized text that the 306 branch places between the gift sender's name and the
     * count. Call it before 306 pushes arrive, or comboText is still null when it is concatenated.
     */
    public void loadResources(Context context) {
        if (!initialized) {
            comboText = context.getResources().getString(R.string.pl_libpanda_send_gift_combo);
        }
    }

    /**
     * Success path of the backup fetch. It goes straight to connectWithChatInfo, exactly as the
     * primary fetch does.
     */
    private void onChatInfoLoaded(Context context, ChatServerInfo chat_info){
        connectWithChatInfo(context,chat_info);
    }

    /**
     * First attempt to get chat server info for the given rid and roomId. On failure it falls back
     * to fetchBackupChatInfo, which ignores these arguments and reads the rid and room id from
     * LiveStreamManager.
     */
    private void fetchChatInfo(final Context context,String rid, String roomId) {
        ChatRoomBiz.getInstance().fetchRoomInfo(context, "PushManager_getChatInfo",
                roomId, rid, "", "", new ChatRoomBiz.ChatInfoCallback(){
                    @Override
                    public void onChatInfo(ChatServerInfo chatInfo) {
                        connectWithChatInfo(context,chatInfo);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        fetchBackupChatInfo(context);
                    }
                });
    }

    /**
     * Retry fetch built from LiveStreamManager's current stream info and room id. getStreamInfo
     * must not return null, because its rid is read directly. If this fetch also fails, a
     * ChatInfoFailedEvent is posted on the default EventBus and an empty broadcast message goes to
     * push message listeners.
     */
    public void fetchBackupChatInfo(final Context context) {
        UserInfo2 userInfo= LiveStreamManager.getInstance().getStreamInfo();
        final String roomId = LiveStreamManager.getInstance().getRoomId();
        ChatRoomBiz.getInstance().fetchRoomInfoRetry(context,
                "PushManager_getBackupChatInfo", roomId, userInfo.rid, "", "", new ChatRoomBiz.RoomInfoCallback(){
                    @Override
                    public void onChatInfo(ChatServerInfo chatInfo) {
                        onChatInfoLoaded(context,chatInfo);
                    }

                    @Override
                    public void onFailure(String code, String m) {
                        EventBus.getDefault().post(new ChatInfoFailedEvent());
                        // showBroadcast takes the PushMessage overload, so this reaches listeners'
                        // onPushMessage with an empty nickName and the MSG_BROADCAST receiver
                        // type.
                        showBroadcast("");
                    }
                });

    }


    /**
     * Returns before any connection exists, because the fetch completes asynchronously. Its
     * callbacks later call connectWithChatInfo, and progress is reported through onRetry, onBind
     * and onError.
     */
    public void connect(Context context, String rid, String roomId) {
        fetchChatInfo(context,rid,roomId);
    }

    /**
     * Stops only the underlying push client. The listeners and the chat id, key and server fields
     * stay, so a later connect reuses this object.
     */
    public void disconnect() {
        app.push.PushManager.getInstance().stop();
    }

    /**
     * Saves the chat id, key and server list, gathers the device id, app version, platform name
     * and a network label, then restarts the push client with this object as its PushCallback.
     */
    private void connectWithChatInfo(Context context, ChatServerInfo chatInfo) {
        chatId = chatInfo.roomId;
        chatKey = chatInfo.appId;
        chatServers = chatInfo.getChatAddresses();
        String pdft = DeviceIdManager.getInstance().getDeviceId();
        String version = DeviceInfoUtil.getVersion(context);
        String plat = DeviceInfoUtil.getPlatformName();

        int type = NetworkUtil2.getNetworkType(context);
        String network = "";
        // Only network type 1 gets a label ("WIFI"). Every other value, including 3 and 4, leaves
        // network empty.
        if (type == 1) {
            network = "WIFI";
        } else if (type == 3) {
            network = "";
        } else if (type == 4) {
            network = "";
        }
        try {
            // Stopping first ends any earlier session before init starts a new one. An exception
            // from either stop or init is swallowed, so a failed start produces no callback from
            // this method.
            app.push.PushManager.getInstance().stop();
            app.push.PushManager.getInstance().init(context .getApplicationContext(), chatId, chatKey, chatServers, chatInfo.timestamp,
                                                    chatInfo.sign, chatInfo.authType, pdft, version,
                                                    plat, network, this);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRetry() {
        // The push client's onRetry reaches listeners as onConnected, with one posted callback per
        // registered connection listener.
        for (ConnectionListener listener : connectionListeners) {
            postToMain(ConnectedCallback.create(listener));
        }
    }

    @Override
    public void onBind(String userId) {
        // Hands the bound userId to each connection listener's onChannelJoined, posted to the main
        // thread.
        for (ConnectionListener listener : connectionListeners) {
            postToMain(UserIdCallback.create(listener, userId));
        }
    }

    @Override
    public void onError(String userId, Throwable error) {
        // An error is passed on only when userId ends with the chatKey set by connectWithChatInfo;
        // callbacks for any other key are dropped.
        if (userId.endsWith(chatKey)) {
            for (ConnectionListener listener : connectionListeners) {
                postToMain(ErrorCallback.create(listener, userId, error));
            }
        }
    }

    @Override
    public void onMessages(String userId, List<MessageData> list) {
        // Uses the same chatKey suffix filter as onError. Messages are converted and routed in
        // list order, and a conversion that returns null is dropped by dispatchMessage's null
        // guard.
        if (userId.endsWith(chatKey)) {
            for (MessageData msg : list) {
                PushInfo pushInfo = PushMessageConverter.convert(msg);
                dispatchMessage(pushInfo);
            }
        }
    }

    /**
     * Routes one PushInfo. It first decides whether the push is for this room, then the first
     * branch whose dataType matches builds the listener payload; types with no branch are dropped.
     * This runs on the caller's thread, and only the listener calls are posted to the main thread.
     */
    public void dispatchMessage(PushInfo info) {
        if (info == null) {
            return;
        }
        String currentRoomId = LiveStreamManager.getInstance().getRoomId();

        boolean ignore = false;
        boolean rid_equal = false;
        // A push is for this room when toRoom is non-empty and equals the current room id ignoring
        // case; for example, toRoom "ABC" passes when the current room is "abc".
        if (!TextUtils.isEmpty(info.toRoom) && info.toRoom.equalsIgnoreCase(currentRoomId)) {
            rid_equal = true;
            ignore = false;
        } else {
            ignore = true;
        }

        // A push for another room, or with no toRoom, is kept only if its dataType is listed in
        // IGNORED_PUSH_TYPES. For example, toRoom "" with dataType "9000" is delivered, while
        // toRoom "" with dataType "1" is dropped.
        if (!rid_equal) {
            for (String type : IGNORED_PUSH_TYPES) {
                if (type.equalsIgnoreCase(info.dataType)) {
                    ignore = false;
                    break;
                }
            }
        }
        if (!ignore) {
            // A type 1 push is copied field by field into a PushMessage with the current time and
            // an empty description.
            if ("1".equalsIgnoreCase(info.dataType)) {
                PushMessage pushInfo = new PushMessage();
                pushInfo.time = System.currentTimeMillis();
                pushInfo.nickName = info.nickName;
                pushInfo.description = "";
                pushInfo.content = info.content;
                pushInfo.receiverType = info.receiverType;
                pushInfo.rid = info.rid;
                pushInfo.identity = info.identity;
                pushInfo.level = info.level;
                pushInfo.color = info.color;
                pushInfo.spIdentity = info.spIdentity;
                pushInfo.platform = info.platform;
                pushInfo.userName = info.userName;
                pushInfo.badge = info.badge;
                pushInfo.medal = info.medal;
                pushInfo.medalLevel = info.medalLevel;
                // pushInfo is a PushMessage, so this resolves to the dispatchMessage(PushMessage)
                // overload, which calls onPushMessage; it is not a recursive call.
                dispatchMessage(pushInfo);
            } else if ("206".equalsIgnoreCase(info.dataType)) {
                // A fresh PushMessage is built for each listener, so one listener changing its
                // copy cannot affect another. These messages go through notifyPushMessage to
                // onPushMessageQueued.
                for (PushMessageListener listener : pushMessageListeners) {
                    PushMessage msg = new PushMessage();
                    msg.time = System.currentTimeMillis();
                    msg.nickName = info.nickName;
                    msg.content = info.content;
                    msg.receiverType = info.receiverType;
                    msg.rid = info.rid;
                    msg.level = info.level;
                    notifyPushMessage(listener, msg);
                }
            } else if ("306".equalsIgnoreCase(info.dataType)) {
                // info.gift is read without a null check, so a 306 push must carry gift data.
                // strShow is the sender name alone unless count parses to a positive int: count
                // "3" gives name + comboText + "3", while "0", "" or "abc" give just the name. A
                // parse failure is printed and not rethrown.
                String strShow = info.gift.nickName;
                int num = 0;
                try {
                    num = Integer.parseInt(info.gift.count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (num > 0) {
                    strShow = info.gift.nickName + comboText + info.gift.count;
                }
                for (ComboMessageListener listener : comboMessageListeners) {
                    PushMessage msg = new PushMessage();
                    msg.time = System.currentTimeMillis();
                    msg.nickName = info.nickName;
                    msg.description = info.gift.getDescription();
                    msg.content = info.gift.count;//礼物数
                    msg.contentExt = strShow;
                    msg.receiverType = info.receiverType;
                    msg.rid = info.rid;
                    msg.giftSenderName = info.gift.nickName;//用户昵称
                    msg.giftSenderId = info.gift.uid;//用户id
                    msg.level = info.level;
                    msg.giftName = info.gift.giftName;
                    msg.giftIcon = info.gift.giftIcon;
                    msg.color = "";
                    msg.giftPrice = info.gift.giftPrice;
                    msg.giftId = info.gift.giftId;
                    msg.effectId = info.gift.effectId;
                    msg.effectUrl = info.gift.effectUrl;
                    // A message whose gift sender name is null or empty is built but never posted.
                    if (!TextUtils.isEmpty(msg.giftSenderName)) {
                        notifyComboMessage(listener, msg);
                    }
                }
            } else if ("9000".equalsIgnoreCase(info.dataType)) {
                for (DanmakuListener listener : danmakuListeners) {
                    PushMessage msg = new PushMessage();
                    // Danmaku messages are tagged with msgType 5 and an empty color, and unlike
                    // the type 1 path their time is left unset.
                    msg.msgType = 5;
                    msg.content = info.content;
                    msg.receiverType = info.receiverType;
                    msg.rid = info.rid;
                    msg.identity = info.identity;
                    msg.level = info.level;
                    msg.color = "";
                    msg.nickName = info.nickName;
                    msg.danmakuStyle = info.danmakuStyle;
                    notifyDanmaku(listener, msg);
                }
            } else if ("207".equalsIgnoreCase(info.dataType)) {
                for (RoomNoticeListener listener : roomNoticeListeners) {
                    // The PushInfo itself is handed over, and RoomNoticeCallback reads its content
                    // only when it runs.
                    postToMain(RoomNoticeCallback.create(listener, info));
                }
            } else if ("10".equalsIgnoreCase(info.dataType) || "11".equalsIgnoreCase(info.dataType)) {
                // Types 10 and 11 notify listeners only when liveStatus is non-empty, and both
                // lead to onLiveStopped.
                if (!TextUtils.isEmpty(info.liveStatus)) {
                    for (LiveStateListener listener : liveStateListeners) {
                        postToMain(LiveStateStartCallback.create(listener));
                    }
                }
            } else if ("1010".equalsIgnoreCase(info.dataType)) {
                if (!TextUtils.isEmpty(info.notice)) {
                    // getStreamInfo must not return null here. The text is the pushed nickName,
                    // the streamer's nickName and the notice, joined with empty strings, and it is
                    // shown as a broadcast through the PushMessage path.
                    String noti = info.nickName+""+ LiveStreamManager.getInstance().getStreamInfo().nickName+""+info.notice;
                    showBroadcast(noti);
                }
            } else if ("20".equalsIgnoreCase(info.dataType) || "22".equalsIgnoreCase(info.dataType)||
                    "24".equalsIgnoreCase(info.dataType)) {
                // Types 20, 22 and 24 are passed on only when content is non-empty.
                if (!TextUtils.isEmpty(info.content)) {
                    for (LiveStateListener listener : liveStateListeners) {
                        postToMain(LiveStateUserCallback.create(listener, info));
                    }
                }
            } else if ("21".equalsIgnoreCase(info.dataType) || "23".equalsIgnoreCase(info.dataType)) {
                // Types 21 and 23 post a LiveStartedCallback to each listener, with no check on
                // the push's fields.
                for (LiveStateListener listener : liveStateListeners) {
                    postToMain(LiveStartedCallback.create(listener));
                }
            } else if ("3003".equalsIgnoreCase(info.dataType)) {
                for (StationListener listener : stationListeners) {
                    // Each station listener gets a DataLoadTask built from the whole PushInfo.
                    postToMain(DataLoadTask.create(listener,info));
                }
            } else if ("7005".equalsIgnoreCase(info.dataType)) {
                for (EntertainmentListener listener : entertainmentListeners) {
                    postToMain(StatusTask.create(listener));
                }
            } else if ("1014".equalsIgnoreCase(info.dataType) || "1024".equalsIgnoreCase(info.dataType)) {
                for (WelfareListener listener : welfareListeners) {
                    // From this branch on, the anonymous Runnables capture listener and info, and
                    // they read info's fields only when they run on the main thread.
                    postToMain(new Runnable(){
                        @Override
                        public void run() {
                            listener.onWelfareReceived(info.content);
                        }
                    });
                }
            } else if("8001".equals(info.dataType)){
                // 8001 and 8000 use the same comboListeners list. Only dataType decides whether
                // onComboStarted or onComboEnded is called, and both receive content.
                for (ComboListener listener : comboListeners) {
                    if (listener != null) {
                        postToMain(new Runnable(){
                            @Override
                            public void run() {
                                listener.onComboStarted(info.content);
                            }
                        });
                    }
                }
            }else if("8000".equals(info.dataType)){
                for (ComboListener listener : comboListeners) {
                    if (listener != null) {
                        postToMain(new Runnable(){
                            @Override
                            public void run() {
                                listener.onComboEnded(info.content);
                            }
                        });
                    }
                }
            } else if ("1006".equalsIgnoreCase(info.dataType)) {
                for (ViewerCountListener listener : viewerCountListeners) {
                    if (listener != null) {
                        // 1006 passes four parsed PushInfo fields at once instead of the raw
                        // content.
                        postToMain(new Runnable(){
                            @Override
                            public void run() {
                                listener.onRoomStateChanged(info.userTotal, info.record,info.contributions,info.viewers);
                            }
                        });
                    }
                }
            } else if("41".equals(info.dataType)) {
                for (LotteryListener listener : lotteryListeners) {
                    if (listener != null) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLotteryResult(info.content);
                            }
                        });
                    }
                }
            } else if ("3602".equals(info.dataType)) {
                for (RankListener listener : rankListeners) {
                    if (listener != null) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRankUpdated(info.content, info.nickName);
                            }
                        });
                    }
                }
            } else if ("3601".equals(info.dataType)) {
                for (GiftListener listener : giftListeners) {
                    if (listener != null) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onGiftReceived(info.content, info.nickName, info.identity);
                            }
                        });
                    }
                }
            } else if ("9001".equals(info.dataType)) {
                for (BroadcastListener listener : broadcastListeners) {
                    if (listener != null) {
                        // 9001 reaches broadcast listeners. It is separate from showBroadcast,
                        // whose messages go to push message listeners.
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSystemNotice(info.content);
                            }
                        });
                    }
                }
            } else if ("1099".equalsIgnoreCase(info.dataType) || "215".equalsIgnoreCase(info.dataType)) {
                for (RoomMessageListener listener : roomMessageListeners) {
                    if (listener != null) {
                        // Both 1099 and 215 land in onRoomMessage, and the dataType is passed
                        // along so the listener can tell them apart.
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRoomMessage(info.rid, info.nickName, info.content, info.dataType);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Each of the three notify helpers wraps one listener and message in its callback class and
     * posts it to the main thread.
     */
    private void notifyComboMessage(ComboMessageListener listener, PushMessage msg) {
        postToMain(ComboCallback.create(listener, msg));
    }

    private void notifyPushMessage(PushMessageListener listener, PushMessage msg) {
        postToMain(PushMessageCallback.create(listener, msg));
    }

    private void notifyDanmaku(DanmakuListener listener, PushMessage msg) {
        postToMain(DanmakuCallback.create(listener, msg));
    }

     /**
      * Builds a local message with the text as nickName and the MSG_BROADCAST receiver type. It
      * never passes the room filter, because the PushMessage overload sends it straight to every
      * push message listener.
      */
     public void showBroadcast(String str) {
        final PushMessage pushInfo = new PushMessage();
        pushInfo.time = System.currentTimeMillis();
        pushInfo.nickName = str;
        pushInfo.receiverType = PushMessage.MsgReceiverType.MSG_BROADCAST;
        dispatchMessage(pushInfo);
    }

    /**
     * Works like showBroadcast, but the text goes into content with the given color and
     * receiverType is left unset.
     */
    public void showColoredMessage(String str, String color) {
        final PushMessage pushInfo = new PushMessage();
        pushInfo.time = System.currentTimeMillis();
        pushInfo.content = str;
        pushInfo.color = color;
        dispatchMessage(pushInfo);
    }

    /**
     * Type 1 pushes and local messages end here: one PushMessageNotifyCallback per push message
     * listener, and all listeners share the same msg instance.
     */
    public void dispatchMessage(PushMessage msg) {
        for (PushMessageListener listener : pushMessageListeners) {
            postToMain(PushMessageNotifyCallback.create(listener, msg));
        }
    }

    /**
     * Same as showBroadcast, except the message is tagged MSG_HEADER.
     */
    public void showHeaderMessage(String str) {
        final PushMessage pushInfo = new PushMessage();
        pushInfo.time = System.currentTimeMillis();
        pushInfo.nickName = str;
        pushInfo.receiverType = PushMessage.MsgReceiverType.MSG_HEADER;
        dispatchMessage(pushInfo);
    }

    /** A station push (3003): its type, rank and score go to the listener. */
    static void notifyStationChanged(StationListener listener, PushInfo info) {
        // Runs synchronously on the caller's thread and posts nothing to the main thread.
        listener.onStationChanged(info.type, info.rank, info.score);
    }

    /**
     * post only queues the Runnable, so listeners run after dispatch returns, in the order they
     * were posted.
     */
    private void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * onPushMessageQueued receives 206 pushes, each listener its own copy. onPushMessage receives
     * type 1 pushes and the locally built broadcast, colored and header messages, as one instance
     * shared by all listeners.
     */
    public interface PushMessageListener {

        void onPushMessageQueued(PushMessage obj);

        void onPushMessage(PushMessage obj);
    }

    /**
     * Called for 306 gift pushes that have a sender name; content holds the count and contentExt
     * the display text.
     */
    public interface ComboMessageListener {
        void onComboMessage(PushMessage msg);
    }

    /**
     * Receives 9000 pushes, which are delivered whatever room they target.
     */
    public interface DanmakuListener {
        void onDanmaku(PushMessage msg);
    }

    public interface BroadcastListener {
        void onSystemNotice(String msg);
    }

    public interface RoomNoticeListener {
        void onRoomNotice(String msg);
    }

    /**
     * onConnected follows each onRetry, onChannelJoined each onBind, and onChannelError each
     * onError whose userId ends with the chat key.
     */
    public interface ConnectionListener {
        void onConnected();

        void onChannelJoined(String chId);

        void onChannelError(String chId, Throwable error);
    }

    /**
     * onLiveStopped is called for 10 and 11 pushes. For 20, 22 and 24, onLiveStateChanged gets the
     * push's content as uid and its dataType as addr.
     */
    public interface LiveStateListener{
        void onLiveStarted();

        void onLiveStopped();

        void onLiveStateChanged(String uid, String addr);
    }

	public interface StationListener{
        void onStationChanged(String uid, String stationId,String stationName);
    }

	public interface EntertainmentListener{
        void onEntertainmentStarted();
    }

    /**
     * uid receives the content of a 1014 or 1024 push.
     */
    public interface WelfareListener{
        void onWelfareReceived(String uid);
    }

    /**
     * Each method receives the push's content: 8001 for started, 8000 for ended.
     */
    public interface ComboListener{
        void onComboStarted(String uid);
        void onComboEnded(String uid);
    }

    public interface ViewerCountListener{
        void onRoomStateChanged(UserTotalInfo userNum, String record,JSONObject contributions ,JSONObject viewers  );
    }

    /**
     * result receives the content of a 41 push.
     */
    public interface LotteryListener{
        void onLotteryResult(String result);
    }

    /**
     * For a 3602 push, nick receives the content and rid receives the nickName.
     */
    public interface RankListener{
        void onRankUpdated(String nick,String rid);
    }

    /**
     * For a 3601 push, from receives the content, to the nickName and giftid the identity.
     */
    public interface GiftListener{
        void onGiftReceived(String from, String to, String giftid);
    }

    /**
     * nick receives the rid, rid the nickName, info the content, and from the dataType, which is
     * "1099" or "215".
     */
    public interface RoomMessageListener{
        void onRoomMessage(String nick, String rid, String info,String from);
    }

    /**
     * Every add method ignores null and keeps duplicates, so a listener added twice is called
     * twice per push. Every remove drops only the first equal entry, so a listener added twice
     * needs two removes.
     */
    public void addPushMessageListener(PushMessageListener listener) {
        if (listener != null) {
            this.pushMessageListeners.add(listener);
        }
    }

    public void removePushMessageListener(PushMessageListener listener) {
        if (listener != null) {
            this.pushMessageListeners.remove(listener);
        }
    }

    public void addBroadcastListener(BroadcastListener listener) {
        if (listener != null) {
            this.broadcastListeners.add(listener);
        }
    }

    public void removeBroadcastListener(BroadcastListener listener) {
        if (listener != null) {
            this.broadcastListeners.remove(listener);
        }
    }

    public void addComboMessageListener(ComboMessageListener listener) {
        if (listener != null) {
            this.comboMessageListeners.add(listener);
        }
    }

    public void removeComboMessageListener(ComboMessageListener listener) {
        if (listener != null) {
            this.comboMessageListeners.remove(listener);
        }
    }

    public void addComboListener(ComboListener listener) {
        if (listener != null) {
            this.comboListeners.add(listener);
        }
    }

    public void removeComboListener(ComboListener listener) {
        if (listener != null) {
            this.comboListeners.remove(listener);
        }
    }

    public void addViewerCountListener(ViewerCountListener listener) {
        if (listener != null) {
            this.viewerCountListeners.add(listener);
        }
    }

    public void removeViewerCountListener(ViewerCountListener listener) {
        if (listener != null) {
            this.viewerCountListeners.remove(listener);
        }
    }

    public void addLotteryListener(LotteryListener listener) {
        if (listener != null) {
            this.lotteryListeners.add(listener);
        }
    }

    public void removeLotteryListener(LotteryListener listener) {
        if (listener != null) {
            this.lotteryListeners.remove(listener);
        }
    }

    public void addRankListener(RankListener listener) {
        if (listener != null) {
            this.rankListeners.add(listener);
        }
    }

    public void removeRankListener(RankListener listener) {
        if (listener != null) {
            this.rankListeners.remove(listener);
        }
    }

    public void addGiftListener(GiftListener listener) {
        if (listener != null) {
            this.giftListeners.add(listener);
        }
    }

    public void removeGiftListener(GiftListener listener) {
        if (listener != null) {
            this.giftListeners.remove(listener);
        }
    }

    public void addRoomNoticeListener(RoomNoticeListener listener) {
        if (listener != null) {
            this.roomNoticeListeners.add(listener);
        }
    }

    public void removeRoomNoticeListener(RoomNoticeListener listener) {
        if (listener != null) {
            this.roomNoticeListeners.remove(listener);
        }
    }

    /**
     * Listeners added here hear only later events; an earlier onBind or onError is not replayed to
     * them.
     */
    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            this.connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            this.connectionListeners.remove(listener);
        }
    }
    public void addLiveStateListener(LiveStateListener listener) {
        if (listener != null) {
            this.liveStateListeners.add(listener);
        }
    }

    public void removeLiveStateListener(LiveStateListener listener) {
        if (listener != null) {
            this.liveStateListeners.remove(listener);
        }
    }
    public void addStationListener(StationListener listener) {
        if (listener != null) {
            this.stationListeners.add(listener);
        }
    }

    public void removeStationListener(StationListener listener) {
        if (listener != null) {
            this.stationListeners.remove(listener);
        }
    }
    public void addEntertainmentListener(EntertainmentListener listener) {
        if (listener != null) {
            this.entertainmentListeners.add(listener);
        }
    }

    public void removeEntertainmentListener(EntertainmentListener listener) {
        if (listener != null) {
            this.entertainmentListeners.remove(listener);
        }
    }

    public void addWelfareListener(WelfareListener listener) {
        if (listener != null) {
            this.welfareListeners.add(listener);
        }
    }

    public void removeWelfareListener(WelfareListener listener) {
        if (listener != null) {
            this.welfareListeners.remove(listener);
        }
    }

    public void addDanmakuListener(DanmakuListener listener) {
        if (listener != null) {
            this.danmakuListeners.add(listener);
        }
    }

    public void removeDanmakuListener(DanmakuListener listener) {
        if (listener != null) {
            this.danmakuListeners.remove(listener);
        }
    }

    public void addRoomMessageListener(RoomMessageListener listener) {
        if (listener != null) {
            this.roomMessageListeners.add(listener);
        }
    }

    /**
     * Removing a listener does not cancel callbacks already posted for it, so it may still be
     * called once more on the main thread.
     */
    public void removeRoomMessageListener(RoomMessageListener listener) {
        if (listener != null) {
            this.roomMessageListeners.remove(listener);
        }
    }
}
