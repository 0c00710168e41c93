/*
 * Drives one broadcaster's side of a PK session by turning three input streams into moves of the
 * shared ConnState that notifyConnStateChanged publishes. The streams are RTC channel callbacks,
 * long-connection messages delivered through EventBus on the main thread, and view and presenter
 * callbacks. Most handlers check getConnState() first and ignore messages that do not fit the
 * current phase, then update PkControlView and PKView and call reportPkEvent, whose reports carry
 * roomId. Three TickTimers guard the session: a join timeout, a delayed server state check and a
 * resolution heartbeat. init must run before any callback arrives, and unInit tears everything
 * down. disconnectPk is the common reset path that returns the fields to their starting values.
 */
package tv.panda.live.panda.stream;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talmetro.rtc.union.RTCUnionView2;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.BaseStreamView;
import tv.panda.callback.ChatRoom;
import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz.bean.search.SearchConfig;
import tv.panda.live.biz2.model.Pk.PkCommonModel;
import tv.panda.live.biz2.model.Pk.PkStateModel;
import tv.panda.live.log.Logger;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.PkCloseDialog;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.pk.callback.PkEnabledChecker;
import tv.panda.live.panda.pk.callback.PkSimpleListener;
import tv.panda.live.panda.pk.callback.PkStateCallback;
import tv.panda.live.panda.pk.callback.PkUserListener;
import tv.panda.live.panda.pk.presenter.PkManager;
import tv.panda.live.panda.pk.view.PKView;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.panda.stream.views.pk.PkControlView;
import tv.panda.live.panda.utils.TickTimer;
import tv.panda.live.panda.view.PkAgainDialog;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.util.FileUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.ConnectEvent;
import tv.panda.live.wukong.entities.DisconnectEvent;
import tv.panda.live.wukong.entities.PkApplyCancelEvent;
import tv.panda.live.wukong.entities.PkApplyEvent;
import tv.panda.live.wukong.entities.PkConnectSucceed;
import tv.panda.live.wukong.entities.PkFinishEvent;
import tv.panda.live.wukong.entities.PkInterruptEvent;
import tv.panda.live.wukong.entities.PkJoinChannelError;
import tv.panda.live.wukong.entities.PkJsonParseError;
import tv.panda.live.wukong.entities.PkRandomEvent;
import tv.panda.live.wukong.entities.PkReApplyEvent;
import tv.panda.live.wukong.entities.PkReReplyAgreeEvent;
import tv.panda.live.wukong.entities.PkReReplyCancelEvent;
import tv.panda.live.wukong.entities.PkReceiveJsonSucc;
import tv.panda.live.wukong.entities.PkReplyEvent;
import tv.panda.live.wukong.entities.PkUpdateEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkApplyEvent;
import tv.panda.socket.callback.ErrorInfo;
import tv.panda.stream.LiveStreamManager;

/**
 * 连麦逻辑处理
 */
public class PkLogic extends StreamStateDispatcher implements RTCUnionView2.RtcUnionListener, PkStateCallback, PkUserListener, PkControlView.PkControlViewListener, PkEnabledChecker {

    /**
     * Connection panel built in init; many handlers use it without a null check, so init must have
     * run first.
     */
    private PkControlView pkControlView;
    private PKView pkView;
    /**
     * End-PK button that onPkResult disables when the result is a loss.
     */
    private Button pkEndButton;
    /**
     * Set through setStreamView; it gives access to the sticker layer used for win and lose
     * stickers.
     */
    private BaseStreamView streamView;
    /**
     * Started on channel join and cancelled once the remote view appears; if it finishes first,
     * the PK is ended.
     */
    private TickTimer joinTimeoutTimer;
    /**
     * One-shot 5 second timer that asks the server for the PK state and reports a mismatch with
     * the local state.
     */
    private TickTimer stateCheckTimer;
    /**
     * Repeating timer that re-reports the remote resolution until the channel is left or one hour
     * passes.
     */
    private TickTimer heartbeatTimer;

    /**
     * pk挂断弹框
     */
    PkCloseDialog confirmDialog;
    /**
     * Dialog asking whether to accept a repeat PK; it is created once and reused for every
     * PkReApplyEvent.
     */
    PkAgainDialog pkAgainDialog;

    /**
     * Out value of matchSticker, reset to empty on each pickSticker call and returned from it.
     */
    private String selectedStickerPath;

    private final String logTag = "PkLogic";

    /**
     * Report code for PK_CONNECTED when a random match connects; valueTwo is sent for a connection
     * reached through a reply.
     */
    private final String valueOne = "1";
    private final String valueTwo = "2";

    /**
     * Report codes sent by reportVideoResolution.
     */
    private final String valueThree = "1";
    private final String valueFour = "2";

    /**
     * Set when a random match connects or when a connect message has pkType 5; disconnectPk uses
     * it to decide whether the punishment display needs resetting.
     */
    private boolean isRandomPk = false;

    /**
     * Last remote frame size from onRemoteViewReady; -1 means unknown, and reportVideoResolution
     * then sends nothing.
     */
    private int remoteWidth = -1;
    private int remoteHeight = -1;


    /**
     * pk结果
     * 0：pk失败，1：pk胜利。
     */
    private int pkResult = -1;
    /**
     * 中断总次数与剩余次数
     */
    public int pkCutTotal = -1;
    /**
     * Both stay -1 until a connect message or a server state model fills them; showInterruptDialog
     * picks its warning text from them.
     */
    public int pkCutRemain = -1;

    /**
     * Becomes true only when the server confirms the connection; the CONNECTING state check
     * reports when this is still false after 5 seconds.
     */
    private boolean isRtcConnected = false;
    /**
     * pk是否被惩罚
     */
    private boolean isPunished = false;
    /**
     * 音频开启时间
     */
    private long audioStartTime = 0;

    /**
     * The activity is handed to StreamStateDispatcher and is used from there for views, toasts and
     * report calls.
     */
    public PkLogic(PandaStreamActivity activity) {
        super(activity);
    }

