/*
 * Presenter for a live room's danmu (bullet comment) layer and its room-reform status. Incoming
 * DMMessage objects go through handleDanmu into danmuSubject. The subscription made in
 * bindSubscriptions switches on the message type and routes each message to one of three display
 * paths: bubble, normal or great. Each path builds emoticon-spanned text and hands it to the view.
 * Room IDs pushed by loadRoom, which onRoomInfo calls when the room is updated, are fetched on the
 * io scheduler, and the reform status is applied to the view on the main thread. currentRid holds
 * the logged-in user's rid so that the user's own danmu can be styled from local settings.
 */
package com.pridatra.videoliveplatform.room.presenter;

import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import com.pridatra.videoliveplatform.chat.receiver.ReceiverTypeResolver;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.model.chat.DanmuMsgConf;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.CommonNoticeInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.model.room.RoomReformInfo2;
import com.pridatra.videoliveplatform.model.room.WinningInLuckyGiftInfo;
import com.pridatra.videoliveplatform.room.contract.PlayerContainerContract;
import com.pridatra.videoliveplatform.room.data.http.api.RoomReformFetcher;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;

import java.util.List;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.util.Logger;
import tv.panda.dm.logic.entity.DMData;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.uikit.ColorConverter;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.ColorUtils;
import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;

public class DanmuPresenter extends PlayerContainerContract.PresenterBase {
    /**
     * Default size, overwritten from the view in handleDanmu before each message is emitted; only
     * showNormalDanmu reads it.
     */
    private int danmuFontSize = 20;
    /**
     * Min and max are both 25, so bubble text gets one fixed size; neither field is reassigned in
     * this class.
     */
    private int bubbleFontSizeMin = 25;
    private int bubbleFontSizeMax = 25;


    /**
     * PublishSubject replays nothing, so room IDs or messages pushed before bindSubscriptions
     * subscribes are lost.
     */
    protected final rx.subjects.PublishSubject<String> roomIdSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<DMMessage> danmuSubject = rx.subjects.PublishSubject.create();

    protected RoomReformFetcher roomHttpApi;

    /**
     * Loaded once in the constructor and shared by every show method when spans are built.
     */
    private List<EmojiInfo> emoticons;

    protected AppServices app;

    protected Handler uiHandler;

    public DanmuPresenter(AppServices app) {
        this.app = app;
        uiHandler = SpeedDotReporter.getMainHandler();
        // Field initializers run before the constructor body, so this assignment wins over the
        // empty-string initializer of currentRid declared further down.
        currentRid = String.valueOf(app.getAccountService().getUserInfo().rid);
        roomHttpApi = new RoomReformFetcher(app);
        emoticons = EmojiDataManager.getAllFaces();
    }

