/*
 * Hosts a live-room screen that inflates six child views: a suixinbo player, a video player, a
 * video label, a danmu layer, a gift layer and a basic control bar. initServices installs two
 * listeners that wire these children together. Room events raised by the children come back
 * through a UfoLiveRoomEventListener, which passes state and danmu changes on to the other
 * children and sends room reloads, chat and account work to the LiveRoomPresenter. Player events
 * arrive through a UfoPandaPlayerListener, which turns them into player commands or room-event
 * calls. The presenter's results return through showRoomState and showDanmuMessage, which fan them
 * out to the children. initServices must run before the listener setters or any lifecycle method,
 * because those dereference the child fields, and roomId is read at attach time.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.others.H5PageMetaInfo;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.InRoomNoticeConfig;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.room.activity.RoomDmController;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract2;
import com.pridatra.videoliveplatform.room.data.http.request.CodeCardRequest;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.data.http.request.SkillUseRequest;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.presenter.LiveRoomPresenter;
import com.pridatra.videoliveplatform.room.view.FakeLiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.DanmuSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.ufo.contract.BasicControlLayout2;
import com.pridatra.videoliveplatform.ufo.contract.DanmuContract;
import com.pridatra.videoliveplatform.ufo.contract.GiftContract;
import com.pridatra.videoliveplatform.ufo.contract.SuixinboContract;
import com.pridatra.videoliveplatform.ufo.contract.UfoLiveRoomView;
import com.pridatra.videoliveplatform.ufo.contract.UfoVideoPlayerContract;
import com.pridatra.videoliveplatform.ufo.contract.VideoLabelContract;
import com.pridatra.videoliveplatform.ufo.data.model.ReportEvent;

import java.util.List;
import java.util.Random;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.ConnectionEvent;
import tv.panda.utils.ToastUtils;

public class UfoLiveRoomLayout extends FakeLiveRoomLayout implements VideoPlayerLayout.PlayerStateChangedListener, UfoLiveRoomView {

    @Override
    public MvpPresenter createPresenter() {
        // Delegates to buildPresenter, so a subclass that overrides buildPresenter also changes
        // the presenter created here.
        return buildPresenter();
    }

    /**
     * The six child fields are null until initServices assigns them from the inflated layout.
     */
    protected SuixinboContract.SuixinboPlayerView suixinboPlayer;
    protected UfoVideoPlayerContract.UfoVideoPlayerView videoPlayer;
    protected VideoLabelContract.VideoLabelView videoLabel;
    protected DanmuContract.DanmuView danmuView;
    protected GiftContract.GiftLayerView giftLayer;
    protected BasicControlLayout2.BasicControlView basicControl;

    /**
     * This class never reassigns it; children read it through the room listener's getUfoType.
     */
    protected String ufoType = "Leyaoyao";

    /**
     * Holds the last state accepted by the room listener's onStateChanged. Because it starts at 0,
     * an onStateChanged(0) that arrives before any other state is dropped as a repeat.
     */
    protected int state = 0;

    /**
     * Every CodeCardRequest and the enter-room report are built from this value. handleIntent
     * overwrites it with the idRoom extra, which is null when the intent lacks that extra.
     */
    protected String roomId = "";

    /**
     * Read only by the enter-room report on a first load.
     */
    protected String referer = "";

    protected EnterRoomState roomInfo;
    /**
     * This class never resets it to false, so after any room state has arrived, every later login
     * reloads the user identity.
     */
    protected boolean roomInfoLoaded = false;

    /**
     * May stay null; every use in this class checks for null first.
     */
    protected RoomDmController liveRoomActivityListener;
    protected UfoLiveRoomEventListener liveRoomEventListener;
    protected UfoPandaPlayerListener pandaPlayerListener;

    public UfoLiveRoomLayout(Context context) {
        super(context);
    }

    public UfoLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UfoLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RoomMainContract2.PresenterBase buildPresenter() {
        return new LiveRoomPresenter(getContext().getApplicationContext(), app);
    }

    @Override
    public LiveRoomPresenter getPresenter() {
        // The cast holds because createPresenter always returns a LiveRoomPresenter.
        return (LiveRoomPresenter) super.getPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_ufo;
    }

    @Override
    public void setLiveRoomActivityListener(RoomDmController liveRoomActivityListener) {
        // Only stored here. It is used by onActivityReady, showRoomState, onConnectionEvent and
        // onLoginStateChanged, and each of them checks it for null.
        this.liveRoomActivityListener = liveRoomActivityListener;
    }

    /**
     * The child views are only assigned in initServices, so calling this before inflation throws
     * a NullPointerException on suixinboPlayer. Each call replaces the listener on all six
     * children.
     */
    public void setLiveRoomEventListener(UfoLiveRoomEventListener listener) {
        this.liveRoomEventListener = listener;
        suixinboPlayer.setLiveRoomEventListener(listener);
        videoPlayer.setLiveRoomEventListener(listener);
        videoLabel.setLiveRoomEventListener(listener);
        danmuView.setLiveRoomEventListener(listener);
        giftLayer.setLiveRoomEventListener(listener);
        basicControl.setLiveRoomEventListener(listener);
    }

    /**
     * Only the video player gets this listener. It is stored as well so that onPlayerStateChanged
     * can forward to it. Like the room-listener setter, this needs videoPlayer to be assigned
     * first.
     */
    public void setPandaPlayerEventListener(UfoPandaPlayerListener listener) {
        this.pandaPlayerListener = listener;
        videoPlayer.setPandaPlayerEventListener(listener);
    }

    /**
     * Only player state 6 is acted on. It is forwarded as player event 9, which the listener
     * installed in initServices turns into onMinimizeRequested(). Every other state is ignored here.
     */
    @Override
    public void onPlayerStateChanged(int state) {
        // The parameter shadows the state field, which this method leaves unchanged; only the room
        // listener's onStateChanged updates that field.
        switch (state) {
            case 6:
                if (pandaPlayerListener != null) {
                    pandaPlayerListener.onPlayerEvent(9);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initServices(@LayoutRes int res) {
        // Order matters here: the layout has to be inflated before the findViewById calls, and all
        // six child fields have to be set before the two setter calls at the end, which
        // dereference them.
        super.initServices(res);
        // Pan mode moves the window instead of resizing it when the keyboard opens, and the
        // keyboard starts hidden; handleIntent later switches the window to resize mode.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Passing this as the root attaches the inflated views as children of this layout, so the
        // findViewById calls below can find them.
        inflate(getContext(), res, this);

        // Each cast assumes the view with that id implements the matching contract interface;
        // otherwise a ClassCastException is thrown here, and a missing id leaves a null field.
        suixinboPlayer = (SuixinboContract.SuixinboPlayerView) findViewById(R.id.layout_suixinbo_player);
        videoPlayer = (UfoVideoPlayerContract.UfoVideoPlayerView) findViewById(R.id.layout_video_player);
        // This registration is what lets onPlayerStateChanged receive the video player's state
        // changes.
        videoPlayer.setPlayerStateChangedListener(this);

        videoLabel = (VideoLabelContract.VideoLabelView) findViewById(R.id.layout_video_label);
        danmuView = (DanmuContract.DanmuView) findViewById(R.id.layout_danmu);
        giftLayer = (GiftContract.GiftLayerView) findViewById(R.id.layout_gift_layer);
        basicControl = (BasicControlLayout2.BasicControlView) findViewById(R.id.layout_basic_control);

        setLiveRoomEventListener(new UfoLiveRoomEventListener() {
            @Override
            public void onDanmuVisibilityChanged(boolean show) {
                danmuView.setShown(show);
            }

            @Override
            public void onStateChanged(int state) {
                // The parameter shadows the field, hence UfoLiveRoomLayout.this.state. A repeat of
                // the current state is dropped. The field is written after all four children are
                // notified, so a child that calls getState during these calls still sees the old
                // state.
                if (state != UfoLiveRoomLayout.this.state) {
                    suixinboPlayer.onStateChanged(state);
                    videoPlayer.onPlayerStateChanged(state);
                    danmuView.updateBottomMargin(state);
                    basicControl.updateState(state);
                    UfoLiveRoomLayout.this.state = state;
                }
            }

            @Override
            public void onStateSwitched(int src, int dst) {
                // A swap reaches only the suixinbo player. It is not gated by the state field and
                // does not update it.
                suixinboPlayer.onSwapView(src, dst);
            }

            @Override
            public String getUfoType() {
                return ufoType;
            }

            @Override
            public int getState() {
                return state;
            }

            @Override
            public boolean isDanmuVisible() {
                return danmuView.isDanmuVisible();
            }

            @Override
            public void applyUfoParams(ReportEvent.ReportParams params) {
                basicControl.onReportEvent(params);
            }

            @Override
            public void setDanmuPosition(int x, int y) {
                danmuView.scrollContentTo(x, y);
            }

            @Override
            public void openUfo(String ufoType, String roomId, boolean popHint) {
                basicControl.onCloseGame(ufoType, roomId, popHint);
            }

            @Override
            public void onMiniVideoRequest(boolean needMiniVideo) {
                // needMiniVideo is ignored, so both values just go back.
                activity.onBackPressed();
            }

            // Does nothing; isFullscreenState below judges fullscreen from the screen orientation
            // instead.
            @Override
            public void onFullscreenChanged(boolean fullscreen) {

            }

            @Override
            public void onFollowStateChanged(boolean fullscreen) {
                // The boolean received here is what sets the control bar's fullscreen mode;
                // onFullscreenChanged leaves that mode untouched.
                basicControl.setFullscreen(fullscreen);
            }

            @Override
            public boolean isFullscreenState() {
                // Landscape counts as fullscreen; portrait or an undefined orientation does not.
                return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            }

            @Override
            public void onMinimizeRequested() {
                // Reached through player event 9, which onPlayerStateChanged raises for player
                // state 6. It reloads the room state with no password or id card.
                getPresenter().requestEnterRoomState(new CodeCardRequest(roomId, "", "", false), true);
            }

            @Override
            public void onResumeRequested() {
                getPresenter().refreshAccount();
            }

            // A first load goes through requestEnterRoom. Later loads only reload room info,
            // passing false where onMinimizeRequested passes true.
            @Override
            public void onIdentityVerify(String pwd, String idCard, boolean firstLoad) {
                if (firstLoad) {
                    getPresenter().requestEnterRoom(new CodeCardRequest(roomId, pwd, idCard, true));
                } else {
                    getPresenter().requestEnterRoomState(new CodeCardRequest(roomId, pwd, idCard, false), false);
                }
            }

            @Override
            public boolean sendPaidBarrage(String msg, boolean fullscreen, boolean paid, boolean autoSend) {
                // When launchLoginIfNeeded returns true, the send stops here, before the presenter
                // sees the message.
                if (WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
                    return false;
                }
                // The local danmu echo appears only after the presenter accepts the chat. The
                // colour and pay flag are read after sendChat, so they reflect whatever state
                // sendChat leaves behind.
                if (getPresenter().sendChat(msg, fullscreen, paid, autoSend)) {
                    danmuView.sendDanmu(msg, getPresenter().getServerColor(), getPresenter().getIsPay());
                    return true;
                } else {
                    ToastUtils.show(activity, R.string.notify_send_message_later);
                    return false;
                }
            }

            @Override
            public void onRefreshRequest() {
                // A refresh request only triggers the presenter's network check; it does not
                // reload the room.
                getPresenter().checkNetwork();
            }

            @Override
            public String getRoomId() {
                return roomId;
            }

            @Override
            public void onActivityReady() {
                // Restarts the danmu connection when an activity controller is set, and does
                // nothing otherwise.
                if (liveRoomActivityListener != null) {
                    liveRoomActivityListener.restartDm();
                }
            }

            // Each remaining method of this listener, up to onRoomOpenRequest, has an empty body
            // or returns false or null, so callers that use these features get no effect.
            @Override
            public void onFollowChanged(boolean follow, boolean fullscreen) {
            }

            @Override
            public void onRemindChanged(boolean remind) {
            }

            @Override
            public void onChatMessage(Message message) {
            }

            @Override
            public boolean sendDanmaku(String text, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean sendChatLine(String text, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean sendAudienceMessage(String text, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean sendProp(PropInfo.PropData data, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean sendSpecialProp(PropInfo.PropData data, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean onPackageGoodsSend(PackageGoodsInfo.PackageGoods data) {
                return false;
            }

            @Override
            public void onOpenRecharge() {
            }

            @Override
            public void onContributeSubmit(String contribute, int forwardTime, int backwardTime) {
            }

            @Override
            public void onInfoUpdate(String text) {
            }

            @Override
            public void onReloadRoom() {
            }

            @Override
            public void onRoomEnterCheck() {
            }

            @Override
            public boolean isPlayerReady() {
                return false;
            }

            @Override
            public void onChatEnabledChanged(boolean enabled) {
            }

            @Override
            public String getUserToken() {
                return null;
            }

            @Override
            public boolean isSubscribed() {
                return false;
            }

            @Override
            public void onRecordStateChanged(boolean isTaking) {
            }

            @Override
            public boolean isInteractionAllowed() {
                return false;
            }

            @Override
            public void onDataRequest() {
            }

            @Override
            public void onTabSelected(String tabKey) {
            }

            @Override
            public void onExitFullscreen() {
            }

            @Override
            public boolean isPlaybackMode() {
                return false;
            }

            @Override
            public void onUserBlocked(String id) {
            }

            @Override
            public void onPrepareRoom() {
            }

            @Override
            public void onRoomRefresh() {
            }

            @Override
            public void onGifEditRequested() {
            }

            @Override
            public void onOpenRecordList() {
            }

            @Override
            public void onStyleChanged(int style) {
            }

            @Override
            public void onUseSkill(SkillUseRequest request) {
            }

            @Override
            public void onSendRequest(QuizChooseRequest request) {
            }

            @Override
            public void setButtonVisibility(int id, int visibility, boolean selected) {
            }

            @Override
            public void hideButton(int id) {
            }

            @Override
            public void onHostAction() {
            }

            @Override
            public void onConfigUpdate(String conf) {
            }

            @Override
            public void onRoomMessageAction() {
            }

            @Override
            public void onGoodsClick(String goodsId) {
            }

            @Override
            public void onPlayerRecorded() {
            }

            @Override
            public void onRoomInfoQuery() {
            }

            @Override
            public void mergePageMeta(H5PageMetaInfo info) {
            }

            @Override
            public void onMessageListClear() {
            }

            @Override
            public void onStateFlagChanged(boolean isFlag) {
            }

            @Override
            public void onHostSelected(String hostId) {
            }

            @Override
            public void setCorpAdVisible(boolean isVisibility) {
            }

            @Override
            public boolean isPayBarrageEnabled() {
                return false;
            }

            @Override
            public boolean canHandleTab(int exceptId) {
                return false;
            }

            @Override
            public boolean isAdVisible() {
                return false;
            }

            @Override
            public void onRoomQuery() {
            }

            @Override
            public boolean isSubscribeEnabled() {
                return false;
            }

            @Override
            public boolean isCountdownEnabled() {
                return false;
            }

            @Override
            public void onRoomFleetQuery() {
            }

            @Override
            public void onHeroSkillRequest() {
            }

            @Override
            public void onRankRequest() {
            }

            @Override
            public boolean onSendWorldMessage() {
                return false;
            }

            @Override
            public void onRoomInitRequest() {
            }

            @Override
            public void openMessageRoom() {
            }

            @Override
            public void onEmojiPackagesLoaded(List<EmojiPackageInfo> list) {
            }

            @Override
            public void onRoomOpenRequest() {
            }

        });

        // Events 5, 6 and 7 drive the video player directly. Event 8 re-enters as a non-first load
        // with empty credentials. Event 9 reloads the room. Events 0 and 16 both end in onMiniVideoRequest,
        // which goes back either way.
        setPandaPlayerEventListener(new UfoPandaPlayerListener() {
            @Override
            public void onPlayerEvent(int event) {
                // Worked path: player state 6 reaches onPlayerStateChanged and is forwarded here
                // as event 9, which calls onMinimizeRequested, which in turn calls
                // requestEnterRoomState with true. Events not listed in the cases fall through to
                // default and are ignored.
                switch (event) {
                    case 0:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.onMiniVideoRequest(false);
                        }
                        break;

                    case 5:
                        videoPlayer.stopPlayer();
                        break;

                    case 6:
                        videoPlayer.startPlayer();
                        break;

                    case 7:
                        videoPlayer.resetPlayer();
                        break;
                    case 8:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.onIdentityVerify("", "", false);
                        }
                        break;
                    case 9:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.onMinimizeRequested();
                        }
                        break;
                    case 16:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.onMiniVideoRequest(true);
                        }
                        break;
                    default:
                        break;
                }
            }

            // The remaining player callbacks do nothing; the two getters return null, so callers
            // receive no danmu or video-line settings listener.
            @Override
            public void onVideoLineChanged(int line, String streamType) {
            }

            @Override
            public void onStreamTypeChanged(int line, String streamType) {
            }

            @Override
            public void onRetryRequested() {
            }

            @Override
            public DanmuSettingsDialog.DanmuSettingsListener getDanmuSettingsListener() {
                return null;
            }

            @Override
            public VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener() {
                return null;
            }

            @Override
            public void onTimestampChanged(long timestamp) {

            }
        });
    }

    /**
     * This extends the room event listener with ufo state, danmu and ufo-opening calls. The
     * implementation in initServices routes these to the child views.
     */
    public static interface UfoLiveRoomEventListener extends LiveRoomLayout.RoomEventListener {

        /**
         * The implementation in initServices drops a state equal to the current one and otherwise
         * notifies four children before storing it.
         */
        public void onStateChanged(int state);

        public void onStateSwitched(int oldState, int newState);

        /**
         * Returns the last state accepted by onStateChanged.
         */
        public int getState();

        public String getUfoType();

        public void applyUfoParams(ReportEvent.ReportParams reportParams);

        public boolean isDanmuVisible();

        /**
         * The implementation scrolls the danmu content to these coordinates.
         */
        public void setDanmuPosition(int left, int top);

        public void onDanmuVisibilityChanged(boolean on);

        public void openUfo(String ufoType, String roomId, boolean popHint);
    }

    /**
     * Declares no members of its own, so its contract is exactly that of PandaPlayerEventListener.
     */
    public static interface UfoPandaPlayerListener extends PandaPlayerContainerLayout.PandaPlayerEventListener {

    }

    @Override
    public void setRoomInfo(String roomId, String referer) {
        // Only stores the values and sends no request; onAttachedToWindow reads roomId later.
        this.roomId = roomId;
        this.referer = referer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach sends a first-load enter-room request with empty credentials, so
        // re-attaching the view repeats it. A user who is not logged in here has their identity
        // loaded later, in onLoginStateChanged, once room info has arrived.
        getPresenter().requestEnterRoom(new CodeCardRequest(roomId, "", "", true));
        if (accountService.isLogin()) {
            getPresenter().loadUserIdentity();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        roomId = intent.getStringExtra("idRoom");
        // The input mode switches from pan (set in initServices) to resize before the activity is
        // recreated.
        setSoftInputModeResize();
        String recreateType = intent.getStringExtra("recreate_type");
        // "1".equals also tolerates a missing extra. On API 23 and above, type "1" queues the
        // recreate on the UI thread; all other cases recreate after 100 ms through the inherited
        // handler.
        if ("1".equals(recreateType) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.recreate();
                }
            });
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.recreate();
                }
            }, 100);
        }
    }

    private void setSoftInputModeResize() {
        // Resize mode shrinks the window to make room for the keyboard, and the keyboard starts
        // hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Setting roomInfoLoaded here is what lets onLoginStateChanged load the user info. The
     * enter-room report and the danmu start fire only on a first load. The suixinbo player is
     * not passed the room state.
     */
    @Override
    public void showRoomState(final EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        // roomInfo is stored before the children are notified, so they see the new value if they
        // read back through this layout.
        this.roomInfo = roomInfo;
        this.roomInfoLoaded = true;
        // The video player's presenter is already typed, while the other four are cast to
        // BaseRoomInfoPresenter; a child presenter of another type throws ClassCastException. The
        // children are updated in the order video player, label, danmu, gift, control.
        videoPlayer.getPresenter().onRoomInfo(roomInfo, firstLoad, stateOnly);
        ((BaseRoomInfoPresenter) videoLabel.getPresenter()).onRoomInfo(roomInfo, firstLoad, stateOnly);
        ((BaseRoomInfoPresenter) danmuView.getPresenter()).onRoomInfo(roomInfo, firstLoad, stateOnly);
        ((BaseRoomInfoPresenter) giftLayer.getPresenter()).onRoomInfo(roomInfo, firstLoad, stateOnly);
        ((BaseRoomInfoPresenter) basicControl.getPresenter()).onRoomInfo(roomInfo, firstLoad, stateOnly);
        if (firstLoad) {
            statisticService.reportEnterRoom(app, roomId, referer);
            if (liveRoomActivityListener != null) {
                // On a first load with a controller set, roomInfo, its mInfoExtend and transPolicy
                // must all be non-null, or this line throws NullPointerException.
                liveRoomActivityListener.startDm(roomInfo.mInfoExtend.transPolicy.isNativeRivenEnable());
            }
        }
    }

    @Override
    public void showDanmuMessage(DMMessage message) {
        // Messages consumed by isDanmuConsumed reach none of the three children; every other
        // message goes to the danmu, gift and control views in that order.
        boolean isSystemMsg = isDanmuConsumed(message);
        if (!isSystemMsg) {
            danmuView.onChatEvent(message);
            giftLayer.onChatEvent(message);
            basicControl.onChatEvent(message);
        }
    }

    @Override
    public boolean isDanmuConsumed(DMMessage message) {
        // Only basicType 3 with type 209 or 210 is consumed. Example: a type 209 message whose
        // target rid equals the current user's rid sets the receiver type to room admin, and a
        // type 210 message sets it to normal. A 209 or 210 message aimed at another user still
        // counts as consumed but changes nothing. data.to.rid and the user info must be non-null
        // for these types.
        boolean bConsumed = false;
        int basicType = message.basicType;
        if (3 == basicType) {
            if (message.type == 209) {
                if (message.data.to.rid.equals(String.valueOf(accountService.getUserInfo().rid))) {
                    // 设置为房管弹幕
                    setMsgReceiverType(Message.MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN);
                }
                bConsumed = true;
            } else if (message.type == 210) {
                if (message.data.to.rid.equals(String.valueOf(accountService.getUserInfo().rid))) {
                    // 设置为普通弹幕
                    setMsgReceiverType(Message.MsgReceiverType.MSG_RECEIVER_NORMAL);
                }
                bConsumed = true;
            }
        }
        return bConsumed;
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event) {
        // Event 0 returns at once. Event 1 schedules a restart. Any other value falls through and,
        // like 0, does nothing.
        if (event.event == 0) {
            return;
        } else if (event.event == 1) {
            // random delay of 200-399 ms before notifying the activity
            int delay = new Random().nextInt(200) + 200;
            // Each event 1 schedules its own restart, so several in a row restart the danmu
            // connection several times. The null check runs when the task executes, not when it is
            // posted.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (liveRoomActivityListener != null) {
                        liveRoomActivityListener.restartDm();
                    }
                }
            }, delay);
        }
    }

    @Override
    public void setMsgReceiverType(Message.MsgReceiverType identity) {
        ((DanmuContract.Presenter) danmuView.getPresenter()).setReceiverType(identity);
    }

    /**
     * Children are resumed first. The wake lock is requested on every resume but only
     * created once.
     */
    @Override
    public void onResume() {
        suixinboPlayer.resumeRoom();
        videoPlayer.showLoading();
        basicControl.onResumeView();
        acquireWakeLock();
    }

    @Override
    public void onPause() {
        // Each pause call undoes its resume counterpart: resumeRoom with pauseRoom, showLoading
        // with hideLoading, onResumeView with onPauseView.
        suixinboPlayer.pauseRoom();
        videoPlayer.hideLoading();
        basicControl.onPauseView();
    }

    @Override
    public void onStop() {
        suixinboPlayer.onStop();
        // Stop shows the player error, and onDestroy hides it again.
        videoPlayer.showError();
        basicControl.onStopView();
    }

    @Override
    public void onDestroy() {
        suixinboPlayer.exitRoom();
        videoPlayer.hideError();
        basicControl.onDestroyView();
        // This is the only place the wake lock is released. Pause and stop keep it held.
        releaseWakeLock();
    }

    @Override
    public void onDetach() {
        // The back press goes to the control bar here, not to the activity as in onBackPressed
        // below.
        suixinboPlayer.onDetach();
        basicControl.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The same path as the room listener's onMiniVideoRequest.
        activity.onBackPressed();
    }

    @Override
    public void onPlayerReset() {
        videoPlayer.setPlayerState(9);
    }

    /**
     * The danmu settings data is ignored.
     */
    @Override
    public void updateUserDanmuSet(UserDanmuSetData data) {

    }

    @Override
    public void onLoginStateChanged(boolean login) {
        // Both conditions are needed. Before any room info has arrived, or on logout, only the
        // control bar is told about the login change.
        if (login && roomInfoLoaded) {
            getPresenter().loadUserIdentity();
            if (liveRoomActivityListener != null) {
                liveRoomActivityListener.resetAndStartDm();
            }
        }
        basicControl.onLoginStateChanged(login);
    }

    /**
     * A null value means this layout holds no wake lock.
     */
    private PowerManager.WakeLock wakeLock;

    // 请求保持屏幕点亮
    public void acquireWakeLock() {
        // The null check means repeated resumes create and acquire only one lock. Because a
        // WakeLock is reference-counted by default, the single release in releaseWakeLock is
        // enough.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. ON_AFTER_RELEASE
            // resets the user-activity timer on release, so the screen stays on a little longer
            // once the lock is dropped.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE,
                    "UfoLiveRoomLayout");
            wakeLock.acquire();
        }
    }

    // 释放wakelock
    public void releaseWakeLock() {
        // Clearing the field after release makes a second call harmless and lets the next acquire
        // create a fresh lock.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

}
