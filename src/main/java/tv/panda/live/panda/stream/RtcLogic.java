/*
 * Coordinates mic-linking between this streamer and remote users, driven by three inputs: clicks
 * from RTCView and RtcControlView, RTC engine callbacks, and EventBus messages for apply, cancel,
 * reply and interrupt. Each step moves the inherited connection state with notifyConnStateChanged
 * and then copies getConnState() into both views so they stay in step. setupViews must run first,
 * because it assigns both views and registers on EventBus, and release undoes that registration. A
 * session typically goes from an apply, to an accept (onAccept or an agreeing RTCReply) that sets
 * CONNECTING and joins the channel through the activity, to onJoinSuccess (CONNECTED), and ends in
 * endRtcSession (DISCONNECTED plus a closing video report).
 */
package tv.panda.live.panda.stream;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talmetro.rtc.union.RTCUnionView2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;
import tv.panda.live.biz.rtc.RtcBiz;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.pk.callback.PkEnabledChecker;
import tv.panda.live.panda.rtc.RtcCloseDialog;
import tv.panda.live.panda.rtc.widgets.RTCView;
import tv.panda.live.panda.rtc.widgets.RtcActionListener;
import tv.panda.live.panda.rtc.widgets.RtcListCallback;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.panda.stream.views.rtc.RtcControlView;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.RTCApply;
import tv.panda.live.wukong.entities.RTCApplyCancel;
import tv.panda.live.wukong.entities.RTCInterrupt;
import tv.panda.live.wukong.entities.RTCReply;
import tv.panda.stream.LiveStreamManager;

public class RtcLogic extends StreamStateDispatcher implements RTCUnionView2.RtcUnionListener, RTCView.RTCViewListener, RtcListCallback, RtcControlView.RtcControlListener {
    private final String logTag = "RtcLogic";
    public RTCView rtcView;
    private RtcControlView controlView;
    /**
     * Null means no PK check, so window clicks always open the RTC panel.
     */
    private PkEnabledChecker pkListener;

    public RtcLogic(PandaStreamActivity activity) {
        super(activity);
    }

    public void setPkListener(PkEnabledChecker pkListener) {
        this.pkListener = pkListener;
    }