    /**
     * Looks up the PK views, installs this object as their listener and as the PkManager state
     * listener, then subscribes to EventBus and starts in P_INIT.
     */
    public void init() {

        pkControlView = (PkControlView) activity.findViewById(R.id.pkWindow);
        pkControlView.setRemoteVG((ViewGroup) activity.findViewById(R.id.remote_container_pk));
        pkControlView.setListener(this);
        pkEndButton = (Button) activity.findViewById(R.id.btn_pk_end);

        pkView = (PKView) activity.findViewById(R.id.pk_view);
        pkView.setPkStateListener(this);
        // Registers the PK view with the activity as an item whose enabled state the activity can
        // check.
        activity.addItemView((ItemEnabledCheck) pkView);


        PkManager.getInstance().setStateListener(this);
        EventBus.getDefault().register(this);
        notifyConnStateChanged(ConnState.P_INIT);
    }

    /**
     * EventBus is unsubscribed first so that no long-connection message reaches a view that is
     * being torn down.
     */
    public void unInit() {

        Logger.d(logTag, "unInit");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


        // Leaving during an active phase asks the server to end the PK, with the auto flag set.
        if (getConnState() == ConnState.CONNECTING || getConnState() == ConnState.CONNECTED || getConnState() == ConnState.P_PUNISHMENT_ING) {
            quitPk(true);
        }
        if (pkView != null) {
            pkView.setPkStateListener(null);
        }
        // Clears the listeners before disconnecting the panel, so the panel's own teardown cannot
        // call back into this object.
        pkControlView.setListener(null);
        PkManager.getInstance().setStateListener((PkStateCallback) null);
        pkControlView.disconnect();
        if (pkView != null) {
            pkView.reset();
        }
    }

    /**
     * A newly added applicant moves the state to P_PREPARE and shows their apply card.
     */
    @Override
    public void onUserAdded(RtcUser pkUser) {
        notifyConnStateChanged(ConnState.P_PREPARE);
        pkControlView.showUserApply(pkUser);
    }

    @Override
    public void onUserRemoved(RtcUser pkUser) {
        // The panel receives the latest remaining apply so it can show that one after this user's
        // card is removed.
        if (pkView != null) {
            pkControlView.onApplyCancel(pkUser, pkView.getPkFriendView().getLastApply());
        }
    }

    @Override
    public void onUserUpdated(RtcUser pkUser) {
        // An applicant who agreed becomes the current rtcUser, and the panel switches to its
        // connecting view.
        Logger.d(logTag, "agree ---State---" + getConnState());
        notifyConnStateChanged(ConnState.P_PREPARE);
        rtcUser = pkUser;
        pkControlView.startConnecting(pkUser.avatar, pkUser.nickName);
    }

    @Override
    public void onUserSelected(RtcUser pkUer) {
        if (pkView != null) {
            pkControlView.onApplyCancel(pkUer, pkView.getPkFriendView().getLastApply());
        }
    }

    @Override
    public void onUsersLoaded(final List<RtcUser> removeList) {
        Logger.d(logTag, "scheduleTaskUpdate, connState:" + getConnState() + ", rtcOpened:" + rtcOpened + ", " + removeList);

        // Skipped during CONNECTING or CONNECTED, when the PK switch is off, or when the list is
        // null or empty.
        if (removeList != null && !removeList.isEmpty() && (getConnState() != ConnState.CONNECTING && getConnState() != ConnState.CONNECTED && rtcOpened && pkView != null)) {
            pkControlView.onApplyCancel(removeList.get(removeList.size() - 1), pkView.getPkFriendView().getLastApply());
        }
    }

    @Override
    public void onJoinSuccess(String channel, int uid, int elapsed) {
        Logger.d(logTag, "onJoinChannelSuccess");
        audioStartTime = System.currentTimeMillis()/1000;
        reportPkEvent("joinChannelSucc", "");
        startJoinTimeout();
    }

    @Override
    public void onRemoteViewReady(int uid, SurfaceView view, int width, int height) {
        Logger.d(logTag, "onUserJoined==State==" + getConnState());
        // In these states the PK is already running, so the connection is not reported again and
        // no new heartbeat or status is started.
        if (getConnState() == ConnState.CONNECTED || getConnState() == ConnState.P_PUNISHMENT_ING) {
            pkControlView.setPkSurfaceView(view);
            this.remoteWidth = width;
            remoteHeight = height;

            pkControlView.setConnected();
        } else {
            remoteWidth = width;
            remoteHeight = height;
            // Reports the seconds from channel join to the first remote view before the heartbeat
            // starts.
            reportAudioTime();
            startHeartbeat();

            reportPkEvent("joinChannelRemoteSucc", "");
            // Status 1 tells the server the PK is running and also starts the 5 second CONNECTING
            // state check.
            notifyPkStatus(1);
            cancelJoinTimeout();

            pkControlView.setPkSurfaceView(view);
        }
    }


    /**
     * Buckets the remote frame area into a report code. For example, 480x360 gives 172800, which
     * is below 230400 and sends valueTwo. 960x540 gives 518400 and sends valueThree. 1920x1080
     * gives 2073600, which is above 921600 and sends "4". Areas of exactly 230400 or 921600 send
     * "3".
     */
    private void reportVideoResolution() {

        if (remoteWidth != -1 && remoteHeight != -1) {
            int dpi = remoteWidth * remoteHeight;
            String type;
            if (dpi < 230400) {
                type = valueTwo;
            } else if (230400 <= dpi && 230400 != dpi && dpi != 921600) {
                if (dpi > 921600) {
                    type = "4";
                } else {
                    type = valueThree;
                }
            } else {
                type = "3";
            }


            StatisticsReporter.report(StatisticsReporter.PK_RESOLUTION, type, LiveStreamManager.getInstance().getStreamInfo().rid);
        }
    }