    /**
     * Sets up two independent pipelines, one for danmu display and one for room-reform lookups;
     * both live in the passed CompositeSubscription, so unsubscribing it stops both.
     */
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription compositeSubscription) {
        compositeSubscription.add(danmuSubject.subscribe(new rx.functions.Action1<DMMessage>() {
            @Override
            public void call(DMMessage msg) {
                DMData data = msg.data;
                DMData.From from = data.from;
                // The normalized value is written back into the message's From object, so every
                // later reader of msgconf_color on this message sees the normalized form.
                from.msgconf_color = ColorUtils.normalizeColor(from.msgconf_color);//格式化16进制颜色
                String msgColor = from.msgconf_color;

                // Only types 1, 32, 1033 and 1099 produce output; any other type is ignored. Type
                // 1 expects the content to be a String.
                switch (msg.type) {
                    case 1:
                        String text = (String) data.content;

                        showDanmu(from, msgColor, text);
                        break;
                    case 32:
                        RoomInNoticeInfo rii = (RoomInNoticeInfo) data.content;
                        if (rii != null) {
                            handleSpecialNotice(from, rii);
                        }
                        break;
                    case 1033:
                            WinningInLuckyGiftInfo luckyGiftInfo = (WinningInLuckyGiftInfo) data.content;

                            if (luckyGiftInfo != null) {
                                // White is the fallback. If the color is empty, or if parseColor
                                // throws on a malformed value and the catch swallows it, the
                                // finally block still shows the danmu in white.
                                int defaultColor = app.getApplication().getResources().getColor(R.color.white);
                                try {
                                    if (!TextUtils.isEmpty(luckyGiftInfo.color)) {
                                        defaultColor = Color.parseColor(luckyGiftInfo.color);
                                    }
                                } catch (Exception e) {

                                } finally {

                                    // The win text is formatted from the nickname, the gift name,
                                    // the times value and the coin value, in that order.
                                    String danmaku = app.getApplication().getString(R.string.winning_lucky_gift, luckyGiftInfo.nickName,
                                            luckyGiftInfo.giftName, luckyGiftInfo.times, luckyGiftInfo.coin);

                                    showNormalDanmu(danmaku,
                                            new DanmuMsgConf(0, from.msgconf_position, from.msgconf_size, defaultColor, from.msgconf_extra));
                                }
                            }

                        break;
                    case 1099:
                        if (msg.data.content instanceof CommonNoticeInfo) {
                            CommonNoticeInfo noticeInfo = (CommonNoticeInfo) msg.data.content;

                            // Only notices with bit 2 of position set go to the danmu layer; for
                            // example, position 3 (binary 11) passes and position 1 does not.
                            if (noticeInfo != null && (noticeInfo.position & 2) == 2) {
                                String color = ColorUtils.normalizeColor(noticeInfo.color);

                                if (TextUtils.isEmpty(color)) {
                                    // Used when normalization yields an empty string, so
                                    // parseColor below always gets a color string.
                                    color = "#1cd39b";
                                }

                                // Common notices ignore the sender's settings and always use
                                // position "1", size "2" and an empty extra.
                                DanmuMsgConf danmuMsgConf = new DanmuMsgConf(
                                        0,
                                        "1",
                                        "2",
                                        Color.parseColor(color),
                                        "");

                                showNormalDanmu(noticeInfo.text, danmuMsgConf);
                            }
                        }
                        break;
                }
            }
        }));

        // flatMap starts a fetch for every emitted room ID and does not cancel earlier ones, so
        // overlapping fetches can each reach onNext.
        compositeSubscription.add(roomIdSubject
                .flatMap(new rx.functions.Func1<String, rx.Observable<DataItem<RoomReformInfo2>>>() {
                    @Override
                    public rx.Observable<DataItem<RoomReformInfo2>> call(String roomId) {
                        return fetchRoomReform(roomId);
                    }

                    private rx.Observable<DataItem<RoomReformInfo2>> fetchRoomReform(String roomId) {
                        return roomHttpApi.fetchItem(roomId)
                                .subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<DataItem<RoomReformInfo2>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError the subscriber is terminated, so later loadRoom calls
                        // trigger no further fetches.
                        Logger.error("PandaPlayerPresenter", e.toString());
                    }

                    @Override
                    public void onNext(DataItem<RoomReformInfo2> roomReformInfo2DataItem) {
                        handleRoomReform(roomReformInfo2DataItem);
                    }

                    // Status "1" turns on full reform, and status "2" turns on mild reform with
                    // the reason and timeout. Null data or any other status makes no view call,
                    // and nothing here ever turns reform back off.
                    private void handleRoomReform(DataItem<RoomReformInfo2> roomReformInfo2DataItem) {
                        RoomReformInfo2 info2;
                        int timeout = 0;
                        if (roomReformInfo2DataItem.data != null) {
                            info2 = roomReformInfo2DataItem.data;
                            timeout = info2.timeout;

                            if ("1".equalsIgnoreCase(info2.status)) {
                                if(isViewAttached()) {
                                    getView().setRoomReform(true);
                                }
                            } else if ("2".equalsIgnoreCase(info2.status)) {
                                String reason = info2.reason;
                                if(isViewAttached()) {
                                    getView().setMildRoomReform(true, reason, timeout);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * spcType "2" needs a valid notice and a horizontal item type other than -1. spcType "1" maps
     * VIP level 3 and above to item type 3 and levels 1–2 to type 2, while level 0 or below shows
     * nothing. spcType "3" always maps to type 4, and other values are ignored.
     */
    private void handleSpecialNotice(DMData.From from, RoomInNoticeInfo rii) {
        if("2".equals(rii.spcType)) {
            if (rii.isValid()) {
                int type = RoomInNoticeInfo.getHorzSpecialItemType(rii);
                if (type != -1 && isViewAttached()) {
                    SpecialDanmuView.NoticeItem item = new SpecialDanmuView.NoticeItem(type, rii);
                    getView().setSpecialDanmuListener(item);
                }
            }
        } else if("1".equals(rii.spcType)) {
            if(rii.vip_level > 0 && isViewAttached()) {
                SpecialDanmuView.NoticeItem item;
                if(rii.vip_level >= 3) {
                    item = new SpecialDanmuView.NoticeItem(3, rii);
                } else {
                    item = new SpecialDanmuView.NoticeItem(2, rii);

                }
                getView().setSpecialDanmuListener(item);
            }
        } else if("3".equals(rii.spcType)){
            if(isViewAttached()) {
                SpecialDanmuView.NoticeItem item = new SpecialDanmuView.NoticeItem(4, rii);
                getView().setSpecialDanmuListener(item);
            }
        }
    }

    /**
     * npay_msg 2 takes the great path. Otherwise, other senders' danmu are styled from the message
     * fields, and the user's own danmu, matched by rid, are styled from local ConfigManager
     * settings instead.
     */
    private void showDanmu(DMData.From from, String msgColor, String text) {
        if (from.npay_msg == 2) {//超级弹幕
            int color = Color.WHITE;
            //设置了颜色
            if (!TextUtils.isEmpty(msgColor)) {
                color = Color.parseColor(msgColor);
            } else {
                // With no color, a great danmu from the current user is gold and one from anyone
                // else stays white.
                if (from.rid.equalsIgnoreCase(currentRid)) {
                    color = Color.parseColor("#ffba00");
                }
            }
            showGreatDanmu(text, new DanmuMsgConf(103, from.msgconf_position, color, from.msgconf_extra));
        } else {
            //其它人发的弹幕
            if (!from.rid.equalsIgnoreCase(currentRid)) {
                // An empty msgconf_bubble means a plain scrolling danmu rather than a bubble.
                if (TextUtils.isEmpty(from.msgconf_bubble)) {//不是气泡弹幕
                    if (TextUtils.isEmpty(msgColor)) {//弹幕没有设置颜色
                        showNormalDanmu(text, new DanmuMsgConf(0, from.msgconf_position, from.msgconf_size, Color.WHITE, from.msgconf_extra));
                    } else {
                        //弹幕设置了颜色
                        try {
                            showNormalDanmu(text, new DanmuMsgConf(0, from.msgconf_position, from.msgconf_size, Color.parseColor(msgColor), from.msgconf_extra));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {//气泡弹幕
                    if (TextUtils.isEmpty(msgColor)) {//弹幕没有设置颜色
                        // Bubble text carries the sender's name, as in "nick: hello", with the
                        // sender's avatar and a fixed 100 as the last config value.
                        showBubbleDanmu(from.nickName + ": " + text, new DanmuMsgConf(from.msgconf_bubble, from.avatar, Color.WHITE, 100));
                    } else {//弹幕设置了颜色
                        try {
                            showBubbleDanmu(from.nickName + ": " + text, new DanmuMsgConf(from.msgconf_bubble, from.avatar, Color.parseColor(msgColor), 100));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                //自己发的弹幕
                //没有设置颜色
                if (TextUtils.isEmpty(msgColor)) {
                    //如果没有设置气泡弹幕
                    if (TextUtils.isEmpty(ConfigManager.getPositionId())) {
                        // Reads the view's chosen send color only when a view is attached;
                        // otherwise the gold default below applies.
                        String color = isViewAttached() ? getView().getSendTextColor() : null;
                        if (TextUtils.isEmpty(color)) {//发送颜色没有设置
                            // Own danmu use type -1 with the local size ID and theme background
                            // instead of the message's position and size.
                            showNormalDanmu(text, new DanmuMsgConf(-1, ConfigManager.getSizeId(), ConfigManager.getThemeBackground(), Color.parseColor("#ffba00"), from.msgconf_extra));
                        } else {
                            try {
                                showNormalDanmu(text, new DanmuMsgConf(-1, ConfigManager.getSizeId(), ConfigManager.getThemeBackground(), Color.parseColor(color), from.msgconf_extra));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        //设置了气泡弹幕
                        showBubbleDanmu(from.nickName + ": " + text, new DanmuMsgConf(ConfigManager.getPositionId(), app.getAccountService().getUserInfo().avatar, Color.parseColor("#ffba00"), 100));
                    }
                } else {
                    //设置了颜色
                    //设置了气泡
                    if (!TextUtils.isEmpty(ConfigManager.getPositionId())) {
                        showBubbleDanmu(from.nickName + ": " + text, new DanmuMsgConf(ConfigManager.getPositionId(), app.getAccountService().getUserInfo().avatar, Color.parseColor(msgColor), 100));
                    } else {//没有设置气泡
                        showNormalDanmu(text, new DanmuMsgConf(-1, ConfigManager.getSizeId(), ConfigManager.getThemeBackground(), Color.parseColor(msgColor), from.msgconf_extra));
                    }
                }

            }
        }
    }

    @Override
    public void onRoomInfo(EnterRoomState recodeState, boolean updated, boolean refreshOtherView) {
        // currentRid is refreshed only while a view is attached, so it can stay stale across
        // detached room changes.
        if(isViewAttached()) {
            getView().showRoomState(recodeState, updated, refreshOtherView);
            currentRid = String.valueOf(app.getAccountService().getUserInfo().rid);
        }

        // Room reform is refetched only when the room info was updated.
        if(updated) {
            loadRoom(recodeState.mRoomId);
        }
    }

    public void loadRoom(String roomId) {
        roomIdSubject.onNext(roomId);
    }

    @Override
    public void handleDanmu(DMMessage msg) {
        if(isViewAttached()) {
            danmuFontSize = getView().getDanmuFontSize();
        }
        danmuSubject.onNext(msg);
    }

    private String currentRid = "";
    @Override
    public boolean canSendDanmu() {
        boolean hasTraffic = false;

        if (SdkSwitches.isDataPlanEnabled() && DataPlanManager.isFeatureEnabled() && (DataPlanManager.isTrafficEnabled() )) {
            app.getStatisticService().reportEvent(app, "-1", "10103");
        }

        if (!NetworkUtil.isWifiConnected(app.getApplication()) && SdkSwitches.isDataPlanEnabled() && DataPlanManager.isFeatureEnabled() ) {

                if (DataPlanManager.isTrafficEnabled()) {
                    int state = DataPlanManager.getWspxStatus();


                    if (state == 0) {
                        hasTraffic = true;
                    }
                }
            }
        return hasTraffic;
    }

    @Override
    public void sendDanmu() {
        // Only triggers a traffic query; no danmu text is sent from here.
        DataPlanManager.queryTraffic();
    }

    /**
     * Bubble danmu use the fixed bubble sizes and go to showStyledDanmu.
     */
    private void showBubbleDanmu(String danmaku, final DanmuMsgConf danmuMsgConf) {
            int fontSizeMin = bubbleFontSizeMin;
            int fontSizeMax = bubbleFontSizeMax;


        SpannableStringBuilder danmakuData = EmoticonSpanUtils.buildEmoticonText(app.getApplication(), emoticons, danmaku, fontSizeMin, fontSizeMax);
        // A null span result means nothing is shown.
        if (danmakuData != null) {
            if(isViewAttached()) {
                getView().showStyledDanmu(danmakuData, danmuMsgConf);
            }
        }
    }

    /**
     * Normal danmu use the size last read from the view for both min and max, and are appended to
     * the view.
     */
    private void showNormalDanmu(String danmaku, final DanmuMsgConf danmuMsgConf) {
        SpannableStringBuilder danmakuData = EmoticonSpanUtils.buildEmoticonText(app.getApplication(), emoticons, danmaku, danmuFontSize, danmuFontSize);
        if (danmakuData != null) {
            if(isViewAttached()) {
                getView().appendStyledDanmu(danmakuData, danmuMsgConf);
            }
        }
    }

    /**
     * Great danmu are prepended, unlike normal ones, which are appended.
     */
    private void showGreatDanmu(String danmaku, final DanmuMsgConf danmuMsgConf) {
        int fontSize = 56;//超级弹幕字体大小设为固定
        //super danmaku do not change size
        SpannableStringBuilder danmakuData = EmoticonSpanUtils.buildEmoticonText(app.getApplication(), emoticons, danmaku, fontSize, fontSize);

        if (danmakuData != null) {
            if(isViewAttached()) {
                getView().prependStyledDanmu(danmakuData, danmuMsgConf);
            }
        }
    }

    /**
     * Returns null for any type other than 1; the receiver type is resolved first either way.
     */
    public Message toChatMessage(DMMessage msg) {
        Message showMsg = null;
        Message.MsgReceiverType receiver_type = ReceiverTypeResolver.resolveReceiverType(msg.data.from.identity, msg.data.from.sp_identity);

        if (msg.type == 1) {

            showMsg = buildChatMessage(msg, receiver_type);
        }

        return showMsg;
    }

    /**
     * A color missing its "#" is prefixed in place on the message, for example "ff0000" becomes
     * "#ff0000"; an empty color is passed on as an empty text color.
     */
    private Message buildChatMessage(DMMessage msg, Message.MsgReceiverType receiver_type) {
        Message chatMsg;
        if (TextUtils.isEmpty(msg.data.from.msgconf_color)) {
            chatMsg = createMessage(msg.data.from.badge, msg.data.from.nickName, msg.data.from.nameColor, msg.data.content.toString(), receiver_type, msg.data.from.level, msg.data.from.rid, "", msg.time, msg.data.from.ispay, msg.data.from.avatar);
        } else {
            if (!msg.data.from.msgconf_color.startsWith("#")) {
                msg.data.from.msgconf_color = "#" + msg.data.from.msgconf_color;
            }
            chatMsg = createMessage(msg.data.from.badge, msg.data.from.nickName, msg.data.from.nameColor, msg.data.content.toString(), receiver_type, msg.data.from.level, msg.data.from.rid, msg.data.from.msgconf_color, msg.time, msg.data.from.ispay, msg.data.from.avatar);
        }
        return chatMsg;
    }

    /**
     * Appends ":" to the name and converts nameColor through ColorConverter; the leading 0 and the
     * empty string argument are fixed for every chat message built here.
     */
    private Message createMessage(String fromUserBadge, String name, String nameColor, String content, Message.MsgReceiverType receiver_type, String level, String id, String textcolor, String msgTime, String ispay, String icon) {
        return new Message(0, name + ":", ColorConverter.convert(nameColor), content, receiver_type, level, id, textcolor, fromUserBadge, msgTime, ispay, "", icon);
    }

}
