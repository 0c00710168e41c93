/*
 * Turns voice-room screen actions into network calls and routes each reply to the view or to a
 * toast. Each request method wraps its arguments in a request object and pushes it into a
 * PublishSubject. bindSubscriptions links each subject to one fetcher call on the io scheduler and
 * handles the result on the Android main thread. Most pipelines use switchMap, so a newer request
 * drops the reply to an older one; the rest use flatMap and handle every reply. Two op-type fields
 * pick success toasts, and two AtomicBoolean flags plus a timestamp limit chat and gift sends.
 */
package com.pridatra.videoliveplatform.voice.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.room.presenter.LiveRoomPresenter;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceProfileFetcher;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoicePropListFetcher;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceRoomFetcher;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceRoomInfoFetcher;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceUserApi;
import com.pridatra.videoliveplatform.voice.data.remote.fetcher.VoiceSendPropFetcher;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomUserInfo;
import com.pridatra.videoliveplatform.voice.data.request.ForbidRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomAdminRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomAuditRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomCloseRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomDotRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomGetRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomInviteRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomKickPosRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomKickRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomMemberRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomMuteRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomPageRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomPosRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomRidRequest;
import com.pridatra.videoliveplatform.voice.data.request.RoomUpdateRequest;
import com.pridatra.videoliveplatform.voice.data.request.ReportRequest;
import com.pridatra.videoliveplatform.voice.data.request.EmojiSendRequest;
import com.pridatra.videoliveplatform.voice.data.request.TokenRequest;
import com.pridatra.videoliveplatform.voice.data.entity.bean.GiftRequest;
import com.pridatra.videoliveplatform.voice.data.entity.bean.JoinRoomRequest;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomMessage;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceMemberList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceQueueList;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceLinkInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceRoomInfo;
import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomLevelConfig;
import com.pridatra.videoliveplatform.voice.contract.VoiceRoomContract;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Presenter for a voice room. Each public request method only pushes a value into one of the
 * fields below. bindSubscriptions connects each field to one network call and one result handler that
 * updates the view or shows a toast.
 */
public class VoiceRoomPresenter extends LiveRoomPresenter {

    /**
     * Returns getView(), which calls the base class's getMvpView and casts the result, so the two
     * overrides do not call each other in a loop.
     */
    @Nullable
    @Override
    public MvpView getMvpView() {
        return getView();
    }

    /**
     * Context used for every ToastUtil call in the result handlers and in showRequestError.
     */
    private final Context context;
    /**
     * The same AppServices instance that the constructor passes to the base class and to each of
     * the six fetchers.
     */
    private final AppServices appServices;

    /**
     * Backs most pipelines: room detail, token, mic seat actions, moderation, admin list, reports,
     * emoji and room config all go through this fetcher.
     */
    private final VoiceRoomFetcher voiceRoomApi;
    /**
     * Used only by the sendPropSubject pipeline, whose fetchItem reply decides the gift success or
     * failure path.
     */
    private final VoiceSendPropFetcher votePropApi;
    /**
     * Used only by the propListSubject2 pipeline; its fetchItem is called with a null Void
     * argument.
     */
    private final VoicePropListFetcher voiceGiftApi;
    /**
     * Used only by the chatMessageSubject pipeline to send each RoomMessage.
     */
    private final VoiceUserApi voiceChatApi;
    /**
     * Serves getRoomItems for adminOn and speakOn, getRoomDetails for adminOff and speakOff, and
     * getRoomInfo for userRoomStatus.
     */
    private final VoiceRoomInfoFetcher voiceUserApi;
    /**
     * Serves getProfileByGender for genderSubject and getProfileByBirth for birthdaySubject.
     */
    private final VoiceProfileFetcher voiceGenderApi;

    /**
     * A PublishSubject only delivers to subscribers it already has, so a request pushed before
     * bindSubscriptions has run, or after the CompositeSubscription is cleared, is dropped without
     * a network call.
     */
    private rx.subjects.PublishSubject<TokenRequest> joinChannelSubject = rx.subjects.PublishSubject.create();
    /**
     * Both this subject and enterRoomAltSubject call requestRoomDetail; they differ only in the
     * view callback (setRoomInfo or setRoomInfo2) and in how error codes reach setRoomInfoError.
     */
    private rx.subjects.PublishSubject<RoomGetRequest> enterRoomSubject2 = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomGetRequest> enterRoomAltSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomUpdateRequest> roomInfoUpdateSubject = rx.subjects.PublishSubject.create();
    /**
     * micUp, micRelease and micDown all carry a RoomPosRequest, but each feeds a different fetcher
     * call: requestUpperUser, requestQuitRoom and requestLowerUser.
     */
    private rx.subjects.PublishSubject<RoomPosRequest> micUpSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomPosRequest> micReleaseSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomKickPosRequest> kickMicSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomCloseRequest> micControlSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomPosRequest> micDownSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomMuteRequest> micSwitchSubject = rx.subjects.PublishSubject.create();
    /**
     * requestAudit sends to auditRejectSubject for any value other than "y"; both audit subjects
     * call requestAuditUpper and differ only in the success toast.
     */
    private rx.subjects.PublishSubject<RoomAuditRequest> auditRejectSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomAuditRequest> auditPassSubject = rx.subjects.PublishSubject.create();
    /**
     * Calls requestForbidSpeak; the success toast depends on banDanmuOpType, which is written just
     * before each push.
     */
    private rx.subjects.PublishSubject<ForbidRequest> banDanmuSubject = rx.subjects.PublishSubject.create();
    /**
     * Fed by requestCaiQuanHost with a bare room id, which goes to requestForbidRoom.
     */
    private rx.subjects.PublishSubject<String> closeRoomSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<ForbidRequest> banVoiceSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomInviteRequest> inviteUpperSubject = rx.subjects.PublishSubject.create();
    /**
     * The only subject fed through the isSendingMessage and three-second gate in sendChatMessage.
     */
    private rx.subjects.PublishSubject<RoomMessage> chatMessageSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<String> roomStatusSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomRidRequest> userInfoSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<GiftRequest> sendPropSubject = rx.subjects.PublishSubject.create();
    /**
     * Carries no value: requestPropList pushes null, and the pipeline passes it straight to
     * voiceGiftApi.fetchItem.
     */
    private rx.subjects.PublishSubject<Void> propListSubject2 = rx.subjects.PublishSubject.create();
    /**
     * Calls requestReport and yields a FetcherResponse, not a DataItem, so its handler reads errno
     * rather than data.
     */
    private rx.subjects.PublishSubject<ReportRequest> noticeSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<RoomMemberRequest> userMuteSubject = rx.subjects.PublishSubject.create();
    /**
     * Calls requestRoomDot; its handler ignores the reply.
     */
    private rx.subjects.PublishSubject<RoomDotRequest> reportSubject = rx.subjects.PublishSubject.create();
    /**
     * These four subjects carry only a rid; the on pair calls getRoomItems and the off pair calls
     * getRoomDetails on voiceUserApi.
     */
    private rx.subjects.PublishSubject<Integer> adminOnSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<Integer> adminOffSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<Integer> speakOnSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<Integer> speakOffSubject = rx.subjects.PublishSubject.create();
    /**
     * Gender and birthday subjects both go to voiceGenderApi, and their handlers act only when
     * data is non-null.
     */
    private final rx.subjects.PublishSubject<String> genderSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> birthdaySubject = rx.subjects.PublishSubject.create();
    /**
     * Add and remove both call requestRoomAdmin with the same RoomAdminRequest shape; the handlers
     * differ in toast text and whether onAdminListChanged fires.
     */
    private final rx.subjects.PublishSubject<RoomAdminRequest> opAddSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<RoomAdminRequest> opRemoveSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<RoomPageRequest> adminListSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<RoomKickRequest> kickUserSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> roomLiveInfoSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> userRoomStatusSubject = rx.subjects.PublishSubject.create();
    /**
     * Calls voiceRoomApi.requestJoinRoom, and success triggers onRoomLockChanged on the view.
     */
    private final rx.subjects.PublishSubject<JoinRoomRequest> leaveRoomSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<EmojiSendRequest> startVoiceSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> micConfigSubject = rx.subjects.PublishSubject.create();

