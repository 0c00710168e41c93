package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.model.event.ChatEvent2;
import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.others.H5PageMetaInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.InRoomNoticeConfig;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;
import com.pridatra.videoliveplatform.room.data.remote.request.EnterRoomRequest;
import com.pridatra.videoliveplatform.room.data.remote.request.RoomRequest;
import com.pridatra.videoliveplatform.room.listener.LiveRoomActivityListener;
import com.pridatra.videoliveplatform.room.view.FakeLiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.VideoPlayerLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.PlayerDialogLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.PlayerDialogListLayout;
import com.pridatra.videoliveplatform.ufo.contract.BasicControlLayout2;
import com.pridatra.videoliveplatform.ufo.contract.DanmuContract;
import com.pridatra.videoliveplatform.ufo.contract.GiftContract;
import com.pridatra.videoliveplatform.ufo.contract.SuixinboContract;
import com.pridatra.videoliveplatform.ufo.contract.UfoLiveRoomView;
import com.pridatra.videoliveplatform.ufo.contract.UfoVideoPlayerContract;
import com.pridatra.videoliveplatform.ufo.contract.VideoLabelContract;
import com.pridatra.videoliveplatform.ufo.data.model.ReportEvent;
import com.pridatra.videoliveplatform.ufo.presenter.UfoLiveRoomPresenter;

import java.util.Random;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtils;

/**
 * This room layout hosts the ufo child views and routes one shared event listener and one player
 * listener between them. It also holds a screen wake lock from resume until destroy.
 */
public class UfoLiveRoomLayout extends FakeLiveRoomLayout implements VideoPlayerLayout.PlayerStateListener, UfoLiveRoomView {

    @Override
    public MvpPresenter createPresenter() {
        return newPresenterFactory();
    }

    protected SuixinboContract.SuixinboPlayerView suixinboPlayer;
    protected UfoVideoPlayerContract.UfoVideoPlayerView videoPlayer;
    protected VideoLabelContract.VideoLabelView videoLabel;
    protected DanmuContract.DanmuView2 danmuView;
    protected GiftContract.GiftLayerView giftLayer;
    protected BasicControlLayout2.BasicControlView basicControl;

    protected String ufoType = "Leyaoyao";

    protected int state = 0;

    protected String roomId = "";

    protected String referer = "";

    protected EnterRoomState roomInfo;
    protected boolean roomInfoLoaded = false;

    protected LiveRoomActivityListener liveRoomActivityListener;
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
    public LiveRoomContract.PresenterContract newPresenterFactory() {
        // The application context is passed so the presenter does not hold the activity.
        return new UfoLiveRoomPresenter(getContext().getApplicationContext(), application);
    }

    @Override
    public UfoLiveRoomPresenter getPresenter() {
        // The cast holds because createPresenter always returns a UfoLiveRoomPresenter.
        return (UfoLiveRoomPresenter) super.getPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_ufo;
    }

    @Override
    public void setLiveRoomActivityListener(LiveRoomActivityListener liveRoomActivityListener) {
        this.liveRoomActivityListener = liveRoomActivityListener;
    }

    /**
     * The child views are only assigned in inflateLayout, so calling this before inflation throws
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
     * Only the video player receives this listener. The other children never see player events
     * directly.
     */
    public void setPandaPlayerEventListener(UfoPandaPlayerListener listener) {
        this.pandaPlayerListener = listener;
        videoPlayer.setPandaPlayerEventListener(listener);
    }

