/*
 * Presenter for the fleet live-room chat. It turns server danmaku, locally typed messages, send
 * requests, badge lookups and room joins into pushes on Rx PublishSubjects, and bindSubscriptions
 * wires each subject to a pipeline that ends on the main thread. Incoming DMMessages are filtered
 * and converted by convertMessage and buildMessage into Message objects. These join the messages
 * from sendMessage on messageSubject, which appends to a capped list and hands it to the view.
 * Text sending is gated by checkPermission through the sending flag, and the badge pipeline stores
 * the user's active medal in badgeInfo, which sendMessage stamps onto later local messages.
 */
package com.pridatra.videoliveplatform.fleet.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver;
import com.pridatra.videoliveplatform.fleet.data.model.FleetTotalInfo;
import com.pridatra.videoliveplatform.fleet.data.remote.FleetRoomFetcher;
import com.pridatra.videoliveplatform.fleet.data.request.TopicPublishParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetChatContract;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import com.pridatra.videoliveplatform.model.room.UserBadgeInfo;
import com.pridatra.videoliveplatform.room.data.http.api.BadgeInfoFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.uikit.ColorUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 舰队直播间聊天Presenter
 */

public class FleetChatPresenter extends FleetChatContract.FleetChatPresenter {

    /**
     * Chat history shown by the view. Whenever it grows past 230 entries it is cut to its newest
     * 171 by swapping in a fresh list.
     */
    private List<Message> messages = new ArrayList<>();
    private BadgeInfo badgeInfo;
    /**
     * Fleet id sent with every text publish request. It starts empty and is set by the
     * constructor.
     */
    protected String fleetId = "";

    /**
     * Set by checkPermission and cleared when a send response is handled or the send fails, so at
     * most one text send is in flight at a time.
     */
    protected AtomicBoolean sending = new AtomicBoolean(false);

    /**
     * Carries text from checkPermission into the publish request pipeline.
     */
    protected final rx.subjects.PublishSubject<String> sendTextSubject = rx.subjects.PublishSubject.create();
    /**
     * Carries group ids from joinRoom. switchMap keeps only the latest room's online count.
     */
    protected final rx.subjects.PublishSubject<String> groupIdSubject = rx.subjects.PublishSubject.create();

    /**
     * Raw danmaku from onMessageReceived, before filtering and conversion.
     */
    protected final rx.subjects.PublishSubject<DMMessage> dmMessageSubject = rx.subjects.PublishSubject.create();
    /**
     * Merges converted server messages with locally built ones from sendMessage. Its only
     * subscriber appends them to messages.
     */
    protected final rx.subjects.PublishSubject<Message> messageSubject = rx.subjects.PublishSubject.create();
    /**
     * Each null pushed here by leaveRoom asks for the user's badge again.
     */
    protected final rx.subjects.PublishSubject<Void> badgeRequestSubject = rx.subjects.PublishSubject.create();

    protected FleetRoomFetcher fleetRepository;//舰队数据获取
    private AppServices app;
    private Context context;
    private PlayerService accountService;
    private BadgeInfoFetcher badgeRepository;

    /**
     * Only the account service is kept. Each later call asks it for the current user info, so user
     * fields reflect the moment of use, not construction time.
     */
    public FleetChatPresenter(Context context, AppServices app, String fleetid) {
        super();
        this.context = context;
        this.app = app;
        fleetId = fleetid;
        accountService = app.getAccountService();
        fleetRepository = new FleetRoomFetcher(app);
        badgeRepository = new BadgeInfoFetcher(app);
    }