    /**
     * -1 until the first requestBanDanmu. It holds the last requested op type, which the handler
     * reads when the reply arrives: 2 selects voice_relieve_danmu_succ, and any other value
     * selects voice_ban_danmu_succ.
     */
    private int banDanmuOpType = -1;

    /**
     * Set while a chat message or a gift is on its way; the next one waits for the reply.
     */
    private final java.util.concurrent.atomic.AtomicBoolean isSendingMessage = new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Wall-clock millis of the last accepted chat send. It starts at 0, so the first message
     * always passes the three-second check.
     */
    private long lastSendMessageTime;
    /**
     * Set by requestGiftList when a gift is pushed; cleared only in the send-prop handler or its
     * onError. While set, requestGiftList returns false and sends nothing.
     */
    private final java.util.concurrent.atomic.AtomicBoolean isSendingProp = new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Same role as banDanmuOpType for requestBanVoice: 2 selects voice_relieve_voice_succ on
     * success, and any other value selects voice_sp_ban_voice_succ.
     */
    private int banVoiceOpType = -1;

    /**
     * Written only by requestGiftTimer and read only by sendChatMessage; it stays null until
     * requestGiftTimer is first called, and that null goes into the RoomMessage.
     */
    private String currentRoomId;

    /**
     * App id of the room screen that hosts this presenter (the voice room's is "10").
     */
    private String appId;

    /**
     * Builds one fetcher of each kind from the given AppServices after the base class constructor
     * has run; the subjects already exist as field initialisers.
     */
    public VoiceRoomPresenter(Context context, AppServices app) {
        super(context, app);

        this.context = context;
        this.appServices = app;

        voiceRoomApi = new VoiceRoomFetcher(app);
        votePropApi = new VoiceSendPropFetcher(app);
        voiceGiftApi = new VoicePropListFetcher(app);
        voiceChatApi = new VoiceUserApi(app);
        voiceUserApi = new VoiceRoomInfoFetcher(app);
        voiceGenderApi = new VoiceProfileFetcher(app);
    }