    /**
     * Only player state 6 is acted on. It is forwarded as player event 9, which the listener
     * installed in inflateLayout turns into reloadRoom(). Every other state is ignored here.
     */
    @Override
    public void onPlayerStateChanged(int state) {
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
    public void inflateLayout(@LayoutRes int res) {
        super.inflateLayout(res);
        // Pan mode keeps the window from resizing while the room is shown. The keyboard stays
        // hidden on entry.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inflate(getContext(), res, this);

        suixinboPlayer = (SuixinboContract.SuixinboPlayerView) findViewById(R.id.layout_suixinbo_player);
        videoPlayer = (UfoVideoPlayerContract.UfoVideoPlayerView) findViewById(R.id.layout_video_player);
        // The layout registers itself, so the video player's state changes reach
        // onPlayerStateChanged.
        videoPlayer.setPlayerStateChangedListener(this);

        videoLabel = (VideoLabelContract.VideoLabelView) findViewById(R.id.layout_video_label);
        danmuView = (DanmuContract.DanmuView2) findViewById(R.id.layout_danmu);
        giftLayer = (GiftContract.GiftLayerView) findViewById(R.id.layout_gift_layer);
        basicControl = (BasicControlLayout2.BasicControlView) findViewById(R.id.layout_basic_control);

        // This must come after every findViewById above, because setLiveRoomEventListener passes
        // the listener to all six children at once.
        setLiveRoomEventListener(new UfoLiveRoomEventListener() {
            @Override
            public void onDanmuVisibilityChanged(boolean show) {
                danmuView.setDanmuVisible(show);
            }

            @Override
            public void onStateChanged(int state) {
                // A repeated state is dropped, so children only see real changes. Children are
                // notified before the field is updated, so any getState() call made during their
                // callbacks still returns the previous state.
                if (state != UfoLiveRoomLayout.this.state) {
                    suixinboPlayer.onStateChanged(state);
                    videoPlayer.onStateChanged(state);
                    danmuView.onStateChanged(state);
                    basicControl.onStateChanged(state);
                    UfoLiveRoomLayout.this.state = state;
                }
            }

            @Override
            public void onStateSwitched(int src, int dst) {
                // Switches go only to the suixinbo player. They are not de-duplicated and do not
                // update the stored state.
                suixinboPlayer.onStateSwitched(src, dst);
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
                basicControl.applyUfoParams(params);
            }

            @Override
            public void setDanmuPosition(int x, int y) {
                danmuView.setDanmuPosition(x, y);
            }

            @Override
            public void openUfo(String ufoType, String roomId, boolean popHint) {
                basicControl.openUfo(ufoType, roomId, popHint);
            }

            @Override
            public void exitRoom(boolean needMiniVideo) {
                // needMiniVideo is ignored, so exitRoom(false) and exitRoom(true) both just go
                // back.
                activity.onBackPressed();
            }

            @Override
            public void onFullscreenChanged(boolean fullscreen) {

            }

            // This layout always reports itself as a fake room.
            @Override
            public boolean isFakeRoom() {
                return true;
            }

            @Override
            public void setFullscreen(boolean fullscreen) {
                basicControl.setFullscreen(fullscreen);
            }

            @Override
            public void reloadRoom() {
                // The room is reloaded with empty password and id card, whatever was used to enter
                // it.
                getPresenter().loadRoomInfo(new EnterRoomRequest(roomId, "", "", false), true);
            }

            @Override
            public void refreshUserInfo() {
                getPresenter().refreshUserInfo();
            }

            // A first load goes through enterRoom. Later loads only reload room info, passing
            // false where reloadRoom passes true.
            @Override
            public void enterRoom(String pwd, String idCard, boolean firstLoad) {
                if (firstLoad) {
                    getPresenter().enterRoom(new EnterRoomRequest(roomId, pwd, idCard, true));
                } else {
                    getPresenter().loadRoomInfo(new EnterRoomRequest(roomId, pwd, idCard, false), false);
                }
            }

            @Override
            public String getAnchorName() {
                return null;
            }

            @Override
            public boolean sendMessage(String msg, boolean fullscreen, boolean paid, boolean autoSend) {
                // When the login screen is shown, nothing is sent and false is returned.
                if (WebLoginActivity.showLoginIfNeeded(accountService, activity, false)) {
                    return false;
                }
                // The message is echoed locally only if the presenter accepted it. Otherwise the
                // user gets a toast and false is returned.
                if (getPresenter().sendMessage(msg, fullscreen, paid, autoSend)) {
                    danmuView.addSelfMessage(msg, getPresenter().getNickName(), getPresenter().getIdentity());
                    return true;
                } else {
                    ToastUtils.show(activity, R.string.notify_send_message_later);
                    return false;
                }
            }

            @Override
            public boolean sendTopMessage(String msg, boolean fullscreen) {
                return false;
            }

            @Override
            public boolean sendHornMessage(String msg, boolean fullscreen) {
                return false;
            }

            @Override
            public void onMessageClicked(Message msg) {

            }

            @Override
            public boolean sendProp(PropInfo.PropData propData, boolean fullscreen) {
                return false;
            }

            @Override
            public void onRechargeClicked() {

            }

            @Override
            public boolean sendPackageGoods(PackageGoodsInfo.PackageGoods goods) {
                return false;
            }

            @Override
            public void setRemind(boolean remind) {

            }

            @Override
            public void refreshRoomInfo() {
                getPresenter().refreshRoomInfo();
            }

            @Override
            public void onShareClicked() {

            }

            @Override
            public void onGiftClicked() {

            }

            @Override
            public void showTip(String info) {

            }

            @Override
            public void openUserCard(String id) {

            }

            @Override
            public void setInputEnabled(boolean enabled) {

            }

            @Override
            public boolean isMiniVideoShown() {
                return false;
            }

            @Override
            public String getRoomId() {
                return roomId;
            }

            @Override
            public boolean isLandscape() {
                return landscape;
            }

            @Override
            public void onTakingChanged(boolean isTaking) {

            }

            @Override
            public boolean isRecording() {
                return false;
            }

            @Override
            public void onScreenshotClicked() {

            }

            @Override
            public void onRecordClicked() {

            }

            @Override
            public void reconnectChat() {
                if (liveRoomActivityListener != null) {
                    liveRoomActivityListener.reconnectChat();
                }
            }

            @Override
            public void sendRoomRequest(RoomRequest request) {

            }

            @Override
            public boolean isGiftPanelShown() {
                return false;
            }

            @Override
            public void onLotteryClicked() {

            }

            @Override
            public void onTaskClicked() {

            }

            @Override
            public void onRankClicked() {

            }

            @Override
            public void setFollow(boolean follow, boolean fullscreen) {

            }

            @Override
            public boolean isLotteryShown() {
                return false;
            }

            @Override
            public void setBottomBarVisibility(boolean isVisibility) {

            }

            @Override
            public boolean isTaskShown() {
                return false;
            }

            @Override
            public boolean isRankShown() {
                return false;
            }

            @Override
            public boolean isPackageShown() {
                return false;
            }

            @Override
            public void switchLine(boolean forcedswitch) {

            }

            @Override
            public void onTabSelected(boolean selected) {

            }

            @Override
            public void onPackageClicked() {

            }

            @Override
            public void onNoticeClicked() {

            }

            @Override
            public void hideControls(boolean hide) {

            }

            @Override
            public InRoomNoticeConfig getInRoomNoticeConfig() {
                return null;
            }

            @Override
            public void onH5PageClosed() {

            }

            @Override
            public void openH5Page(H5PageMetaInfo info) {

            }

            @Override
            public void onActivityClicked() {

            }

            @Override
            public void applyConfig(String conf) {

            }

            @Override
            public void showContribution(String contribute, int forwardTime, int backwardTime) {
            }

            @Override
            public void onGuideClosed() {

            }

        });

        // Events 5, 6 and 7 drive the video player directly. Event 8 re-enters as a non-first load
        // with empty credentials. Event 9 reloads the room. Events 0 and 16 both end in exitRoom,
        // which goes back either way.
        setPandaPlayerEventListener(new UfoPandaPlayerListener() {
            @Override
            public void onPlayerEvent(int event) {
                switch (event) {
                    case 0:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.exitRoom(false);
                        }
                        break;

                    case 5:
                        videoPlayer.stopPlay();
                        break;

                    case 6:
                        videoPlayer.startPlay();
                        break;

                    case 7:
                        videoPlayer.restartPlay();
                        break;
                    case 8:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.enterRoom("", "", false);
                        }
                        break;
                    case 9:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.reloadRoom();
                        }
                        break;
                    case 16:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.exitRoom(true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLineSelected(int line, String streamType) {
            }

            @Override
            public void onStreamTypeSelected(int line, String streamType) {
            }

            @Override
            public void onCloseClicked() {
            }

            @Override
            public InRoomNoticeConfig getInRoomNoticeConfig() {
                return null;
            }


            @Override
            public PlayerDialogLayout.PlayerDialogItem getPlayerDialogItem() {
                return null;
            }

            @Override
            public PlayerDialogListLayout.PlayerDialogListItem getPlayerDialogListItem() {
                return null;
            }

            @Override
            public void setControllerHidden(boolean hide) {

            }
        });
    }

    /**
     * This extends the room event listener with ufo state, danmu and ufo-opening calls. The
     * implementation in inflateLayout routes these to the child views.
     */
    public static interface UfoLiveRoomEventListener extends LiveRoomLayout.LiveRoomEventListener {

        public void onStateChanged(int state);

        public void onStateSwitched(int oldState, int newState);

        public int getState();

        public String getUfoType();

        public void applyUfoParams(ReportEvent.ReportParams reportParams);

        public boolean isDanmuVisible();

        public void setDanmuPosition(int left, int top);

        public void onDanmuVisibilityChanged(boolean on);

        public void openUfo(String ufoType, String roomId, boolean popHint);
    }

    /**
     * This adds nothing to the panda player listener. It is its own type so the ufo children can
     * take it.
     */
    public static interface UfoPandaPlayerListener extends PandaPlayerContainerLayout.PandaPlayerEventListener {

    }

    /**
     * Call this before the view is attached, since onAttachedToWindow enters the room with these
     * values. The referer is only used in the first-load enter report.
     */
    @Override
    public void setRoomInfo(String roomId, String referer) {
        this.roomId = roomId;
        this.referer = referer;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach sends a first-load enter request with the current roomId. If setRoomInfo or
        // handleIntent has not run first, the room id is the empty default.
        getPresenter().enterRoom(new EnterRoomRequest(roomId, "", "", true));
        if (accountService.isLogin()) {
            getPresenter().loadLoginUserInfo();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The room id is taken from the intent before the activity is recreated. With
        // recreate_type "1" on API 23 and later, recreation is queued on the UI thread. Otherwise
        // it is posted with a 100 ms delay.
        roomId = intent.getStringExtra("idRoom");
        // The input mode switches from pan (set in inflateLayout) to resize before the activity is
        // recreated.
        setSoftInputModeResize();
        String recreateType = intent.getStringExtra("recreate_type");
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
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Setting roomInfoLoaded here is what lets onLoginStateChanged load the user info. The
     * enter-room report and onFirstRoomLoaded fire only on a first load. The suixinbo player is
     * not passed the room state.
     */
    @Override
    public void updateRoomState(final EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        this.roomInfo = roomInfo;
        this.roomInfoLoaded = true;
        videoPlayer.getPresenter().updateRoomState(roomInfo, firstLoad, stateOnly);
        videoLabel.getPresenter().updateRoomState(roomInfo, firstLoad, stateOnly);
        danmuView.getPresenter().updateRoomState(roomInfo, firstLoad, stateOnly);
        giftLayer.getPresenter().updateRoomState(roomInfo, firstLoad, stateOnly);
        basicControl.getPresenter().updateRoomState(roomInfo, firstLoad, stateOnly);
        if (firstLoad) {
            statisticService.reportEnterRoom(application, roomId, referer);
            if (liveRoomActivityListener != null) {
                liveRoomActivityListener.onFirstRoomLoaded();
            }
        }
    }

    @Override
    public void onChatEvent(ChatMessage message) {
        // Consumed system messages stop here. Everything else goes to danmu, gift layer and basic
        // control, in that order.
        boolean isSystemMsg = consumeSystemMessage(message);
        if (!isSystemMsg) {
            danmuView.onChatMessage(message);
            giftLayer.onChatMessage(message);
            basicControl.onChatMessage(message);
        }
    }

    @Override
    public boolean consumeSystemMessage(ChatMessage message) {
        boolean bConsumed = false;
        int basicType = message.basicType;
        // Only basic type 3 with type 209 or 210 is consumed. It is consumed even when the target
        // is another user, so it never reaches the danmu, gift or control views. The comparison
        // needs a logged-in user and a non-null target rid.
        if (3 == basicType) {
            if (message.type == 209) {
                if (message.data.target.rid.equals(String.valueOf(accountService.getLoginUser().rid))) {
                    // 设置为房管弹幕
                    onReceiverTypeChanged(Message.MsgReceiverType.MSG_RECEIVER_ROOM_ADMIN);
                }
                bConsumed = true;
            } else if (message.type == 210) {
                if (message.data.target.rid.equals(String.valueOf(accountService.getLoginUser().rid))) {
                    // 设置为普通弹幕
                    onReceiverTypeChanged(Message.MsgReceiverType.MSG_RECEIVER_NORMAL);
                }
                bConsumed = true;
            }
        }
        return bConsumed;
    }

    @Override
    public void onChatEventReceived(ChatEvent2 event) {
        // Type 0 is ignored, and so is any type other than 1. Type 1 reconnects chat after a
        // random delay, for example nextInt(200) = 57 gives 257 ms.
        if (event.type == 0) {
            return;
        } else if (event.type == 1) {
            // random delay of 200-399 ms before notifying the activity
            int delay = new Random().nextInt(200) + 200;
            // The listener is checked when the runnable fires, not when it is posted, so a
            // listener cleared in the meantime is skipped.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (liveRoomActivityListener != null) {
                        liveRoomActivityListener.reconnectChat();
                    }
                }
            }, delay);
        }
    }

    @Override
    public void onReceiverTypeChanged(Message.MsgReceiverType identity) {
        // The receiver type only reaches the danmu presenter.
        danmuView.getPresenter().setReceiverType(identity);
    }

    /**
     * Children are resumed before super. The wake lock is requested on every resume but only
     * created once.
     */
    @Override
    public void onResume() {
        suixinboPlayer.onResume();
        videoPlayer.onResume();
        basicControl.onResume();
        super.onResume();
        acquireWakeLock();
    }

    @Override
    public void onPause() {
        suixinboPlayer.onPause();
        videoPlayer.onPause();
        basicControl.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        suixinboPlayer.onStop();
        videoPlayer.onStop();
        basicControl.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        suixinboPlayer.onDestroy();
        videoPlayer.onDestroy();
        basicControl.onDestroy();
        // This is the only place the wake lock is released. Pause and stop keep it held. It is
        // released before super.onDestroy.
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        suixinboPlayer.onDetach();
        videoPlayer.onDetach();
        basicControl.onDetach();
        super.onDetach();
    }

    @Override
    public void onBackPressed() {
        activity.onBackPressed();
    }

    @Override
    public void onPlayerReset() {
        // A player reset only pushes player state 9 into the video player.
        videoPlayer.setPlayerState(9);
    }

    @Override
    public void onDanmuSettingChanged(UserDanmuSetData data) {

    }

    @Override
    public void onLoginStateChanged(boolean login) {
        // A login before the room info has loaded does nothing except notify basic control. Basic
        // control is told about both login and logout.
        if (login && roomInfoLoaded) {
            getPresenter().loadLoginUserInfo();
            if (liveRoomActivityListener != null) {
                liveRoomActivityListener.onLogin();
            }
        }
        basicControl.onLoginStateChanged(login);
    }

    private PowerManager.WakeLock wakeLock;

    // 请求保持屏幕点亮
    public void acquireWakeLock() {
        // The null check makes repeated calls a no-op, so at most one lock is held.
        // ON_AFTER_RELEASE keeps the screen lit briefly after release.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE,
                    "UfoLiveRoomLayout");
            wakeLock.acquire();
        }
    }

    // 释放wakelock
    public void releaseWakeLock() {
        // Clearing the field allows a later acquireWakeLock to create a new lock. A second release
        // call does nothing.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

}