    /**
     * The RTC switch stays disabled until closeCmic answers, and both the success and failure
     * callbacks re-enable it, so the user is never left locked out. EventBus registration comes
     * last, after the views that the event handlers dereference are assigned.
     */
    public void setupViews() {
        this.controlView = (RtcControlView) this.activity.findViewById(R.id.rtcWindow);
        this.controlView.setremoteVG((ViewGroup) this.activity.findViewById(R.id.remote_container_rtc));
        this.controlView.setGiftView(this.activity.findViewById(R.id.view_gift));
        this.controlView.setListener(this);
        this.rtcView = (RTCView) this.activity.findViewById(R.id.rtc_view);
        this.rtcView.setRTCViewListener(this);
        this.rtcView.setStateListener(this);
        this.activity.addItemEnabledCheck((ItemEnabledCheck) this.rtcView);
        this.rtcView.setConnState(this.getConnState());
        this.rtcView.setSwitchReady(false);
        this.controlView.setConnState(this.getConnState());
        RtcBiz.getInstance().closeCmic(this.activity.getApplicationContext(), "rtcClose_PSA_onCreate", new RtcBiz.CloseCallback() {
            @Override
            public void onCloseSuccess() {
                RtcLogic.this.rtcView.setSwitchReady(true);
            }

            @Override
            public void onFailure(String errType, String errMsg) {
                RtcLogic.this.rtcView.setSwitchReady(true);
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * The isRegistered check lets release run more than once without unregistering a subscriber
     * twice.
     */
    public void release() {
        this.rtcView.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void hideRtcView() {
        this.rtcView.setVisibility(View.GONE);
    }

    public void stopRtcView() {
        this.rtcView.show();
    }

    /**
     * user.send tells an apply this streamer sent, which is withdrawn by toRid, from one it
     * received, which is declined through respondCmic with false by fromRid. Both success paths
     * update the views identically. A failure changes nothing, so the apply stays listed, and a
     * null user is ignored.
     */
    @Override
    public void onCancelApply(final RtcUser user) {
        Logger.log(this.logTag, "onRemoteApplyCancelClicked, " + user);
        if(user != null) {
            if(user.send) {
                RtcBiz.getInstance().cancelApplyCmic(this.activity.getApplicationContext(), "rtcApplyCancel_onRemoteApplyCancelClicked", user.toRid, new RtcBiz.CancelApplyCallback() {
                    @Override
                    public void onCancelApplySuccess() {
                        RtcLogic.this.rtcView.onApplyCancelled(user);
                        RtcLogic.this.controlView.onUserApplyCancel(user, RtcLogic.this.rtcView.getLastApply());
                    }

                    @Override
                    public void onFailure(String errType, String errMsg) {
                    }
                });
            } else {
                RtcBiz.getInstance().respondCmic(this.activity.getApplicationContext(), "rtcResponse_onRemoteApplyCancelClicked", user.fromRid, false, new RtcBiz.ResponseCallback() {
                    @Override
                    public void onRespondSuccess(String channelId) {
                        RtcLogic.this.rtcView.onApplyCancelled(user);
                        RtcLogic.this.controlView.onUserApplyCancel(user, RtcLogic.this.rtcView.getLastApply());
                    }

                    @Override
                    public void onFailure(String errType, String errMsg) {
                    }
                });
            }
        }

    }

    /**
     * DialogCallbackDismissListener fires the callback only for choice 1. If the activity is
     * finishing, the dialog is never shown and the callback never runs.
     */
    private void showConfirmDialog(final RtcActionListener callback) {
        RtcCloseDialog dlg = new RtcCloseDialog(this.activity);
        dlg.setOnDismissListener(DialogCallbackDismissListener.createDismissListener(dlg, callback));
        if(!this.activity.isFinishing()) {
            dlg.show();
        }

    }

    /**
     * The cut request is sent only after the confirmation dialog closes with choice 1. Views are
     * updated only after the server confirms the cut, and onStop is left empty.
     */
    @Override
    public void onHangUp(final RtcUser user) {
        Logger.log(this.logTag, "onRemoteRtcInterrupt, " + user);
        if(user != null) {
            this.showConfirmDialog(new RtcActionListener() {
                @Override
                public void onStart() {
                    RtcBiz.getInstance().cutCmic(RtcLogic.this.activity.getApplicationContext(), "rtcInterrupt_onRemoteRtcInterrupt", new RtcBiz.CutCallback() {
                        @Override
                        public void onCutSuccess() {
                            RtcLogic.this.endRtcSession(user);
                            RtcLogic.this.rtcView.onInterrupted(user);
                            RtcLogic.this.controlView.onRtcInterrupted(user);
                        }

                        @Override
                        public void onFailure(String errType, String errMsg) {
                        }
                    });
                }

                @Override
                public void onStop() {
                }
            });
        }
    }

    /**
     * The RTC panel opens only when no PK is active; a missing pkListener counts as no PK.
     */
    @Override
    public void onWindowClick() {
        boolean isPkConnect = false;
        if(this.pkListener != null) {
            isPkConnect = this.pkListener.isEnabled();
        }
        if(!isPkConnect) {
            this.rtcView.show();
        }
    }

    @Override
    public void onRefresh() {
        this.hideRtcView();
    }

    /**
     * Opening resets the state to P_INIT. Closing ends any session with a null user, so
     * disconnectRtc skips per-user interrupt calls, and then both views are synced with the
     * resulting state.
     */
    @Override
    public void onSearchChanged(boolean isOpen) {
        this.rtcOpened = isOpen;
        if(isOpen) {
            this.notifyConnStateChanged(ConnState.P_INIT);
        } else {
            this.endRtcSession(null);
            this.controlView.onRtcSwitchChanged(false);
        }

        this.rtcView.setConnState(this.getConnState());
        this.controlView.onRtcSwitchChanged(isOpen);
        this.controlView.setConnState(this.getConnState());
    }

    /**
     * Only the last user in the list is passed on, and only while the switch is open and no link
     * is connecting or connected. An empty or null list does nothing.
     */
    @Override
    public void onUsersUpdated(List<RtcUser> adds) {
        Logger.log(this.logTag, "scheduleTaskUpdate, connState:" + this.getConnState() + ", rtcOpened:" + this.rtcOpened + ", " + adds);
        if(adds != null && !adds.isEmpty()) {
            if(this.getConnState() != ConnState.CONNECTING && this.getConnState() != ConnState.CONNECTED && this.rtcOpened) {
                this.controlView.onUserApplyCancel(adds.get(adds.size() - 1), this.rtcView.getLastApply());
            }

        }
    }


    /**
     * CONNECTING is set before the join starts, so the EventBus handlers for reply, apply and
     * cancel return early while the channel is joined. roomId must be set before startRtc, because
     * the join and the later video reports use it.
     */
    @Override
    public void onAccept(final RtcUser user, String channelId) {
        this.notifyConnStateChanged(ConnState.CONNECTING);
        this.rtcView.setConnState(this.getConnState());
        this.rtcUser = user;
        this.controlView.onStartConnecting(this.rtcUser);
        this.controlView.setConnState(this.getConnState());
        this.roomId = channelId;
        this.startRtc();
    }

    @Override
    public void onRefuse(RtcUser user) {
        this.controlView.onUserApplyCancel(user, this.rtcView.getLastApply());
    }

    @Override
    public void onCancel(RtcUser user) {
        this.controlView.onUserApplyCancel(user, this.rtcView.getLastApply());
    }

    @Override
    public void onDisconnect(RtcUser user) {
        this.endRtcSession(user);
    }

    @Override
    public void onConnect(RtcUser user) {
        this.controlView.onApplyTo(user);
    }

    /**
     * Reaching CONNECTED here is the only way the state becomes connected, and it reports the join
     * with this stream's rid.
     */
    @Override
    public void onJoinSuccess(final String channel, final int uid, final int elapsed) {
        Logger.log(this.logTag, "onJoinChannelSuccess");
        StatisticsReporter.report(StatisticsReporter.RTC_JOIN, null, LiveStreamManager.getInstance().getStreamInfo().rid);
        this.notifyConnStateChanged(ConnState.CONNECTED);
        this.rtcView.onJoinChannelSuccess(this.rtcUser);
        this.rtcView.setConnState(this.getConnState());
        this.controlView.setConnState(this.getConnState());
        this.controlView.onJoinChannelSuccess();
    }

    @Override
    public void onWorkerCallback(int status) {

    }

    @Override
    public void onWorkerReady(int i) {

    }

    /**
     * The height is kept for the closing report in endRtcSession. For example, height 720 is sent
     * here with marker "1" and again with "2" when the session ends.
     */
    @Override
    public void onRemoteViewReady(final int uid, final SurfaceView surface, int width, final int height) {
        Logger.log(this.logTag, "onUserJoined");

        this.controlView.onUserJoined(uid, surface, width, height);
        this.rtcView.onUserJoined(this.rtcUser);

        this.videoHeight = height;
        StatisticsReporter.reportVideo(StatisticsReporter.RTC_VIDEO, "1",  this.videoHeight,  LiveStreamManager.getInstance().getStreamInfo().rid, this.roomId, LiveStreamManager.getInstance().getRoomId());
    }

    /**
     * A remote user going offline is handled as an error of type 0, which ends the session through
     * onError5.
     */
    @Override
    public void onUserOffline2(int uid, int reason) {
        Logger.log(this.logTag, "onUserOffline, " + this.getConnState());
        this.onError5(0);
    }

    @Override
    public void onLeaveChannel2() {
        Logger.log(this.logTag, "onLeaveChannel, " + this.getConnState());
    }

    @Override
    public void onConnectionInterrupted2() {
        Logger.log(this.logTag, "onConnectionInterrupted");
    }

    @Override
    public void onConnectionLost2() {
        Logger.log(this.logTag, "onConnectionLost");
        this.activity.onRtcConnectionLost(this.rtcUser);
    }

    @Override
    public void onRejoinSuccess(final String channel, final int uid, final int elapsed) {
        Logger.log(this.logTag, "onRejoinChannelSuccess, channel:" + channel + ", uid:" + uid + ", elapsed:" + elapsed);
        activity.onRtcRejoined();
    }

    /**
     * Shows a toast with the error type appended, ends the session for the current rtcUser, then
     * resets both views and syncs them to the post-disconnect state.
     */
    @Override
    public void onError5(int type) {
        Logger.log(this.logTag, "onError");
        ToastUtil.showToast(this.activity, "通话失败 " + type);
        this.endRtcSession(this.rtcUser);
        this.rtcView.onError();
        this.controlView.onError();
        this.rtcView.setConnState(this.getConnState());
        this.controlView.setConnState(this.getConnState());
    }

    @Override
    public void onDebugLog(String msg) {
    }

    /**
     * Joins the RTC channel through the activity, with this object as the listener.
     */
    private void startRtc() {
        this.showRtcDialog();
    }

    /**
     * -1 means no remote video has been seen since the last session ended.
     */
    private int videoHeight =-1;
    /**
     * The "2" report is sent on every call, even when disconnectRtc does nothing because no link
     * was active. For example, after one end resets the height to -1, a second call reports -1.
     */
    public void endRtcSession(RtcUser user) {
        this.disconnectRtc(user);
        StatisticsReporter.reportVideo(StatisticsReporter.RTC_VIDEO, "2",  this.videoHeight,  LiveStreamManager.getInstance().getStreamInfo().rid, this.roomId, LiveStreamManager.getInstance().getRoomId());
        videoHeight = -1;
    }

    /**
     * A reply is ignored unless the switch is open, no link is in progress, and the pair is
     * already known to rtcView. An agreeing reply follows the same CONNECTING-then-join order as
     * onAccept, using the reply's channelId. A refusal toasts the reply's content, or a default
     * message with the nickname when the content is empty.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(RTCReply rtcReply) {
        Logger.log(this.logTag, "onEventMainThread, RTCReply, rtcOpened:" + this.rtcOpened + ", " + rtcReply);
        if(this.rtcOpened) {
            if(this.getConnState() == ConnState.CONNECTING || this.getConnState() == ConnState.CONNECTED) {
                return;
            }

            RtcUser rtcUser = this.rtcView.getUser(rtcReply.fromRid, rtcReply.toRid);
            if(rtcUser == null) {
                Logger.log(this.logTag, "onEventMainThread, RTCReply, user not exists");
                return;
            }

            this.rtcUser = rtcUser;
            if(rtcReply.agree) {
                this.notifyConnStateChanged(ConnState.CONNECTING);
                this.rtcView.setConnState(this.getConnState());
                this.roomId = rtcReply.channelId;
                this.rtcView.reply(this.rtcUser, true);
                this.controlView.onStartConnecting(this.rtcUser);
                this.controlView.setConnState(this.getConnState());
                this.startRtc();
            } else {
                this.rtcView.reply(this.rtcUser, false);
                this.controlView.onUserApplyCancel(rtcUser, this.rtcView.getLastApply());
                if(TextUtils.isEmpty(rtcReply.content)) {
                    ToastUtil.showToast(this.activity, rtcUser.nickName + " 已拒绝你的连麦申请");
                } else {
                    ToastUtil.showToast(this.activity, rtcReply.content);
                }
            }
        }

    }

    /**
     * The applicant's RtcUser is built from the sender's info with this stream's rid as toRid.
     * Both pair orders are looked up first, so an apply from someone this streamer already applied
     * to, or who already applied, is only logged and not added twice.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(RTCApply user) {
        Logger.log(this.logTag, "onEventMainThread, RTCApply, connState:" + this.getConnState() + ", rtcOpened:" + this.rtcOpened + ", " + user);
        if(this.rtcOpened) {
            if(this.getConnState() == ConnState.CONNECTING || this.getConnState() == ConnState.CONNECTED) {
                return;
            }

            String fromRid = user.fromUserInfo.rid;
            String toRid = LiveStreamManager.getInstance().getStreamInfo().rid;
            RtcUser fUser = this.rtcView.findUser(fromRid, toRid);
            if(fUser == null) {
                fUser = this.rtcView.findUser(toRid, fromRid);
                if(fUser == null) {
                    RtcUser rtcUser = new RtcUser();
                    rtcUser.fromRid = fromRid;
                    rtcUser.toRid = toRid;
                    rtcUser.avatar = user.fromUserInfo.avatar;
                    rtcUser.nickName = user.fromUserInfo.nickName;
                    rtcUser.level = user.fromUserInfo.level;
                    rtcUser.classify = user.fromUserInfo.cname;
                    this.rtcView.onApplyReceived(rtcUser);
                    this.controlView.onUserApply(rtcUser);
                } else {
                    Logger.log(this.logTag, "onEventMainThread, RTCApply, already replied to, " + fUser);
                }
            } else {
                Logger.log(this.logTag, "onEventMainThread, RTCApply, already replied, " + fUser);
            }
        }

    }

    /**
     * A cancel for an unknown pair is logged and dropped, and one that arrives while connecting or
     * connected is ignored.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(RTCApplyCancel user) {
        Logger.log(this.logTag, "onEventMainThread, RTCApplyCancel, connState:" + this.getConnState() + ", rtcOpened:" + this.rtcOpened + ", " + user);
        if(this.rtcOpened) {
            if(this.getConnState() == ConnState.CONNECTING || this.getConnState() == ConnState.CONNECTED) {
                return;
            }

            RtcUser rtcUser = this.rtcView.getUser(user.fromRid, user.toRid);
            if(rtcUser == null) {
                Logger.log(this.logTag, "onEventMainThread, RTCApplyCancel, user not exists");
                return;
            }

            this.rtcView.onApplyCancelled(rtcUser);
            this.controlView.onUserApplyCancel(rtcUser, this.rtcView.getLastApply());
        }

    }

    /**
     * Unlike the other handlers, an interrupt is not ignored while connected. The toast appears
     * whenever the pair is known, but the session is ended only if a link is connecting or
     * connected.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(RTCInterrupt user) {
        Logger.log(this.logTag, "onEventMainThread, RTCInterrupt, rtcOpened:" + this.rtcOpened + ", " + this.getConnState() + ", " + user);
        if(this.rtcOpened) {
            RtcUser rtcUser = this.rtcView.getUser(user.fromRid, user.toRid);
            if(rtcUser == null) {
                Logger.log(this.logTag, "onEventMainThread, RTCInterrupt, user not exists");
                return;
            }

            ToastUtil.showToast(this.activity, "对方已中断连麦");
            if(this.getConnState() == ConnState.CONNECTING || this.getConnState() == ConnState.CONNECTED) {
                this.endRtcSession(rtcUser);
            }
        }
    }


    protected void showRtcDialog() {
        this.activity.joinRtcChannel(this, false);
    }

    /**
     * Does nothing outside CONNECTING and CONNECTED, so repeated calls are harmless. DISCONNECTED
     * is set before the views are synced, a null user skips the per-user interrupt calls, and the
     * activity is told last.
     */
    private void disconnectRtc(RtcUser user) {
        Logger.log(this.logTag, "disconnectRTC, " + this.getConnState() + ", " + user);
        if(this.getConnState() == ConnState.CONNECTING || this.getConnState() == ConnState.CONNECTED) {
            this.notifyConnStateChanged(ConnState.DISCONNECTED);
            if(user != null) {
                this.rtcView.onInterrupted(user);
            }

            this.rtcView.setConnState(this.getConnState());
            if(user != null) {
                this.controlView.onRtcInterrupted(user);
            }

            this.controlView.setConnState(this.getConnState());
            this.activity.onRtcDisconnected();
        }
    }
}