    /**
     * Returns the base class's view cast to VoiceRoomView, or null when no view is attached;
     * handlers that skip isViewAttached rely on a view being present.
     */
    @Nullable
    public VoiceRoomContract.VoiceRoomView getView() {
        return (VoiceRoomContract.VoiceRoomView) super.getMvpView();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The reply's data becomes the token string passed to setToken on the view.
     */
    public void joinChannel(String channelName, int role) {
        joinChannelSubject.onNext(new TokenRequest(channelName, role));
    }

    /**
     * Handled by the enterRoomSubject2 pipeline, which passes server error codes to
     * setRoomInfoError unchanged.
     */
    public void requestRoomInfo(RoomGetRequest request) {
        enterRoomSubject2.onNext(request);
    }

    /**
     * Handled by the enterRoomAltSubject pipeline, which folds 9004 into 401 and 9035 into 9028
     * before calling setRoomInfoError, and sends data to setRoomInfo2.
     */
    public void requestRoomInfoAlt(RoomGetRequest request) {
        enterRoomAltSubject.onNext(request);
    }

    /**
     * Sent through requestLowerUser; success calls onRedirectPrepared on the view when it is
     * attached.
     */
    public void requestMicDown(String roomId, int pos) {
        micDownSubject.onNext(new RoomPosRequest(roomId, pos));
    }

    /**
     * Sent through requestUpperUser; success calls showLoadingView.
     */
    public void requestMicUp(String roomId, int pos) {
        micUpSubject.onNext(new RoomPosRequest(roomId, pos));
    }

    /**
     * Sent through requestQuitRoom; only a failure produces visible output, an error toast.
     */
    public void requestMicRelease(String roomId, int pos) {
        micReleaseSubject.onNext(new RoomPosRequest(roomId, pos));
    }

    /**
     * offOrOn is passed through unchanged in the RoomMuteRequest to requestMuteUser; success shows
     * nothing.
     */
    public void requestMicSwitch(String roomId, int rid, int pos, String offOrOn) {
        micSwitchSubject.onNext(new RoomMuteRequest(roomId, rid, pos, offOrOn));
    }

    /**
     * The audit value is compared exactly: "y" goes to the pass subject, and anything else,
     * including null or "Y", goes to the reject subject. The value itself is still sent in the
     * request either way.
     */
    public void requestAudit(String roomId, int rid, String audit) {
        // Literal-first equals keeps a null audit from throwing; null falls to the reject branch.
        if ("y".equals(audit)) {
            auditPassSubject.onNext(new RoomAuditRequest(roomId, rid, audit));
        } else {
            auditRejectSubject.onNext(new RoomAuditRequest(roomId, rid, audit));
        }
    }

    /**
     * Sent through requestKickUser; only failures are shown.
     */
    public void requestKickMic(String roomId, int pos, int kickRid) {
        kickMicSubject.onNext(new RoomKickPosRequest(roomId, pos, kickRid));
    }

    /**
     * Write order matters: the op type is stored before the push so the handler for this request
     * reads this op type. A later call overwrites it, and switchMap then drops the earlier reply,
     * so the toast always matches the handled reply.
     */
    public void requestBanDanmu(String roomId, int banRid, int opType) {
        banDanmuOpType = opType;
        banDanmuSubject.onNext(new ForbidRequest(roomId, banRid, opType));
    }

    /**
     * Stored before the push for the same reason as in requestBanDanmu; both op types go to
     * requestUnforbidSpeak, and banVoiceOpType only picks the success toast.
     */
    public void requestBanVoice(String roomId, int banVoiceRid, int opType) {
        banVoiceOpType = opType;
        banVoiceSubject.onNext(new ForbidRequest(roomId, banVoiceRid, opType));
    }

    /**
     * Success only hides the loading view; failure goes through showRequestError.
     */
    public void requestUpdateRoomInfo(String roomId, String title, String notice) {
        roomInfoUpdateSubject.onNext(new RoomUpdateRequest(roomId, title, notice));
    }

    /**
     * Loads the member list via requestRoomUserList and passes its members field to
     * setOnlineUsers.
     */
    public void requestRoomStatus(String roomId) {
        roomStatusSubject.onNext(roomId);
    }

    /**
     * Success shows voice_invite_upper_succ.
     */
    public void requestInviteUpper(String roomId, int inviteRid, int pos) {
        inviteUpperSubject.onNext(new RoomInviteRequest(roomId, inviteRid, pos));
    }

    /**
     * Returns true only when the message was handed to the pipeline. It returns false if a
     * previous message has no reply yet or if fewer than 3000 ms have passed since the last
     * accepted send.
     */
    public boolean sendChatMessage(String content) {
        boolean success = false;
        // at most one message every 3 seconds, and only one in flight
        if (!isSendingMessage.get() && System.currentTimeMillis() - lastSendMessageTime >= 3000) {
            // The flag is set before the push and cleared by the chat handler, onError or
            // onCompleted, so a reply that never arrives keeps later sends blocked.
            isSendingMessage.set(true);
            // Room id comes from currentRoomId, set by requestGiftTimer, and sender id is the
            // login user's rid converted to a String.
            RoomMessage request = new RoomMessage(currentRoomId, String.valueOf(app.getAccountService().getLoginUser().rid), content);
            chatMessageSubject.onNext(request);
            // The timestamp is taken after the push. Example: accepted at 10000 ms, a call at
            // 12000 is refused (2000 < 3000), and one at 13000 passes if the flag is clear.
            lastSendMessageTime = System.currentTimeMillis();
            success = true;
        }
        return success;
    }

    /**
     * Sends nothing; it only records roomId as currentRoomId for later chat messages.
     */
    public void requestGiftTimer(String roomId) {
        currentRoomId = roomId;
    }

    /**
     * Success passes the VoiceRoomUserInfo to setUserInfo.
     */
    public void requestUserInfo(String roomId, int rid) {
        userInfoSubject.onNext(new RoomRidRequest(roomId, rid));
    }

    /**
     * The open string is passed through in the RoomCloseRequest to requestCloseRoom; only failures
     * are shown.
     */
    public void requestMicControl(String roomId, int pos, int kickRid, String open) {
        micControlSubject.onNext(new RoomCloseRequest(roomId, pos, kickRid, open));
    }

    /**
     * Pushes the room id into closeRoomSubject, which calls requestForbidRoom and shows
     * voice_room_close_succ on success.
     */
    public void requestCaiQuanHost(String roomId) {
        closeRoomSubject.onNext(roomId);
    }

    /**
     * Returns false and sends nothing when the request is null or a previous gift is still
     * awaiting its reply; otherwise it marks a gift in flight and returns true.
     */
    public boolean requestGiftList(GiftRequest request) {
        boolean success = false;
        if (request != null && !isSendingProp.get()) {
            isSendingProp.set(true);
            sendPropSubject.onNext(request);
            success = true;
        }
        return success;
    }

    /**
     * Pushes null because the subject is typed Void; the handler shows the list's allData only if
     * a view is attached.
     */
    public void requestPropList() {
        propListSubject2.onNext(null);
    }

    /**
     * All four arguments go into one ReportRequest; a reply with errno 0 shows the server's errmsg
     * as a toast.
     */
    public void sendNotice(String roomId, String type, int targetRid, String content) {
        ReportRequest request = new ReportRequest(roomId, type, targetRid, content);
        noticeSubject.onNext(request);
    }

    /**
     * Goes to requestHeartbeat; the reply is received but nothing is done with it.
     */
    public void requestUserMute(String roomId, int rid) {
        userMuteSubject.onNext(new RoomMemberRequest(roomId, rid));
    }

    /**
     * Goes to requestRoomDot; the reply is ignored.
     */
    public void reportUser(String roomId, int rid, String type, String detail) {
        reportSubject.onNext(new RoomDotRequest(roomId, rid, type, detail));
    }

    /**
     * adminOn and speakOn both call getRoomItems (follow) with the rid. They differ only in the view callback:
     * setHostFollowResult or setUserFollowResult. adminOff and speakOff pair up the same way on getRoomDetails (unfollow).
     */
    public void requestAdminOn(int rid) {
        adminOnSubject.onNext(rid);
    }

    public void requestAdminOff(int rid) {
        adminOffSubject.onNext(rid);
    }

    public void requestSpeakOn(int rid) {
        speakOnSubject.onNext(rid);
    }

    public void requestSpeakOff(int rid) {
        speakOffSubject.onNext(rid);
    }

    /**
     * When the profile call returns data and a view is attached, setMicOpen is called with true;
     * no data means no callback.
     */
    public void updateGender(String gender) {
        genderSubject.onNext(gender);
    }

    /**
     * When the call returns data and a view is attached, setAdminVisible is called with true;
     * otherwise nothing happens.
     */
    public void updateBirthday(String birthday) {
        birthdaySubject.onNext(birthday);
    }

    /**
     * Success shows the reply data's JSON text as a toast.
     */
    public void requestOpAdd(String roomId, int optype, int rid) {
        opAddSubject.onNext(new RoomAdminRequest(roomId, optype, rid));
    }

    /**
     * Uses the same requestRoomAdmin call as requestOpAdd; success shows a fixed toast and calls
     * onAdminListChanged so the view can reload the list.
     */
    public void requestOpRemove(String roomId, int optype, int rid) {
        opRemoveSubject.onNext(new RoomAdminRequest(roomId, optype, rid));
    }

    /**
     * pageNo and pageNum are passed through unchanged; the result goes to setRoomAdminList.
     */
    public void requestAdminList(String roomId, int pageNo, int pageNum) {
        adminListSubject.onNext(new RoomPageRequest(roomId, pageNo, pageNum));
    }

    /**
     * Goes to requestKickRoomUser, unlike requestKickMic, which uses requestKickUser with a seat
     * position.
     */
    public void requestKickUser(String roomId, int kickRid) {
        kickUserSubject.onNext(new RoomKickRequest(roomId, kickRid));
    }

    /**
     * Fetches RoomLevelConfig through requestRoomConfig and hands it to showSeatInfo when data is
     * present and a view is attached.
     */
    public void requestRoomLiveInfo(String roomId) {
        roomLiveInfoSubject.onNext(roomId);
    }

    /**
     * Sent through requestSendEmoji; success closes the dynamic face panel.
     */
    public void requestStartVoice(EmojiSendRequest request) {
        startVoiceSubject.onNext(request);
    }

    /**
     * Loads an EmoticonPack through requestEmojiList and passes it to setDynamicFaceConf.
     */
    public void requestMicConfig(String roomId) {
        micConfigSubject.onNext(roomId);
    }

    /**
     * Fetches VoiceLinkInfo through voiceUserApi.getRoomInfo and passes it to setShareConfig.
     */
    public void requestUserRoomStatus(String roomId) {
        userRoomStatusSubject.onNext(roomId);
    }

    /**
     * Sent through requestJoinRoom; success calls onRoomLockChanged, and failure shows an error
     * toast, both only while a view is attached.
     */
    public void requestLeaveRoom(JoinRoomRequest request) {
        leaveRoomSubject.onNext(request);
    }

    /**
     * Each block follows one shape: a raw Func1 casts the pushed value to its request type and
     * returns the fetcher's observable subscribed on the io scheduler; observeOn moves replies to
     * the main thread; a raw Action1 or Subscriber casts the reply and calls its own handleResult.
     */
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription subscription) {
        // Runs the base class bindings first so its subscriptions live in the same
        // CompositeSubscription and are cleared with these.
        super.bindSubscriptions(subscription);

        // switchMap: a second joinChannel before the first token arrives cancels the first call,
        // and only the newest reply reaches setToken.
        subscription.add(joinChannelSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        // The raw Func1 gives an Object; the cast is needed to call the typed
                        // buildRequest, and it throws ClassCastException if the wrong type reaches
                        // the subject.
                        return buildRequest((TokenRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(TokenRequest request) {
                        // subscribeOn puts the network call on the io scheduler; the later
                        // observeOn brings the reply back to the main thread for view and toast
                        // calls.
                        return voiceRoomApi.requestToken(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    // getAsString needs data to be a JSON primitive; any non-null data counts as
                    // success, and null data goes to the shared error path.
                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data != null) {
                            getView().setToken(response.data.getAsString());
                        } else {
                            showRequestError(response,
                                    R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // Room detail for the first entry path; switchMap keeps only the reply to the newest
        // request.
        subscription.add(enterRoomSubject2
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomGetRequest) request);
                    }

                    public rx.Observable<DataItem<VoiceRoomInfo>> buildRequest(RoomGetRequest request) {
                        return voiceRoomApi.requestRoomDetail(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<VoiceRoomInfo>) response);
                    }

                    // Nothing happens, not even a toast, when the view has detached before the
                    // reply arrives.
                    public void handleResult(DataItem<VoiceRoomInfo> response) {
                        if (isViewAttached()) {
                            if (response.data != null) {
                                getView().setRoomInfo(response.data);
                            } else if (response.error != null && response.error instanceof FetcherException) {
                                // Only CONTENT-type errors carry a server code worth switching on;
                                // other types fall back to the default error toast.
                                FetcherException e = (FetcherException) response.error;
                                if (e.getType() == FetcherException.Type.CONTENT) {
                                    int errorCode = e.getErrorCode();
                                    // errmsg stays empty unless the exception allows its content
                                    // error to be shown, so setRoomInfoError may receive an empty
                                    // message.
                                    String errmsg = "";
                                    if (e.canShowContentError()) {
                                        errmsg = e.getErrorMessage();
                                    }
                                    // Codes 401, 9004, 9028 and 9035 go to the view unchanged, for
                                    // example 9035 arrives as setRoomInfoError(9035, errmsg); both
                                    // case groups do the same thing.
                                    switch (errorCode) {
                                        case 401:
                                        case 9004:
                                            getView().setRoomInfoError(errorCode, errmsg);
                                            break;
                                        case 9028:
                                        case 9035:
                                            getView().setRoomInfoError(errorCode, errmsg);
                                            break;
                                        // Any other CONTENT code shows the server message, or the
                                        // default string if that message is empty. If the content
                                        // error is not showable there is no toast at all.
                                        default:
                                            if (e.canShowContentError()) {
                                                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                                                    ToastUtil.show(context, e.getErrorMessage());
                                                } else {
                                                    ToastUtil.show(context, R.string.voice_interface_def_error);
                                                }
                                            }
                                            break;
                                    }
                                } else {
                                    // Non-CONTENT fetcher errors always get the default error
                                    // string.
                                    ToastUtil.show(context, R.string.voice_interface_def_error);
                                }

                            } else {
                                // Reached when data is null and the error is absent or not a
                                // FetcherException.
                                ToastUtil.show(context, R.string.voice_interface_def_error);
                            }
                        }
                    }
                })
        );