    /**
     * Subscribes every pipeline into cs. PublishSubject does not replay, so events pushed before
     * this runs never reach these pipelines.
     */
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {

        // 显示弹幕
        cs.add(dmMessageSubject.filter(new rx.functions.Func1<DMMessage, Boolean>() {
            @Override
            public Boolean call(DMMessage message) {
                // For basicType 1, this drops danmaku whose sender rid equals the logged-in user's
                // rid, compared ignoring case. The user's own text enters the list through
                // sendMessage instead. Every other basicType passes.
                if (message.basicType == 1) {
                    String curId = String.valueOf(accountService.getUserInfo().rid);
                    return !curId.equalsIgnoreCase(message.data.from.rid);
                } else {
                    return true;
                }
            }
        }).subscribe(new rx.Subscriber<DMMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(DMMessage message) {
                showMessage(message);
            }

            private void showMessage(DMMessage message) {
                // convertMessage returns null for anything but type 1, and those messages are
                // dropped here rather than reaching the list.
                Message msgShow = convertMessage(message);
                if (msgShow != null) {
                    messageSubject.onNext(msgShow);
                }
            }

        }));

        //显示消息到聊天列表
        cs.add(messageSubject.subscribe(new rx.Subscriber<Message>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Message message) {
                addMessage(message);
            }

            private void addMessage(Message msg) {
                messages.add(msg);
                int size = messages.size();
                // Past 230 entries the list keeps only its newest 171, so the view never gets an
                // unbounded history.
                if (size > 230) {
                    // The start index is size - 171. With 231 entries this keeps indexes 60 to
                    // 230, which is 171 messages.
                    List<Message> subList = messages.subList(size - 230 + 59, size);
                    // subList is only a view over the old list, so it is copied into a new
                    // ArrayList before it replaces messages. Later adds then go to the copy, and
                    // the old backing list can be released.
                    List<Message> newList = new ArrayList<>(subList);
                    messages = newList;
                    if (isViewAttached()) {
                        getView().showMessages(newList);
                    }
                } else {
                    if (isViewAttached()) {
                        getView().showMessages(messages);
                    }
                }
            }
        }));

        // flatMap runs one publish request per text, with fleetId, the user's rid and the text as
        // parameters. The sending flag keeps these to one at a time.
        cs.add(sendTextSubject.flatMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<Object>>>() {
            @Override
            public rx.Observable<FetcherResponse<Object>> call(String text) {
                // On error the request shows a toast and clears sending, then swallows the error
                // with an empty Observable. This keeps the outer subscription on sendTextSubject
                // alive for later sends.
                return fleetRepository.fetchFleetInfo(new TopicPublishParams(
                        fleetId, String.valueOf(accountService.getUserInfo().rid), text)).subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                ToastUtil.show(context, R.string.notify_send_message_fail);
                                sending.set(false);
                            }
                        }).onErrorResumeNext(rx.Observable.<FetcherResponse<Object>>empty());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Object>>() {
            @Override
            public void call(FetcherResponse<Object> result) {
                handleSendResult(result);
            }

            private void handleSendResult(FetcherResponse<Object> result) {
                // Any nonzero errno shows the server's errmsg, or the generic failure string when
                // errmsg is empty. errno 0 shows nothing.
                if (result.errno != 0) {
                    if (!TextUtils.isEmpty(result.errmsg)) {
                        ToastUtil.show(context, result.errmsg);
                    } else {
                        ToastUtil.show(context, R.string.notify_send_message_fail);
                    }
                }
                // The flag is cleared for success and server errors alike, so the next
                // checkPermission can proceed.
                sending.set(false);
            }
        }));

        // switchMap drops a pending badge response when a newer request arrives. Failures become
        // empty, which leaves badgeInfo as it was.
        cs.add(badgeRequestSubject.switchMap(new rx.functions.Func1<Void, rx.Observable<FetcherResponse<UserBadgeInfo>>>() {
            @Override
            public rx.Observable<FetcherResponse<UserBadgeInfo>> call(Void aVoid) {
                return badgeRepository.fetchUserBadge().subscribeOn(rx.schedulers.Schedulers.io())
                        .onErrorResumeNext(rx.Observable.<FetcherResponse<UserBadgeInfo>>empty());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<FetcherResponse<UserBadgeInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(FetcherResponse<UserBadgeInfo> result) {
                handleBadge(result);
            }

            private void handleBadge(FetcherResponse<UserBadgeInfo> result) {
                // Missing data or any nonzero errno leaves the stored badge untouched.
                if (result.data == null || result.errno != 0) {
                    return;
                }
                UserBadgeInfo badgeInfo = result.data;
                if (badgeInfo != null && isViewAttached()) {
                    // Only an active badge (active == 1) replaces badgeInfo, and an inactive one
                    // keeps any earlier badge in place. The copy also requires an attached view,
                    // even though it only updates presenter state.
                    if (1 == badgeInfo.active) {

                        BadgeInfo badge = new BadgeInfo(false);
                        badge.status = badgeInfo.active;
                        badge.level = badgeInfo.level;
                        badge.type = badgeInfo.type;
                        badge.medal = badgeInfo.medal;
                        FleetChatPresenter.this.badgeInfo = badge;
                    }

                }
            }
        }));

        //get room num
        cs.add(groupIdSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<FleetTotalInfo>>>() {
            @Override
            public rx.Observable<FetcherResponse<FleetTotalInfo>> call(String groupid) {
                // Fetches the room's fleet totals on the io scheduler, and errors become empty so
                // later joins still work. The view only sees total when errno is 0 and data is
                // non-null.
                return fleetRepository.fetchRoomFleet(groupid).subscribeOn(rx.schedulers.Schedulers.io())
                        .onErrorResumeNext(rx.Observable.<FetcherResponse<FleetTotalInfo>>empty());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<FleetTotalInfo>>() {
            @Override
            public void call(FetcherResponse<FleetTotalInfo> result) {
                handleRoomNum(result);
            }

            private void handleRoomNum(FetcherResponse<FleetTotalInfo> result) {
                if (isViewAttached() && result.errno == 0 && result.data != null) {
                    getView().showOnlineCount(result.data.total);
                }
            }
        }));
    }

    /**
     * Resolves the receiver type from the sender's identity and sp_identity, then builds a Message
     * only for type 1. Every other type returns null.
     */
    public Message convertMessage(DMMessage message) {
        Message show = null;
        Message.MsgReceiverType receiver_type = ReceiverTypeResolver.resolveReceiverType(message.data.from.identity, message.data.from.sp_identity);
        if (message.type == 1) {
            show = buildMessage(message, receiver_type, false);
        }
        return show;
    }

    private Message buildMessage(DMMessage message, Message.MsgReceiverType receiver_type, boolean isPgc) {
        Message chatMsg;
        String hostLevel = "";
        String groupid = "";
        String groupname = "";

        // convertMessage always passes false, so host level and group fields come from the sender.
        // With true they would stay empty strings.
        if (!isPgc) {

            hostLevel = message.data.from.hostLevel;
            groupid = message.data.from.groupID;
            groupname = message.data.from.groupName;
        }

        // Medal defaults are level 1, an empty medal and type 1. They apply unless the sender has
        // a medal with active == 1.
        int level = 1;
        String medal = "";
        int type = 1;

        if (message.data.from.medal != null && 1 == message.data.from.medal.active) {
            level = message.data.from.medal.level;
            medal = message.data.from.medal.medal;
            type = message.data.from.medal.type;
        }
        // An empty message color gives an empty text color. Otherwise the color is used after the
        // '#' check below.
        if (TextUtils.isEmpty(message.data.from.msgconf_color)) {
            chatMsg = createMessage(message.data.from.badge,
                    message.data.from.nickName,
                    message.data.from.nameColor,
                    message.data.content.toString(),
                    receiver_type, message.data.from.level,
                    message.data.from.rid,
                    "",
                    message.time,
                    message.data.from.ispay,
                    message.data.from.avatar,
                    hostLevel,
                    groupid,
                    groupname,
                    level,
                    medal,
                    type);
        } else {
            // Adds a leading '#' to a bare color, so 'ff5500' becomes '#ff5500'. This writes back
            // into the incoming DMMessage, so its stored field changes too.
            if (!message.data.from.msgconf_color.startsWith("#")) {
                message.data.from.msgconf_color = "#" + message.data.from.msgconf_color;
            }
            chatMsg = createMessage(message.data.from.badge,
                    message.data.from.nickName,
                    message.data.from.nameColor,
                    message.data.content.toString(),
                    receiver_type, message.data.from.level,
                    message.data.from.rid,
                    message.data.from.msgconf_color,
                    message.time,
                    message.data.from.ispay,
                    message.data.from.avatar,
                    hostLevel,
                    groupid,
                    groupname,
                    level,
                    medal,
                    type);
        }

        return chatMsg;
    }

    /**
     * Builds the Message with ':' appended to the name and the name color passed through
     * ColorUtils.normalizeColor. The text color is used as given.
     */
    private Message createMessage(String fromUserBadge,
                                  String name, String namecolor, String content,
                                  Message.MsgReceiverType receiver_type,
                                  String level, String rid,
                                  String textcolor,
                                  String msgTime,
                                  String ispay,
                                  String avatar,
                                  String hostLevel,
                                  String groupid, String groupName, int medal_level, String medal, int medal_type) {
        return new Message(0,
                name + ":",
                ColorUtils.normalizeColor(namecolor), content,
                receiver_type, level, rid, textcolor, fromUserBadge, msgTime, ispay, "", avatar, hostLevel, groupid, groupName,
                medal_level, medal, medal_type);
    }

    /**
     * Entry point for live danmaku. Filtering, conversion and display all happen in the
     * dmMessageSubject pipeline.
     */
    @Override
    public void onMessageReceived(DMMessage message) {
        dmMessageSubject.onNext(message);
    }

    /**
     * Only shows the user's message in the local list. Nothing in this method sends it to the
     * server.
     */
    @Override
    public void sendMessage(String msg, String textColor, String isPaid) {
        String hostLevel = "";
        // Host level is filled only for hosts. Other users get an empty string.
        if (accountService.getUserInfo().isHost()) {
            hostLevel = accountService.getUserInfo().hostLevel.c_lv;
        }
        String groupid = accountService.getUserInfo().campusInfo.groupId;
        String groupName = accountService.getUserInfo().campusInfo.groupName;

        int level = 1;
        String medal = "";
        int type = 1;

        // Uses the stored badge unless none was loaded or it has noWear set. Otherwise the same
        // defaults as buildMessage apply.
        if (badgeInfo != null && !badgeInfo.noWear) {
            level = badgeInfo.level;
            medal = badgeInfo.medal;
            type = badgeInfo.type;
        }

        // The name color is fixed to #ff7a47 and the time is in Unix seconds, so 12345678 ms gives
        // "12345".
        Message message = new Message(0,
                accountService.getUserInfo().getUserDisplayName() + ":",
                "#ff7a47", msg, getReceiverType(),
                String.valueOf(accountService.getUserInfo().level),
                String.valueOf(accountService.getUserInfo().rid),
                textColor,
                accountService.getUserInfo().badge,
                String.valueOf(System.currentTimeMillis() / 1000),
                isPaid, "",
                accountService.getUserInfo().avatar,
                hostLevel, groupid, groupName, level, medal, type);
        messageSubject.onNext(message);
    }


    /**
     * Returns null, so messages built by sendMessage carry a null receiver type.
     */
    public Message.MsgReceiverType getReceiverType() {
        return null;
    }

    @Override
    public String getRoomId() {
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }

    /**
     * Pushes null into badgeRequestSubject, which triggers a badge fetch. It does not stop any of
     * the pipelines.
     */
    @Override
    public void leaveRoom() {
        badgeRequestSubject.onNext(null);
    }

    /**
     * Returns false while a send is pending. Otherwise it sets the flag and queues the text.
     * fullscreen, paid and autoSend are not used.
     */
    @Override
    public boolean checkPermission(String msg, boolean fullscreen, boolean paid, boolean autoSend) {
        if (sending.get()) {
            return false;
        }
        sending.set(true);
        sendTextSubject.onNext(msg);
        return true;
    }

    /**
     * Requests the online count for groupid. A later call supersedes an earlier pending one.
     */
    @Override
    public void joinRoom(String groupid) {
        groupIdSubject.onNext(groupid);
    }
}