    /**
     * The tick interval comes from the stream flag in seconds and falls back to 10 seconds; a flag
     * value of 30 gives ticks every 30000 ms.
     */
    private void startHeartbeat() {
        int duration = 10 * 1000;
        SearchConfig.Flag flag = LiveStreamManager.getInstance().getFlag();
        if (flag != null && flag.value > 0) {
            duration = flag.value * 1000;
        }

        // Each call builds a new timer; the old one is only stopped through stopHeartbeat.
        heartbeatTimer = new TickTimer();
        heartbeatTimer.setTotalTime(1L * 60 * 60 * 1000);
        heartbeatTimer.setIntervalTime(duration);
        heartbeatTimer.setListener(new TickTimer.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                reportVideoResolution();
                Logger.d(logTag, "startMarkHeartbeat");
            }

            @Override
            public void onFinish() {
                // When the one-hour total runs out, the timer stops itself and its field is
                // cleared.
                stopHeartbeat();
            }
        });

        heartbeatTimer.start();
    }

    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.stop();
            heartbeatTimer.setListener(null);
            heartbeatTimer = null;
        }
    }

    /**
     * Sends the elapsed seconds since onJoinSuccess; for example, a join at 1000 s and a call at
     * 1004 s reports "4". The value is then reset to 0, so only the first of several callers in a
     * round reports it.
     */
    private void reportAudioTime() {
        Logger.d(logTag, "StartAudioTime ====:" + audioStartTime);
        if (audioStartTime != 0) {
            long endAudioTime = System.currentTimeMillis()/1000 - audioStartTime;
            Logger.d(logTag, "EndAudioTime ====:" + endAudioTime);
            StatisticsReporter.reportDuration(StatisticsReporter.PK_AUDIO_TIME, "1", "" + endAudioTime , LiveStreamManager.getInstance().getStreamInfo().rid);
            //置0，下一轮统计
            audioStartTime = 0;
        }
    }

    @Override
    public void onUserOffline2(int uid, int reason) {
        Logger.d(logTag, "onUserOffline, " + getConnState());
        if (reason == 0) {
            reportPkEvent("didOfflineRemote", String.valueOf(0));
        } else if (reason == 1) {
            if (getConnState() == ConnState.P_PUNISHMENT_ING) {
                showErrorToast("PK:对方异常离开房间");
            } else {
                showErrorToast("PK:对方异常离开房间，本次PK不计胜负");
            }

            reportPkEvent("didOfflineRemote", String.valueOf(1));
        }

        // Any active phase asks the server to end the PK automatically once the remote user has
        // left.
        if (getConnState() == ConnState.P_PUNISHMENT_ING || getConnState() == ConnState.CONNECTING || getConnState() == ConnState.CONNECTED) {
            quitPk(true);
        }
    }

    @Override
    public void onError5(int error) {
        Logger.d(logTag, "onError");
        showErrorToast("PK:房间创建失败");
        reportPkEvent("joinChannelError", "");
        if (getConnState() == ConnState.CONNECTED || getConnState() == ConnState.P_PUNISHMENT_ING) {
            quitPk(true);
        }
    }

    @Override
    public void onDebugLog(String desc) {
        Logger.d(logTag, "agoraPkMark---" + desc);
        reportPkEvent("agoraSetVideoCompositeLayout", desc);
    }

    @Override
    public void onLeaveChannel2() {
        Logger.d(logTag, "onLeaveChannel, " + getConnState());
        notifyConnStateChanged(ConnState.DISCONNECTED);

        reportPkEvent("leaveChannel", "");
        reportVideoResolution();
        stopHeartbeat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkReApplyEvent user) {
        if (pkAgainDialog == null || !pkAgainDialog.isShowing()) {
            if (pkAgainDialog == null) {
                pkAgainDialog = new PkAgainDialog(activity);
            }
            pkAgainDialog.setOnDismissListener(ManagerDismissListener.createDismissListener(this));
            pkAgainDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkReReplyCancelEvent user) {
        ToastUtil.showToast(activity, "对方已拒绝");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkReReplyAgreeEvent pkRespUser) {
        Logger.d(logTag, "PkReplyEvent ---isAgree---" + pkRespUser.isAgree + "===State ===== " + getConnState());

        if (getConnState() == ConnState.P_PUNISHMENT_ING) {

            streamView.getSticker().changeSticker(null, true, true);

            reportPkEvent("recvWKMsgSucc", "2");
            StatisticsReporter.report(StatisticsReporter.PK_CONNECTED, valueTwo, LiveStreamManager.getInstance().getStreamInfo().rid);
            notifyConnStateChanged(ConnState.CONNECTED);
            roomName = pkRespUser.channelId;
            roomId = pkRespUser.channelId;
            pkControlView.setReplyUser(pkRespUser);
            pkControlView.setConnected();
            activity.onPkConnected();
            isRtcConnected = true;
            resetPkResult();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkApplyEvent user) {
        Logger.d(logTag, "onEventMainThread, RTCApply, connState:" + getConnState() + ", rtcOpened:" + rtcOpened + ", " + user);

        //Statistics report
        reportPkEvent("recvWKMsgSucc", "1");

        if (getConnState() == ConnState.CONNECTING || getConnState() == ConnState.CONNECTED) {
            ToastUtil.showToast(activity.getApplicationContext(), "正在PK中");
        } else {
            notifyConnStateChanged(ConnState.P_PREPARE);
            String fromRid = user.fromUserInfo.rid;
            String toRid = LiveStreamManager.getInstance().getStreamInfo().rid;

            if (pkView != null) {
                // A card already stored for from→to means the same request arrived twice.
                RtcUser fUser = pkView.getPkFriendView().findUser(fromRid, toRid);
                if (fUser != null) {
                    Logger.d(logTag, "onEventMainThread, RTCApply, already replied, " + fUser);
                    ToastUtil.showToast(activity.getApplicationContext(), "重复收到PK申请");
                    return;
                }

                // A card for the reverse direction means this host has already applied to the
                // sender, so the incoming request is dropped.
                fUser = pkView.getPkFriendView().findUser(toRid, fromRid);
                if (fUser != null) {
                    Logger.d(logTag, "onEventMainThread, RTCApply, already replied to, " + fUser);
                    ToastUtil.showToast(activity.getApplicationContext(), "已向该用户发出PK, 不允许接收用户PK");
                    return;
                }
            }

            // Copies the sender's profile into a new RtcUser, which becomes the current rtcUser
            // and gets its own apply card.
            RtcUser pkUser = new RtcUser();
            pkUser.fromRid = fromRid;
            pkUser.toRid = toRid;
            pkUser.avatar = user.fromUserInfo.avatar;
            pkUser.nickName = user.fromUserInfo.nickName;
            pkUser.level = user.fromUserInfo.level;
            pkUser.classify = user.fromUserInfo.cname;
            pkUser.personNumber = user.fromUserInfo.person_num;
            rtcUser = pkUser;

            if (pkView != null) {
                pkView.getPkFriendView().receiveApply(pkUser);
            }
            pkControlView.showUserApply(pkUser);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftPkApplyEvent user) {
        // A gift PK request hides the apply cards unless a PK is connecting or connected.
        if (getConnState() != ConnState.CONNECTING && getConnState() != ConnState.CONNECTED) {
            pkControlView.hideApplyContainer();
        }
    }


    // receiving reply agree or disagree
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkReplyEvent pkRespUser) {
        Logger.d(logTag, "PkReplyEvent ---isAgree---" + pkRespUser.isAgree + "===State ===== " + getConnState());
        // Replies count only while waiting in P_PREPARE or CONNECTING; later replies are ignored.
        if (getConnState() == ConnState.P_PREPARE || getConnState() == ConnState.CONNECTING) {
            reportPkEvent("recvWKMsgSucc", "2");
            // On a refusal the state returns to P_INIT only if the matching card is found; an
            // unknown refusal leaves the state unchanged.
            if (pkRespUser.isAgree == 0) {

                RtcUser rtcUser = pkView.getPkFriendView().findUser(pkRespUser.fromRid, pkRespUser.toRid);
                if (rtcUser != null) {
                    pkView.getPkFriendView().replyApply(rtcUser, false);
                    pkControlView.onApplyCancel(rtcUser, pkView.getPkFriendView().getLastApply());
                    ToastUtil.showToast(activity, rtcUser.nickName + " 已拒绝您的PK申请");
                    notifyConnStateChanged(ConnState.P_INIT);
                }

            } else {

                StatisticsReporter.report(StatisticsReporter.PK_CONNECTED, valueTwo, LiveStreamManager.getInstance().getStreamInfo().rid);
                notifyConnStateChanged(ConnState.CONNECTED);
                // The channel id becomes roomId, so every later reportPkEvent is tagged with it.
                roomId = pkRespUser.channelId;
                pkControlView.setReplyUser(pkRespUser);
                pkControlView.setConnected();
                activity.onPkConnected();
                isRtcConnected = true;
            }
        }
    }

    // cancel apply
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkApplyCancelEvent user) {
        Logger.d(logTag, "onEventMainThread, RTCApplyCancel, connState:" + getConnState() + ", rtcOpened:" + rtcOpened + ", " + user);

        //Statistics report
        reportPkEvent("recvWKMsgSucc", "3");

        // The cancel is ignored when the PK switch is off or a PK is already connecting or
        // connected.
        if (!rtcOpened) {
            Logger.d(logTag, "onEventMainThread, RTCApplyCancel, switch is off");
            return;
        }

        if (getConnState() == ConnState.CONNECTING || getConnState() == ConnState.CONNECTED) {
            Logger.d(logTag, "onEventMainThread, RTCApplyCancel, 正在pk中");
            return;
        }
        // The state falls back to P_INIT even if the cancelled user's card cannot be found.
        notifyConnStateChanged(ConnState.P_INIT);

        if (pkView != null) {
            RtcUser pkUser = pkView.getPkFriendView().findUser(user.fromRid, user.toRid);
            if (pkUser == null) {
                Logger.d(logTag, "onEventMainThread, RTCApplyCancel, user not exists");
            } else {
                Logger.d(logTag, "onEventMainThread, RTCApplyCancel," + pkUser.nickName + " 取消了Pk");
                pkView.getPkFriendView().onCancelSuccess(pkUser);
                pkControlView.onApplyCancel(pkUser, pkView.getPkFriendView().getLastApply());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkInterruptEvent user) {
        Logger.d(logTag, "PkInterruptEvent -- 4");

        reportPkEvent("recvWKMsgSucc", "4");

        reportInterrupt(user);
        if (user.duration > 0) {
            if (getConnState() != ConnState.DISCONNECTED) {
                disconnectPk();
            }
            if (!TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, user.oprid)) {
                ToastUtil.showToast(activity, "对方已中断PK");
            }

        } else {
            notifyConnStateChanged(ConnState.P_PUNISHMENT_ING);
            pkControlView.onPunishment(user);
            isPunished = true;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkRandomEvent user) {
        if (getConnState() == ConnState.CONNECTING) {
            Logger.d(logTag, "PkRandomEvent -- 5");

            reportPkEvent("recvWKMsgSucc", "5");
            handleRandomPk(user);
        }
    }

    private void handleRandomPk(PkRandomEvent user) {
        // Marks both the random flag and the RTC connection, then switches every view to the
        // connected state.
        StatisticsReporter.report(StatisticsReporter.PK_CONNECTED, valueOne, LiveStreamManager.getInstance().getStreamInfo().rid);
        notifyConnStateChanged(ConnState.CONNECTED);
        roomId = user.channelId;
        isRandomPk = true;
        isRtcConnected = true;
        pkControlView.setRandomUser(user);
        pkControlView.setConnected();

        if (pkView != null) {
            pkView.getPkFriendView().onConnected();
        }
        activity.onPkConnected();
    }

    // receiving update
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkUpdateEvent user) {
        Logger.d(logTag, "PkUpdateEvent -- 6===State===" + getConnState());

        reportPkEvent("recvWKMsgSucc", "6");

        if (getConnState() == ConnState.CONNECTED) {
            pkControlView.onPkUpdate(user);
        }
    }

    // receiving finish
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkFinishEvent user) {
        Logger.d(logTag, "PkFinishEvent -- 7");

        reportPkEvent("recvWKMsgSucc", "7");
        disconnectPk();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PkConnectSucceed pkConnectSucceed) {
        Logger.d(logTag, "PkConnectSucceedEvent -- 8===State===" + getConnState());
        if (getConnState() == ConnState.P_PREPARE) {
            pkCutTotal = pkConnectSucceed.pkCutTotal;
            pkCutRemain = pkConnectSucceed.pkCutRemain;
        } else {
            Logger.d(logTag, "PkConnectSucceedEvent -- 8===State===" + getConnState());
            return;
        }


        roomId = pkConnectSucceed.channelId;

        reportPkEvent("recvWKMsgSucc", "8");


        attachActivityListener();

        notifyConnStateChanged(ConnState.CONNECTING);
        if (pkView != null) {
            pkView.setVisibility(View.GONE);
            pkView.getPkFriendView().onConnecting();
        }

        pkControlView.onConnectSucceed(pkConnectSucceed);
        // A pkType of 5 marks the session as random even before a PkRandomEvent arrives.
        if (pkConnectSucceed.pkType == 5) {
            isRandomPk = true;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkJoinChannelError pkJoinChannelError) {
        Logger.d(logTag, "PkJoinChannelError -- 9---errorRid---" + pkJoinChannelError.errRid);

        reportPkEvent("recvWKMsgSucc", "9");
        reportAudioTime();
        if (!LiveStreamManager.getInstance().getStreamInfo().rid.equals(pkJoinChannelError.errRid)) {
            showErrorToast("PK:对方未加入PK，本次PK不计胜负");
        }
        disconnectPk();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkReceiveJsonSucc succJson) {
        Logger.d(logTag, "PkReceiveJsonSucc --:" + succJson.json);
        reportPkEvent("recvWKMsgSucc", succJson.json);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkJsonParseError errorJson) {
        Logger.d(logTag, "PkJsonParseError --:" + errorJson.errorJson);
        showErrorToast("PK:JSON数据解析失败");
        reportPkEvent("recvWKMsgError", errorJson.errorJson);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectEvent event) {
        Logger.d(logTag, "ConnectEvent -----长连成功");
        reportPkEvent("WKSocket", "ConnectSucc");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisconnectEvent event) {
        Logger.d(logTag, "ConnectEvent -----长连失败");
        reportPkEvent("WKSocket", "ConnectFail");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ErrorInfo clientError) {
        Logger.d(logTag, "ClientError -----" + clientError.message);
        reportPkEvent("WKSocket", clientError.message);
    }

    /** True while a PK holds the line, so the co-host panel stays shut. */
    @Override
    public boolean isEnabled() {
        ConnState state = getConnState();
        return state == ConnState.CONNECTING || state == ConnState.CONNECTED;
    }

    /**
     * Registers this object as the activity's PK listener once a connection starts.
     */
    private void attachActivityListener() {
        activity.setPkListener(this, true);
    }

    /**
     * Resets the whole session; it runs only when the state is not already DISCONNECTED, so
     * repeated calls are harmless. Timers stop before the state changes, so neither can fire
     * against the reset state.
     */
    public void disconnectPk() {
        Logger.d(logTag, "disconnectPK --state--" + getConnState());
        if (getConnState() != ConnState.DISCONNECTED) {
            cancelJoinTimeout();
            cancelStateCheck();

            notifyConnStateChanged(ConnState.DISCONNECTED);

            // Clears roomId, so reports sent after this point carry an empty room id.
            clearStickerPath();

            resetPkResult();
            dismissConfirmDialog();

            if (isRandomPk) {
                resetPunishment();
            }

            if (pkView != null) {
                pkView.getPkFriendView().onDisconnected();
            }
            pkControlView.resetState();
            activity.onPkDisconnected();

            // Returns the counters and flags to their starting values so the next session cannot
            // read stale numbers.
            remoteWidth = -1;
            remoteHeight = -1;
            pkCutRemain = -1;
            pkCutTotal = -1;
            isRtcConnected = false;
            isPunished = false;
        }
    }

    /**
     * -1 means no result yet, which lets showInterruptDialog allow an early end.
     */
    private void resetPkResult() {
        pkResult = -1;
    }

    /**
     * Turns off the random-PK display and clears the random flag; it is used only by disconnectPk
     * for random sessions.
     */
    private void resetPunishment() {
        if (pkView != null) {
            pkView.onRandomPkStateChanged(false);
        }
        isRandomPk = false;
    }

    /**
     * Removes the dismiss listener before dismissing, so closing the dialog here cannot deliver a
     * confirm or close result.
     */
    private void dismissConfirmDialog() {
        if (!activity.isFinishing()) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.setOnDismissListener((DialogInterface.OnDismissListener) null);
                confirmDialog.dismiss();
            }
        }
    }

    @Override
    public void onWorkerCallback(int callback) {

        if (callback == -100) {
            reportPkEvent("joinChannel", "");
        }
        if (callback != 0 && callback != -100) {
            reportPkEvent("joinChannelError", "");
            notifyPkStatus(2);
            disconnectPk();
        }
    }

    @Override
    public void onWorkerReady(int tag) {
        // Tells apart the PK engine becoming ready from the stream engine becoming ready.
        if (RTCUnionView2.TAG_WORKER_READY == tag) {
            reportPkEvent("pkSDKReady", "");
        } else {
            reportPkEvent("streamSDKReady", "");
        }
    }

    /**
     * Waits 15000 ms with 1000 ms ticks. When the remote user has not appeared by then, it reports
     * audio time and an error, sends status 2, acknowledges the event and disconnects.
     */
    private void startJoinTimeout() {
        joinTimeoutTimer = new TickTimer();
        joinTimeoutTimer.setTotalTime(15000L);
        joinTimeoutTimer.setIntervalTime(1000L);
        joinTimeoutTimer.start();
        joinTimeoutTimer.setListener(new TickTimer.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                reportAudioTime();
                showErrorToast("PK:对方未加入PK，本次PK不计胜负");
                reportPkEvent("joinChannelRemoteError", "");
                cancelJoinTimeout();
                notifyPkStatus(2);
                PkManager.getInstance().ackPkEvent(activity);
                disconnectPk();
            }
        });
    }

    /**
     * Stops the join wait; this is called when the remote view appears and on every disconnect.
     */
    private void cancelJoinTimeout() {
        if (joinTimeoutTimer != null) {
            joinTimeoutTimer.stop();
            joinTimeoutTimer = null;
        }
    }

    @Override
    public void onConnectionInterrupted2() {
        Logger.d(logTag, "onConnectionInterrupted");
        activity.onPkConnectionLost(rtcUser);
    }

    @Override
    public void onConnectionLost2() {
        Logger.d(logTag, "onConnectionLost");
        activity.onPkConnectionLost(rtcUser);
    }

    @Override
    public void onRejoinSuccess(String channel, int uid, int elapsed) {
        Logger.d(logTag, "onRejoinChannelSuccess, channel:" + channel + ", uid:" + uid + ", elapsed:" + elapsed);
        activity.onPkRejoined();
    }

    /**
     * Shows the message as a toast and also puts it on the broadcast bar.
     */
    private void showErrorToast(String errorMsg) {
        ToastUtil.showToast(activity.getApplicationContext(), errorMsg);
        PushManager.getInstance().showBroadcast(errorMsg);
    }

    @Override
    public void onCancelApply(RtcUser user) {
        if (pkView != null) {
            pkView.getPkFriendView().cancelPk(user);
        }
    }

    @Override
    public void onDisconnectRequest(RtcUser user) {
        showInterruptDialog(activity);
    }

    @Override
    public void onApplyClicked() {
        // Rapid repeated taps are filtered out before the friend list opens.
        if (!FastClickUtil.isFastClick()) {
            if (pkView != null) {
                pkView.setVisibility(View.VISIBLE);
                pkView.show();
            }
        }
    }

    @Override
    public void onCloseRtcClicked() {
        Logger.d(logTag, "onPkCountDownEnd pk倒计时结束。");
        startStateCheck(ConnState.P_PUNISHMENT_ING);
    }

    @Override
    public void onPkTimeout() {
        Logger.d(logTag, "onPkPunishmentEnd 惩罚倒计时结束。");
        disconnectPk();
    }

    @Override
    public void onPkResult(int result) {
        pkResult = result;
        if (result == 0) {
            pkEndButton.setEnabled(false);
            pkEndButton.setTextColor(Color.parseColor("#66FFFFFF"));
        }

        if (streamView != null && streamView.getSticker() != null) {
            if (result == 0) {
                showPkSticker("lose");
            } else if (result == 1) {
                showPkSticker("win");
            }
        }
    }

    /**
     * Shows a sticker only when pickSticker finds a matching file; an empty path leaves the
     * sticker layer unchanged. streamView must be set, and onPkResult checks it.
     */
    public void showPkSticker(String pkResult) {

        ChatRoom.UserInfo2 stickerModel = new ChatRoom.UserInfo2();
        // Single-element array used as an out parameter that matchSticker fills with the tip's
        // timeout.
        long[] time = new long[1];
        String stickerPath = pickSticker(time, pkResult);
        if (!stickerPath.isEmpty()) {
            stickerModel.status = 2;
            stickerModel.avatarUrl = stickerPath;
            stickerModel.timestamp = time[0];
            stickerModel.role = 0;
            streamView.getSticker().changeSticker(stickerModel, true, true);
        }

    }
    private String getStickerZipPath(String id) {
        // The archive path is the app's external files directory plus the tip key plus ".zip".
        String mAppDataFilePath = activity.getApplicationContext().getExternalFilesDir(null) + File.separator;
        return mAppDataFilePath + id + ".zip";
    }

    /**
     * Splits the configured tips into lose and win groups by label and picks from the group that
     * matches pkResult; any value other than "lose" uses the win group.
     */
    private String pickSticker(long[] time, String pkResult) {
        selectedStickerPath = "";
        Map<String, SearchConfig.Tip> pkStickerInfoMap=  LiveStreamManager.getInstance().getTipsByKey();
        if (pkStickerInfoMap != null) {
            Map<String, SearchConfig.Tip> winMap = new HashMap<>();
            Map<String, SearchConfig.Tip> loseMap = new HashMap<>();
            for (Map.Entry<String, SearchConfig.Tip> entry : pkStickerInfoMap.entrySet()) {
                SearchConfig.Tip info = entry.getValue();
                // A null tip ends the scan, so entries after it are not sorted into either group.
                if (info == null) {
                    break;
                }
                if ("lose".equals(info.label)) {
                    loseMap.put(entry.getKey(), info);
                } else if ("win".equals(info.label)) {
                    winMap.put(entry.getKey(), info);
                }
            }

            if ("lose".equals(pkResult)) {
                matchSticker(time, loseMap);
            } else {
                matchSticker(time, winMap);
            }

            return selectedStickerPath;
        } else {
            return "";
        }
    }

    /**
     * With one candidate, that candidate is always checked. With several, each entry is skipped on
     * a coin flip, so a pass can end without a pick and leave the path empty. A pick also needs
     * FileUtil.isSameFile to accept the tip text against the local archive.
     */
    private void matchSticker(long[] time, Map<String, SearchConfig.Tip> resultMap) {
        for (Map.Entry<String, SearchConfig.Tip> entry : resultMap.entrySet()) {
            SearchConfig.Tip info = entry.getValue();
            if (resultMap.size() > 1) {
                if (isRandomHit()) {
                    continue;
                }
            }

            String key = entry.getKey();
            String tempPath = getStickerZipPath(key);
            File file = new File(tempPath);
            boolean isSame = FileUtil.isSameFile(info.text, file);

            if (isSame) {
                time[0] = info.timeoutMillis;
                selectedStickerPath = tempPath;
                break;
            }
        }
    }

    /**
     * nextInt(100) gives 0 to 99, and 50 of those values are even, so the result is true half the
     * time.
     */
    private boolean isRandomHit() {
        int number = new Random().nextInt(100);
        return number % 2 == 0;
    }


    /**
     * During punishment, a plain confirmation quits with report code "2". Otherwise the text
     * follows the cut counters. For example, total 3 and remain 3 shows the total-chances text;
     * total 3 and remain 1 shows the last-chance text; total 3 and remain 2, or any count of 0,
     * shows the plain in-PK text.
     */
    public void showInterruptDialog(final Context context) {
        String interruptStr = "正在PK中,提前结束视为PK失败";
        String pkCutToalHint = String.format("每天有%s次机会提前终止PK，机会用完后，今天将不能使用PK功能", pkCutTotal);
        String pkCutlastHint = "提前终止PK机会即将用完，关闭后，今天将不能使用PK功能";
        String confirmInterrupt = "确定要结束PK吗？";

        if (getConnState() == ConnState.P_PUNISHMENT_ING) {
            showConfirmDialog(context, confirmInterrupt, new PkSimpleListener() {
                @Override
                public void onOpen() {
                    StatisticsReporter.report(StatisticsReporter.PK_QUIT, "2", LiveStreamManager.getInstance().getStreamInfo().rid);
                    quitPk(false);
                }

                @Override
                public void onClose() {
                }
            });
        } else {
            String content;
            if (pkCutTotal == 0 || pkCutRemain == 0) {
                content = interruptStr;
            } else if (pkCutTotal == pkCutRemain || pkCutTotal == 1) {
                // 如果机会只有一次，则在这时就是显示机会总次数
                content = pkCutToalHint;
            } else if (pkCutRemain == 1) {
                // 剩余为1次，则显示即将用完的提示
                content = pkCutlastHint;
            } else {
                // 显示正在pk中的提示
                content = interruptStr;
            }
            showConfirmDialog(context, content, new PkSimpleListener() {
                @Override
                public void onOpen() {
                    // A known loss blocks the early end; otherwise the quit is reported with code
                    // "1" and the PK is ended by hand.
                    if (pkResult == 0) {
                        ToastUtil.showToast(context.getApplicationContext(), "PK失败，不可提前结束哦");
                    } else {
                        StatisticsReporter.report(StatisticsReporter.PK_QUIT, "1", LiveStreamManager.getInstance().getStreamInfo().rid);
                        quitPk(false);
                    }
                }

                @Override
                public void onClose() {
                }
            });
        }
    }

    /**
     * A dialog result of 1 accepts the repeat PK and any other value refuses it; both send
     * responseAgain, and both request callbacks are empty.
     */
    void onPkAgainDialogDismissed(DialogInterface dialog) {
        if (pkAgainDialog.result == 1) {
            tv.panda.live.biz2.pk.PkManager.getInstance().responseAgain(activity, 1, new RequestListener<PkCommonModel>() {
                @Override
                public void onSuccess(String reqId, PkCommonModel result) {
                }

                @Override
                public void onFailure(String reqId, String errCode, String msg) {
                }
            });
        } else {
            ToastUtil.showToast(activity, "已拒绝");
            tv.panda.live.biz2.pk.PkManager.getInstance().responseAgain(activity, 0, new RequestListener<PkCommonModel>() {
                @Override
                public void onSuccess(String reqId, PkCommonModel result) {
                }

                @Override
                public void onFailure(String reqId, String errCode, String msg) {
                }
            });
        }
    }

    /**
     * A dialog result of 1 runs the callback's confirm action; any other value runs its close
     * action.
     */
    void onConfirmDialogDismissed(PkSimpleListener callback, DialogInterface dialog) {
        if (confirmDialog.result == 1) {
            callback.onOpen();
        } else {
            callback.onClose();
        }
    }

    /**
     * One dialog is created with the first context and reused. Its text and dismiss listener are
     * replaced on every show so the current callback receives the result.
     */
    private void showConfirmDialog(Context context, String content, final PkSimpleListener callback) {
        if (confirmDialog == null) {
            confirmDialog = new PkCloseDialog(context, content);
        }
        confirmDialog.setOnDismissListener(ManagerPkDismissListener.createDismissListener(this, callback));
        confirmDialog.setContent(content);
        confirmDialog.show();
    }

    /**
     * Builds a "roomId=&score=&result=" report. Result 1 means this host's side has stat 1, 2
     * means the other side has it, and 3 means neither does, with score 0. For example, fromStat
     * 1, our rid equal to fromRid and fromScore 120 gives score=120&result=1.
     */
    private void reportInterrupt(PkInterruptEvent user) {
        String type = "";
        String roomId = "";
        int score = 0;
        int result = 0;
        if (user.fromStat == 1) {
            if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, user.fromRid)) {
                roomId = LiveStreamManager.getInstance().getRoomId();
                score = user.fromScore;
                result = 1;
            } else {
                roomId = LiveStreamManager.getInstance().getRoomId();
                score = user.toScore;
                result = 2;
            }
        } else if (user.toState == 1) {
            if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, user.toRid)) {
                roomId = LiveStreamManager.getInstance().getRoomId();
                score = user.toScore;
                result = 1;
            } else {
                roomId = LiveStreamManager.getInstance().getRoomId();
                score = user.fromScore;
                result = 2;
            }
        } else {
            if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, user.fromRid)) {
                roomId = LiveStreamManager.getInstance().getRoomId();
            } else {
                roomId = LiveStreamManager.getInstance().getRoomId();
            }
            result = 3;
        }

        type = "roomId=" + roomId + "&score=" + score + "&result=" + result;
        StatisticsReporter.report(StatisticsReporter.PK_INTERRUPT, type, LiveStreamManager.getInstance().getStreamInfo().rid);
    }

    public void setStreamView(BaseStreamView streamView) {
        this.streamView = streamView;
    }

    // pkStatus 1执行中  2异常
    private void notifyPkStatus(int pkStatus) {
        PkManager.getInstance().updatePkStatus(activity, pkStatus);
        if (pkStatus == 1) {
            startStateCheck(ConnState.CONNECTING);
        }
    }


    /**
     * After 5 seconds it asks the server for the PK state. Then, for the CONNECTING tag, it
     * reports "0" if the RTC connection is still not confirmed; for the punishment tag, it reports
     * "1" if the state is still CONNECTED without punishment.
     */
    private void startStateCheck(ConnState tag) {
        // state check 5s
        stateCheckTimer = new TickTimer();
        stateCheckTimer.setTotalTime(5 * 1000L);
        stateCheckTimer.setIntervalTime(1000L);
        stateCheckTimer.start();
        stateCheckTimer.setListener(new TickTimer.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Logger.d(logTag, "checkState ---State ===" + getConnState());
                PkManager.getInstance().fetchPkState(activity, LiveStreamManager.getInstance().getStreamInfo().rid);
                stateCheckTimer = null;

                if (tag == ConnState.CONNECTING) {
                    if (getConnState() == ConnState.CONNECTING && !isRtcConnected) {
                        reportPkEvent("checkPKStatus", "0");
                    }
                } else if (tag == ConnState.P_PUNISHMENT_ING) {
                    if (getConnState() == ConnState.CONNECTED && !isPunished) {
                        reportPkEvent("checkPKStatus", "1");
                    }
                }

            }
        });
    }

    private void cancelStateCheck() {
        if (stateCheckTimer != null) {
            stateCheckTimer.stop();
            stateCheckTimer = null;
        }
    }

    /**
     * Asks the server to end the PK unless the state is already DISCONNECTED; isAuto true sends 1
     * and false sends 0.
     */
    private void quitPk(boolean isAuto) {
        Logger.d(logTag, "pkQuit -- isAuto" + isAuto + "--state--" + getConnState());
        if (getConnState() != ConnState.DISCONNECTED) {
            int is_auto = isAuto ? 1 : 0;
            PkManager.getInstance().setAutoMatch(activity, LiveStreamManager.getInstance().getStreamInfo().rid, is_auto);
        }
    }

    private void clearStickerPath() {
        roomId = "";
    }

    /**
     * Every report carries the current PK roomId and the stream's room id.
     */
    private void reportPkEvent(String type, String desc) {
        PkManager.getInstance().submitPkReport(activity, roomId, type, desc, LiveStreamManager.getInstance().getRoomId());
    }

    @Override
    public void onStateModel(boolean isSucc, String errorMsg, PkStateModel pkStateModel) {
        if (pkStateModel != null) {
            pkCutTotal = pkStateModel.data.pk_cut_total;
            pkCutRemain = pkStateModel.data.pk_cut_remain;
            if (isSucc) {
                if (pkStateModel.data.pk_stat == 1) {
                    notifyConnStateChanged(ConnState.CONNECTING);
                    quitPk(true);
                } else if (pkStateModel.data.pk_stat == 2) {
                    notifyConnStateChanged(ConnState.CONNECTED);
                    pkControlView.setConnectedStateUser(pkStateModel);
                    pkControlView.setConnected();
                    activity.onPkConnected();
                } else if (pkStateModel.data.pk_stat == 3) {
                    notifyConnStateChanged(ConnState.P_PUNISHMENT_ING);
                    pkControlView.setPunishmentStateUser(pkStateModel);
                } else {
                    // P_INIT
                    notifyConnStateChanged(ConnState.P_INIT);
                    // P_INIT was set just before, so the DISCONNECTED guard in disconnectPk lets
                    // the reset run.
                    disconnectPk();
                }
            } else {
                ToastUtil.showToast(activity.getApplicationContext(), errorMsg);
                quitPk(true);
            }
        }
    }

    @Override
    public void onStateChanged2(boolean isSucc, String errorMsg) {
        disconnectPk();
        if (isSucc) {
            reportPkEvent("pkCutSuccess", "");
        } else {
            showErrorToast("PK:挂断失败");
            reportPkEvent("pkCutError", "");
            ToastUtil.showToast(activity.getApplicationContext(), errorMsg);
        }
    }

    @Override
    public void onStateError(boolean isSucc, String errorMsg) {
        if (!isSucc) {
            reportPkEvent("joinChannelCallbackError", "");
            ToastUtil.showToast(activity, errorMsg);
            disconnectPk();
        }
    }

    @Override
    public void onStateDone(boolean isRandom, String errorMsg) {
        Logger.d(logTag, "pkRandomCallback --- isRandom ---" + isRandom);
        if (isRandom) {
            notifyConnStateChanged(ConnState.P_PREPARE);
        } else {
            notifyConnStateChanged(ConnState.P_INIT);
        }
        Logger.d(logTag, "pkRandomCallback --- State ---" + getConnState());
    }

    public ConnState getState() {
        return getConnState();
    }

    public void ackPkEvent() {
        PkManager.getInstance().ackPkEvent(activity);
    }

    /**
     * pkView is used without a null check, so init must have found it; the event is acknowledged
     * after the friend view exits.
     */
    public void releasePk() {
        pkView.exitPk();
        ackPkEvent();
    }
}