        // Same request as enterRoomSubject2, but the reply goes to setRoomInfo2 and error codes
        // are normalised below.
        subscription.add(enterRoomAltSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomGetRequest) request);
                    }

                    public rx.Observable<DataItem<VoiceRoomInfo>> buildRequest(RoomGetRequest request) {
                        return voiceRoomApi.requestRoomDetail(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<VoiceRoomInfo>) response);
                    }

                    public void handleResult(DataItem<VoiceRoomInfo> response) {
                        if (isViewAttached()) {
                            if (response.data != null) {
                                getView().setRoomInfo2(response.data);
                            } else if (response.error != null && response.error instanceof FetcherException) {
                                FetcherException e = (FetcherException) response.error;
                                if (e.getType() == FetcherException.Type.CONTENT) {
                                    int errorCode = e.getErrorCode();
                                    String errmsg = "";
                                    if (e.canShowContentError()) {
                                        errmsg = e.getErrorMessage();
                                    }
                                    // Codes are folded before reaching the view: 401 or 9004
                                    // becomes setRoomInfoError(401, errmsg), and 9028 or 9035
                                    // becomes setRoomInfoError(9028, errmsg).
                                    switch (errorCode) {
                                        case 401:
                                        case 9004:
                                            getView().setRoomInfoError(401, errmsg);
                                            break;
                                        case 9028:
                                        case 9035:
                                            getView().setRoomInfoError(9028, errmsg);
                                            break;
                                        default:
                                            if (e.canShowContentError()) {
                                                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                                                    ToastUtil.show(context, e.getErrorMessage());
                                                } else {
                                                    ToastUtil.show(context, R.string.voice_interface_def_error);
                                                }
                                            }
                                            break;
                                    }
                                } else {
                                    ToastUtil.show(context, R.string.voice_interface_def_error);
                                }

                            } else {
                                ToastUtil.show(context, R.string.voice_interface_def_error);
                            }
                        }
                    }
                })
        );

        // Room title and notice update via requestUpdateRoom.
        subscription.add(roomInfoUpdateSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomUpdateRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomUpdateRequest request) {
                        return voiceRoomApi.requestUpdateRoom(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data != null) {
                            // Success only hides the loading view; the view is expected to refresh
                            // room data by other means.
                            getView().hideLoadingView();
                        } else {
                            showRequestError(response,
                                    R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // Mic-up request via requestUpperUser.
        subscription.add(micUpSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomPosRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomPosRequest request) {
                        return voiceRoomApi.requestUpperUser(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data != null) {
                            // Success shows the loading view; hiding it is left to other callbacks
                            // such as the room-update success.
                            getView().showLoadingView();
                        } else {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // requestQuitRoom is called for the seat position; success produces no output.
        subscription.add(micReleaseSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomPosRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomPosRequest request) {
                        return voiceRoomApi.requestQuitRoom(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // Seat kick via requestKickUser with room, position and rid.
        subscription.add(kickMicSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomKickPosRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomKickPosRequest request) {
                        return voiceRoomApi.requestKickUser(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // RoomCloseRequest via requestCloseRoom; only failures surface as toasts.
        subscription.add(micControlSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomCloseRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomCloseRequest request) {
                        return voiceRoomApi.requestCloseRoom(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // requestLowerUser; this handler checks isViewAttached before acting.
        subscription.add(micDownSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomPosRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomPosRequest request) {
                        return voiceRoomApi.requestLowerUser(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (isViewAttached()) {
                            if (response.data == null) {
                                showRequestError(response, R.string.voice_interface_def_error);
                            } else {
                                // Tells the view the mic-down succeeded; skipped along with any
                                // error toast if the view has detached.
                                getView().onRedirectPrepared();
                            }
                        }
                    }
                })
        );

        // Mute or unmute through requestMuteUser; success is silent.
        subscription.add(micSwitchSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomMuteRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomMuteRequest voiceRoomMicSwitchRequest) {
                        return voiceRoomApi.requestMuteUser(voiceRoomMicSwitchRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // Fed only by requestAudit values other than "y".
        subscription.add(auditRejectSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomAuditRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomAuditRequest voiceRoomAuditRequest) {
                        return voiceRoomApi.requestAuditUpper(voiceRoomAuditRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data != null) {
                            // Only the reject path confirms success with a toast; the pass
                            // pipeline shows nothing on success.
                            ToastUtil.show(context, R.string.voice_quit_audit_reject_succ);
                        } else {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // Fed only when the audit value equals "y"; same fetcher call as the reject pipeline.
        subscription.add(auditPassSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomAuditRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomAuditRequest voiceRoomAuditRequest) {
                        return voiceRoomApi.requestAuditUpper(voiceRoomAuditRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // Chat ban or unban through requestForbidSpeak.
        subscription.add(banDanmuSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((ForbidRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(ForbidRequest voiceRoomBanCommonRequest) {
                        return voiceRoomApi.requestForbidSpeak(voiceRoomBanCommonRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        } else {
                            // Reads the op type stored by the latest requestBanDanmu, for example
                            // opType 2 shows the relieve toast and opType 1 the ban toast.
                            if (banDanmuOpType == 2) {
                                ToastUtil.show(context, R.string.voice_relieve_danmu_succ);
                            } else {
                                ToastUtil.show(context, R.string.voice_ban_danmu_succ);
                            }
                        }
                    }
                })
        );

        // requestForbidRoom with the room id from requestCaiQuanHost.
        subscription.add(closeRoomSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((String) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(String roomId) {
                        return voiceRoomApi.requestForbidRoom(roomId).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        } else {
                            ToastUtil.show(context, R.string.voice_room_close_succ);
                        }
                    }
                })
        );

        // Both ban and unban op types call requestUnforbidSpeak; only the toast depends on
        // banVoiceOpType.
        subscription.add(banVoiceSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((ForbidRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(ForbidRequest voiceRoomBanCommonRequest) {
                        return voiceRoomApi.requestUnforbidSpeak(voiceRoomBanCommonRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        } else {
                            // Example: requestBanVoice(room, rid, 2) succeeds and shows
                            // voice_relieve_voice_succ; any other op type shows
                            // voice_sp_ban_voice_succ.
                            if (banVoiceOpType == 2) {
                                ToastUtil.show(context, R.string.voice_relieve_voice_succ);
                            } else {
                                ToastUtil.show(context, R.string.voice_sp_ban_voice_succ);
                            }
                        }
                    }
                })
        );

        // Invite to a seat via requestInviteUser.
        subscription.add(inviteUpperSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomInviteRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomInviteRequest voiceRoomInviteUpper) {
                        return voiceRoomApi.requestInviteUser(voiceRoomInviteUpper).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        } else {
                            ToastUtil.show(context, R.string.voice_invite_upper_succ);
                        }
                    }
                })
        );

        // flatMap keeps every send's reply; the isSendingMessage gate means at most one is in
        // flight in practice.
        subscription.add(chatMessageSubject
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomMessage) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomMessage request) {
                        return voiceChatApi.fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    // Every reply, success or not, goes through handleResult, which clears the
                    // in-flight flag.
                    @Override
                    public void onNext(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    // Clears the flag if the stream completes, so chat is not left blocked.
                    @Override
                    public void onCompleted() {
                        isSendingMessage.set(false);
                    }

                    // An upstream error shows notify_send_message_fail and clears the flag; under
                    // the Rx contract this also ends this subscription.
                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.show(context, R.string.notify_send_message_fail);
                        isSendingMessage.set(false);
                    }

                    // A null data reply shows the server's message or notify_send_message_fail
                    // through showRequestError.
                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.notify_send_message_fail);
                        }
                        // Cleared on failure as well as success, so the next send only has to wait
                        // out the three-second window.
                        isSendingMessage.set(false);
                    }
                })
        );

        // Member list via requestRoomUserList.
        subscription.add(roomStatusSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((String) request);
                    }

                    public rx.Observable<DataItem<VoiceMemberList>> buildRequest(String roomId) {
                        return voiceRoomApi.requestRoomUserList(roomId).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<VoiceMemberList>) response);
                    }

                    public void handleResult(DataItem<VoiceMemberList> response) {
                        if (response.data != null) {
                            // Passes only the members field of the VoiceMemberList to the view.
                            getView().setOnlineUsers(response.data.members);
                        } else {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // Profile card data via requestUserInfo.
        subscription.add(userInfoSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomRidRequest) request);
                    }

                    public rx.Observable<DataItem<VoiceRoomUserInfo>> buildRequest(RoomRidRequest request) {
                        return voiceRoomApi.requestUserInfo(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<VoiceRoomUserInfo>) response);
                    }

                    public void handleResult(DataItem<VoiceRoomUserInfo> response) {
                        if (response.data != null) {
                            getView().setUserInfo(response.data);
                        } else {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // flatMap so every gift reply is handled; requestGiftList keeps at most one in flight.
        subscription.add(sendPropSubject
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((GiftRequest) request);
                    }

                    public rx.Observable<DataItem<SendPropInfo>> buildRequest(GiftRequest request) {
                        return votePropApi.fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleResult((DataItem<SendPropInfo>) response);
                    }

                    // Left empty; isSendingProp is cleared in handleResult or onError.
                    @Override
                    public void onCompleted() {
                    }

                    // A stream error releases the gift gate and shows fail_for_network_error;
                    // under the Rx contract it also ends this subscription.
                    @Override
                    public void onError(Throwable throwable) {
                        isSendingProp.set(false);
                        ToastUtil.show(context, R.string.fail_for_network_error);
                    }

                    // Decides between success, pay guide, server message and network-error toasts;
                    // at most one failure outcome fires, and the success toast fires only when
                    // data was present.
                    public void handleResult(DataItem<SendPropInfo> response) {
                        boolean success = false;
                        // Cleared first so every path below, including silent ones, releases the
                        // gift gate.
                        isSendingProp.set(false);
                        if (response.data != null) {
                            success = true;
                            // A successful send refreshes the account (the coin balance)
                            // before the success toast is shown.
                            refreshAccount();
                        } else if (response.error != null && response.error instanceof FetcherException) {
                            FetcherException e = (FetcherException) response.error;
                            if (e.getType() == FetcherException.Type.CONTENT) {
                                // Error code 2000 opens the pay guide instead of a toast, and only
                                // while a view is attached.
                                if (e.getErrorCode() == 2000) {
                                    if (isViewAttached()) {
                                        getView().showPayGuide(true);
                                    }
                                } else {
                                    // Other CONTENT codes show the server message, or
                                    // notify_text_send_gift_failed if it is empty; non-showable
                                    // content errors give no toast.
                                    if (e.canShowContentError()) {
                                        if (!TextUtils.isEmpty(e.getErrorMessage())) {
                                            ToastUtil.show(context, e.getErrorMessage());
                                        } else {
                                            ToastUtil.show(context, R.string.notify_text_send_gift_failed);
                                        }
                                    }
                                }
                            } else {
                                // Non-CONTENT fetcher errors are treated as network failures.
                                ToastUtil.show(context, R.string.fail_for_network_error);
                            }

                        } else {
                            // Null data with no FetcherException also counts as a network failure.
                            ToastUtil.show(context, R.string.fail_for_network_error);
                        }

                        // The success toast comes after refreshAccount has been called.
                        if (success) {
                            ToastUtil.show(context, R.string.notify_text_send_gift_sucess);
                        }
                    }
                })
        );

        // Prop list pipeline; flatMap so repeated requests each deliver a list.
        subscription.add(propListSubject2
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((Void) request);
                    }

                    public rx.Observable<DataItem<PropInfo>> buildRequest(Void voiceRoomPropListRequest) {
                        return voiceGiftApi.fetchItem(voiceRoomPropListRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<PropInfo>) response);
                    }

                    public void handleResult(DataItem<PropInfo> response) {
                        if (isViewAttached()) {
                            // Also guards a null response object; a failed load shows nothing.
                            if (response != null && response.data != null) {
                                getView().showPropList(response.data.allData);
                            }
                        }
                    }
                })
        );

        // Reply type is FetcherResponse, so showRequestError, which takes a DataItem, is not used
        // here.
        subscription.add(noticeSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((ReportRequest) request);
                    }

                    public rx.Observable<FetcherResponse<String>> buildRequest(ReportRequest noticeRequest) {
                        return voiceRoomApi.requestReport(noticeRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((FetcherResponse<String>) response);
                    }

                    public void handleResult(FetcherResponse<String> response) {
                        // Only errno 0 shows a toast, and its text is the server's errmsg;
                        // non-zero errno is silent.
                        if (response.errno == 0) {
                            ToastUtil.show(context, response.errmsg);
                        }
                    }
                })
        );

        // requestHeartbeat call for a room member.
        subscription.add(userMuteSubject.switchMap(
                new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomMemberRequest) request);
                    }

                    public rx.Observable<FetcherResponse<String>> buildRequest(RoomMemberRequest memberMuteRequest) {
                        return voiceRoomApi.requestHeartbeat(memberMuteRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((FetcherResponse<String>) response);
                    }

                    // Empty handler: the reply is consumed and nothing changes.
                    public void handleResult(FetcherResponse<String> response) {
                    }
                })
        );

        // requestRoomDot call carrying room, rid, type and detail.
        subscription.add(reportSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomDotRequest) request);
                    }

                    public rx.Observable<FetcherResponse<String>> buildRequest(RoomDotRequest noticeRequest) {
                        return voiceRoomApi.requestRoomDot(noticeRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((FetcherResponse<String>) response);
                    }

                    // Empty handler: the reply has no effect.
                    public void handleResult(FetcherResponse<String> response) {
                    }
                })
        );

        // switchMap: repeated follow taps keep only the newest reply.
        subscription.add(adminOnSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((Integer) request);
                    }

                    // The Integer is the rid given to requestAdminOn, passed straight to getRoomItems.
                    public rx.Observable<DataItem<JsonElement>> buildRequest(Integer voiceRoomUserOpRequest) {
                        return voiceUserApi.getRoomItems(voiceRoomUserOpRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        } else {
                            // Any non-null data counts as success and reports true to
                            // setHostFollowResult.
                            getView().setHostFollowResult(true);
                        }
                    }
                })
        );

        // Counterpart of adminOn using getRoomDetails; success reports false to
        // setHostFollowResult.
        subscription.add(adminOffSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((Integer) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(Integer request) {

                        return voiceUserApi.getRoomDetails(request).subscribeOn(rx.schedulers.Schedulers.io());


                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {

                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        } else {
                            getView().setHostFollowResult(false);
                        }

                    }
                })
        );
        // Same fetcher call as adminOn, but the result goes to setUserFollowResult.
        subscription.add(speakOnSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object speakON) {
                        return buildRequest((Integer) speakON);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(Integer request) {

                        return voiceUserApi.getRoomItems(request).subscribeOn(rx.schedulers.Schedulers.io());


                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {

                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        } else {
                            getView().setUserFollowResult(true);
                        }

                    }
                })
        );
        // Same fetcher call as adminOff, reported through setUserFollowResult(false).
        subscription.add(speakOffSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object speakoff) {
                        return buildRequest((Integer) speakoff);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(Integer request) {

                        return voiceUserApi.getRoomDetails(request).subscribeOn(rx.schedulers.Schedulers.io());


                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {

                        if (response.data == null) {
                            showRequestError(response, R.string.voice_interface_def_error);
                        } else {
                            getView().setUserFollowResult(false);
                        }

                    }
                })
        );


        // flatMap: every gender update gets its reply handled.
        subscription.add(genderSubject
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object gender) {
                        return buildRequest((String) gender);
                    }

                    public rx.Observable<FetcherResponse<JsonElement>> buildRequest(String request) {

                        return voiceGenderApi.getProfileByGender(request).subscribeOn(rx.schedulers.Schedulers.io());


                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((FetcherResponse<JsonElement>) response);
                    }

                    public void handleResult(FetcherResponse<JsonElement> response) {

                        if (isViewAttached() && response.data != null) {
                            // Inside this check data is non-null, so the argument is always true.
                            getView().setMicOpen(response.data != null);
                        }
                    }
                })
        );
        // Share config via getRoomInfo; a reply without data does nothing.
        subscription.add(userRoomStatusSubject
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object roomId) {
                        return buildRequest((String) roomId);
                    }

                    public rx.Observable<FetcherResponse<VoiceLinkInfo>> buildRequest(String request) {

                        return voiceUserApi.getRoomInfo(request).subscribeOn(rx.schedulers.Schedulers.io());


                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((FetcherResponse<VoiceLinkInfo>) response);
                    }

                    public void handleResult(FetcherResponse<VoiceLinkInfo> response) {

                        if (isViewAttached() && response.data != null) {
                            getView().setShareConfig(response.data);
                        }
                    }
                })
        );
        // flatMap: every birthday update gets its reply handled.
        subscription.add(birthdaySubject
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object birthday) {
                        return buildRequest((String) birthday);
                    }

                    public rx.Observable<FetcherResponse<JsonElement>> buildRequest(String request) {

                        return voiceGenderApi.getProfileByBirth(request).subscribeOn(rx.schedulers.Schedulers.io());


                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((FetcherResponse<JsonElement>) response);
                    }

                    public void handleResult(FetcherResponse<JsonElement> response) {

                        if (isViewAttached() && response.data != null) {
                            // The outer check already ensures data is non-null, so setAdminVisible
                            // always receives true.
                            getView().setAdminVisible(response.data != null);
                        }
                    }
                })
        );

        // requestJoinRoom with the JoinRoomRequest from requestLeaveRoom.
        subscription.add(leaveRoomSubject
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((JoinRoomRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(JoinRoomRequest request) {

                        return voiceRoomApi.requestJoinRoom(request).subscribeOn(rx.schedulers.Schedulers.io());

                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (isViewAttached()) {
                            if (response.data == null) {
                                showRequestError(response, R.string.voice_interface_def_error);
                            } else {
                                getView().onRoomLockChanged();
                            }
                        }
                    }
                })
        );

        // Adds an admin via requestRoomAdmin.
        subscription.add(opAddSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomAdminRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomAdminRequest voiceRoomOpRequest) {
                        return voiceRoomApi.requestRoomAdmin(voiceRoomOpRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data != null) {
                            // A JsonElement's toString is its JSON text, so the toast shows the
                            // reply data as serialised JSON.
                            ToastUtil.show(context, response.data.toString());
                        } else {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // Removal uses the same requestRoomAdmin call; the request's optype decides what the
        // server does.
        subscription.add(opRemoveSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomAdminRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomAdminRequest voiceRoomOpRequest) {
                        return voiceRoomApi.requestRoomAdmin(voiceRoomOpRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data != null) {
                            // Shows a fixed literal string rather than a resource, then lets the
                            // view reload its admin list.
                            ToastUtil.show(context, "操作成功");
                            getView().onAdminListChanged();
                        } else {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );
        // One page of admins per request; switchMap drops an older page's reply if a newer request
        // comes first.
        subscription.add(adminListSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomPageRequest) request);
                    }

                    public rx.Observable<DataItem<VoiceQueueList>> buildRequest(RoomPageRequest voiceRoomQueueRequest) {
                        return voiceRoomApi.requestAdminList(voiceRoomQueueRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<VoiceQueueList>) response);
                    }

                    public void handleResult(DataItem<VoiceQueueList> response) {
                        if (response.data != null) {
                            getView().setRoomAdminList(response.data);
                        } else {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );

        // Room-level kick via requestKickRoomUser.
        subscription.add(kickUserSubject
                .switchMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((RoomKickRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(RoomKickRequest voiceRoomKickRequest) {
                        return voiceRoomApi.requestKickRoomUser(voiceRoomKickRequest).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (response.data != null) {
                            // Same fixed literal toast as admin removal; the view gets no
                            // callback.
                            ToastUtil.show(context, "操作成功");
                        } else {
                            showRequestError(response, R.string.voice_interface_def_error);
                        }
                    }
                })
        );
        // Room config via requestRoomConfig; failures are silent.
        subscription.add(roomLiveInfoSubject
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object roomId) {
                        return buildRequest((String) roomId);
                    }

                    public rx.Observable<FetcherResponse<RoomLevelConfig>> buildRequest(String request) {

                        return voiceRoomApi.requestRoomConfig(request).subscribeOn(rx.schedulers.Schedulers.io());


                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((FetcherResponse<RoomLevelConfig>) response);
                    }

                    public void handleResult(FetcherResponse<RoomLevelConfig> response) {
                        if (isViewAttached() && response.data != null) {
                            getView().showSeatInfo(response.data);
                        }
                    }
                })
        );
        // Emoji send via requestSendEmoji; flatMap so rapid sends each get handled.
        subscription.add(startVoiceSubject
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((EmojiSendRequest) request);
                    }

                    public rx.Observable<DataItem<JsonElement>> buildRequest(EmojiSendRequest sendRequest) {

                        return voiceRoomApi.requestSendEmoji(sendRequest).subscribeOn(rx.schedulers.Schedulers.io());


                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((DataItem<JsonElement>) response);
                    }

                    public void handleResult(DataItem<JsonElement> response) {
                        if (isViewAttached()) {
                            if (response.data != null) {
                                getView().closeDynamicFacePanel();
                            } else {
                                showRequestError(response, R.string.voice_interface_def_error);
                            }
                        }
                    }
                })
        );
        // Emoji list via requestEmojiList; failures are silent.
        subscription.add(micConfigSubject
                .flatMap(new rx.functions.Func1() {
                    @Override
                    public Object call(Object request) {
                        return buildRequest((String) request);
                    }

                    public rx.Observable<FetcherResponse<EmoticonPack>> buildRequest(String roomId) {
                        return voiceRoomApi.requestEmojiList(roomId).subscribeOn(rx.schedulers.Schedulers.io());
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object response) {
                        handleResult((FetcherResponse<EmoticonPack>) response);
                    }

                    public void handleResult(FetcherResponse<EmoticonPack> response) {
                        if (isViewAttached() && response.data != null) {
                            getView().setDynamicFaceConf(response.data);
                        }
                    }
                })
        );
    }

    /**
     * Shared failure toast for DataItem replies. A showable server message wins; an empty one
     * shows nothing; a non-CONTENT fetcher error shows the default string.
     */
    private void showRequestError(DataItem<?> response, int uiErrorStringId) {
        // Only replies with source 2 carrying a FetcherException get the detailed handling; every
        // other null-data reply goes to the default string below.
        if (response.source == 2 && response.error != null && response.error instanceof FetcherException) {
            FetcherException e = (FetcherException) response.error;
            // When the content error may be shown but its message is empty, no toast appears at
            // all.
            if (e.canShowContentError()) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtil.show(context, e.getErrorMessage());
                }
            } else if (e.getType() != FetcherException.Type.CONTENT){
                // A CONTENT error that may not be shown falls through both branches and stays
                // silent.
                ToastUtil.show(context, uiErrorStringId);
            }
        } else {
            // For example, a cached reply (source not 2) with null data always shows
            // uiErrorStringId.
            ToastUtil.show(context, uiErrorStringId);
        }
    }
}
