/*
 * Runs one live-room screen: it plays a room's stream in an ijk VideoView, asks the server to
 * enter the room, and drives the chat, rank and info or vote pages, the danmaku overlay, the
 * full-screen controls, gift broadcasts, lottery drop boxes and a timed bamboo task. Each HTTP
 * request is tagged with one of the key strings, and every reply comes back through onResponse,
 * which branches on that key and updates the shared fields. The most important of these are
 * roomState, startupInfo, playState and taskState. Chat pushes arrive in
 * onDispatchReceiveChatInfo, and delayed UI work goes through uiHandler. onCreate must build
 * startupInfo and roomState (from the intent or the saved bundle) before the player, the pages and
 * the first enter-room request that read them, and onDestroy releases the receiver, timer,
 * requester and handler in turn.
 */
package com.pridatra.videoliveplatform.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.i_2;
import com.pridatra.videolivecore.AppCore;
import com.pridatra.videolivecore.data.EnterRoomState;
import com.pridatra.videolivecore.data.LiveRoomStartupInfo;
import com.pridatra.videolivecore.data.SubLiveItemInfo;
import com.pridatra.videolivecore.dialog.BambooTaskDialog;
import com.pridatra.videolivecore.dialog.OnPlayerControlListener;
import com.pridatra.videolivecore.event.CommonEvent;
import com.pridatra.videolivecore.listener.RoomActionListener;
import com.pridatra.videolivecore.net.HttpRequester;
import com.pridatra.videolivecore.net.NumberFormatter;
import com.pridatra.videolivecore.net.UrlConst;
import com.pridatra.videolivecore.net.http.ResponseCallback;
import com.pridatra.videolivecore.net.http.StringEncoder;
import com.pridatra.videolivecore.net.info.BambooListInfo;
import com.pridatra.videolivecore.net.info.BambooTaskInfo;
import com.pridatra.videolivecore.net.info.ChatMessageInfo;
import com.pridatra.videolivecore.net.info.HelloGirlsListInfo;
import com.pridatra.videolivecore.net.info.MessageReceiverType;
import com.pridatra.videolivecore.net.info.PropInfo;
import com.pridatra.videolivecore.net.info.PropListInfo;
import com.pridatra.videolivecore.net.info.ResultInfo;
import com.pridatra.videolivecore.net.info.RoomBaseInfo;
import com.pridatra.videolivecore.net.info.RoomInfo;
import com.pridatra.videolivecore.net.info.RoomReformInfo;
import com.pridatra.videolivecore.net.info.SendPropResult;
import com.pridatra.videolivecore.net.info.VideoSourceKey;
import com.pridatra.videolivecore.net.info.VideoSourceType;
import com.pridatra.videolivecore.settings.PushSwitch;
import com.pridatra.videolivecore.storage.SettingsStore;
import com.pridatra.videolivecore.utils.DensityUtil;
import com.pridatra.videolivecore.utils.JsonUtil;
import com.pridatra.videolivecore.utils.KeyboardUtil;
import com.pridatra.videolivecore.utils.LogUtil;
import com.pridatra.videolivecore.utils.NetworkUtil;
import com.pridatra.videolivecore.utils.ScreenStateNotifier;
import com.pridatra.videolivecore.utils.StatusBarUtil;
import com.pridatra.videolivecore.utils.ToastUtil;
import com.pridatra.videolivecore.view.ScaleImageView;
import com.pridatra.videolivecore.view.danmaku.DanmakuController;
import com.pridatra.videolivecore.view.danmaku.PanelVisibilityListener;
import com.pridatra.videoliveplatform.Layout.HelloGirlsVoteLayout;
import com.pridatra.videoliveplatform.Layout.LiveRoomFullControlLayout;
import com.pridatra.videoliveplatform.Layout.OnFullScreenControlListener;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.banner.BannerController;
import com.pridatra.videoliveplatform.banner.BannerManager;
import com.pridatra.videoliveplatform.banner.OnBambooTaskListener;
import com.pridatra.videoliveplatform.chat.AnchorInfoLayout;
import com.pridatra.videoliveplatform.chat.ChatActionListener;
import com.pridatra.videoliveplatform.chat.ChatTabListener;
import com.pridatra.videoliveplatform.chat.EmoticonHelper;
import com.pridatra.videoliveplatform.chat.FaceCallback;
import com.pridatra.videoliveplatform.chat.GiftCallback;
import com.pridatra.videoliveplatform.chat.LiveRoomChatLayout;
import com.pridatra.videoliveplatform.dialog.ConfirmDialog;
import com.pridatra.videoliveplatform.dialog.DefaultButton;
import com.pridatra.videoliveplatform.dialog.HelloGirlsListPopup;
import com.pridatra.videoliveplatform.dialog.InputPopup;
import com.pridatra.videoliveplatform.dialog.LotteryPopup;
import com.pridatra.videoliveplatform.dialog.ResultPopup;
import com.pridatra.videoliveplatform.dialog.SendGiftPopup;
import com.pridatra.videoliveplatform.dialog.SettingsPopup;
import com.pridatra.videoliveplatform.dialog.ShareMenuPopup;
import com.pridatra.videoliveplatform.dialog.TaskPopup;
import com.pridatra.videoliveplatform.event.GiftEvent;
import com.pridatra.videoliveplatform.gift.GiftSendListener;
import com.pridatra.videoliveplatform.hello_girls.HelloGirlsRankLayout;
import com.pridatra.videoliveplatform.hello_girls.bean.GirlsHostInfo;
import com.pridatra.videoliveplatform.hello_girls.bean.HelloGirlsVoteInfo;
import com.pridatra.videoliveplatform.hello_girls.view.HelloGirlsGiftView;
import com.pridatra.videoliveplatform.share.ShareDialog;
import com.pridatra.videoliveplatform.stat.StatEvent;
import com.pridatra.videoliveplatform.util.DanmuColorUtil;
import com.pridatra.videoliveplatform.util.StatisticsUtil;
import com.pridatra.videoliveplatform.view.DropBoxView;
import com.pridatra.videoliveplatform.view.GiftBroadcastView;
import com.pridatra.videoliveplatform.view.LiveRoomTabView;
import com.pridatra.videoliveplatform.view.LotteryType;
import com.pridatra.videoliveplatform.view.NoScrollViewPager;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;
import com.pridatra.videoliveplatform.view.TabClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.widget.VideoView;

/**
 * Implements the listener interfaces of the chat layout, full-screen control layout, danmaku
 * controller, banner, tab view and HTTP requester, so those components all call back into this one
 * activity. Network replies from requestManager all land in onResponse.
 */
public class LiveRoom18into10Activity extends BaseNoFragmentActivity implements OnPlayerControlListener, RoomActionListener, ResponseCallback, PanelVisibilityListener, OnFullScreenControlListener, OnBambooTaskListener, ChatActionListener, FaceCallback, GiftCallback, ChatTabListener, GiftSendListener, TabClickListener {
    // ask before playing over a mobile network
    static boolean allowMobilePlay = true;
    /**
     * Static, so it is shared by every instance in the process. Once the mobile-network dialog has
     * been shown it is not shown again. If the user cancelled it, allowMobilePlay stays true and
     * later non-Wi-Fi calls to playStream set no video path at all.
     */
    static boolean mobileDialogShown = false;
    /**
     * Holds the room id and the stream address being played. playStream overwrites addrStream with
     * each new address, and playCurrentStream replays whatever is stored there.
     */
    LiveRoomStartupInfo startupInfo;
    /**
     * Rebuilt with only the room id whenever loadFromIntent or initFromBundle runs. applyRoomInfo
     * then fills it from the enter-room reply. Most request helpers read mRoomId from it.
     */
    EnterRoomState roomState;
    private HelloGirlsListInfo helloGirlsList;
    private SpecialDanmuView specialDanmuView;
    SettingsPopup settingsPopup;
    InputPopup inputPopup;
    ShareMenuPopup shareMenu;
    LotteryPopup lotteryPopup;
    TaskPopup taskPopup;
    SendGiftPopup sendGiftPopup;
    ResultPopup resultPopup;
    private View helloGirlsMessageView;
    private TextView helloGirlsMessageTitle;
    private TextView helloGirlsMessageContent;
    private HelloGirlsGiftView helloGirlsGiftView;
    private DropBoxView dropBoxView;
    /**
     * Captured in initStatusBarMask before any full-screen change, and written back to the decor
     * view when toggleFullScreen returns to portrait.
     */
    private int savedSystemUiVisibility;
    private View statusBarMask;
    BambooTaskDialog taskDialog;
    /**
     * Created once in scheduleRetry and reused, so removeCallbacks can cancel the previously
     * posted copy before a new one is queued.
     */
    Runnable delayedPlayRunnable;
    private Runnable autoHideRunnable;
    private Runnable refreshStateRunnable;
    private Runnable refreshLayoutRunnable;
    private View playerContainer;
    VideoView videoView;
    private ImageView cornerImage;
    private LinearLayout statusContainer;
    View bufferingIndicator;
    private LinearLayout errorContainer;
    private View offlineLayout;
    private TextView offlineTitle;
    private TextView offlineTime;
    private LinearLayout recommendList;
    RelativeLayout controlBar;
    private LinearLayout sideBar;
    private RelativeLayout playerLayout;
    private ImageView playButton;
    private TextView viewerCountText;
    private ImageView giftToggleButton;
    LinearLayout toolbar2;
    NoScrollViewPager viewPager;
    private LiveRoomChatLayout chatView;
    HelloGirlsRankLayout rankView;
    AnchorInfoLayout infoView;
    private HelloGirlsVoteLayout voteView;
    LiveRoomFullControlLayout fullControlLayout;
    private GiftBroadcastView giftBroadcastView;
    private PropListInfo propList;
    private BambooListInfo bambooList;
    private LinearLayout touchParent;
    /**
     * Start point of the current touch, recorded on ACTION_DOWN. onTouchDanmakuView measures
     * vertical swipe distance from here.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * The only room data written to the saved-instance bundle. On re-creation initFromBundle
     * rebuilds startupInfo from it with empty URLs and an empty stream address.
     */
    private String savedRoomId;
    private LiveRoomTabView tabView;
    WifiManager.WifiLock wifiLock;
    long streamStartTime;
    long lastActionTime;
    private final int stateInit = 0;
    private final int stateStarting = 1;
    private final int statePlaying = 2;
    /**
     * onResponse compares these keys with ==, so a branch matches only when the requester hands
     * back a reference to the same interned string that was passed when the request was made.
     */
    private final String enterRoomKey = "EnterRoom";
    private final String refreshRoomStateKey = "RefreshRoomState";
    private final String acquireBamboosTaskKey = "SendAcquireBamboosTask";
    private final String bamboosTaskDoneKey = "SendBamboosTaskDone";
    private final String bamboosTaskRewardKey = "SendBamboosTaskReward";
    private final String roomOffRecommendKey = "SendRoomOffRecommend";
    private final String getFollowInfoKey = "GetFollowInfo";
    private final String setFollowRoomKey = "SetFollowRoom";
    private final String cancelFollowRoomKey = "CancelFollowRoom";
    private final String checkRoomRemindKey = "CheckRoomRemind";
    private final String setRoomRemindKey = "SetRoomRemind";
    private final String setRoomUnRemindKey = "SetRoomUnRemind";
    private final String getPropListKey = "GetPropList";
    private final String getBambooListKey = "GetBambooList";
    private final String sendPropKey = "SendProp";
    private final String sendBamboosKey = "SendBamboos";
    private final String roomReformKey = "RoomReform";
    private final String getHelloGirlsMessageKey = "GetHelloGirlsMessage";
    private final String helloGirlsListKey = "HelloGirlsList";
    private final String getServerTimeKey = "GetServerTime";
    private final String getRoomLotteryKey = "GetRoomLottery";
    private final String getHelloGirlsServerTimeKey = "GetHelloGirlsServerTime";
    private final String getHelloGirlsRoomLotteryKey = "GetHelloGirlsRoomLottery";
    private final String helloGirlsVoteConfigKey = "HelloGirlsVoteConfig";
    private final String privateRoomPayKey = "PrivateRoomPay";
    private final String getDanmuColorKey = "GetDanmuColor";
    private final String setDanmuColorKey = "SetDanmuColor";
    /**
     * Stops a second enter-room request while one is in flight. The enter-room branch of
     * onResponse clears it after handling the reply, whether it succeeded or failed.
     */
    private boolean enterRoomPending = false;
    /**
     * Cleared at the start of each enter-room reply and set only when room info parses.
     * onNetworkChanged uses it to choose between replaying the stream and entering the room again.
     */
    boolean roomEntered = false;
    /**
     * While true, playStream ignores new addresses, and the play, refresh and stream-switch
     * buttons do nothing. requestRoomReform clears it before asking, and a reply with status "1"
     * sets it again.
     */
    private boolean roomReforming = false;
    /**
     * Blocks duplicate private-room payment requests. It is reset in the payment branch of
     * onResponse for every reply.
     */
    private boolean privateRoomPaying = false;
    /**
     * True while the landscape full-screen layout is active. Corner margins, danmaku, broadcast
     * views and the hello-girls banner all branch on it.
     */
    private boolean fullScreenMode = false;
    /**
     * Window flags snapshot taken by enableFullScreenFlag, so restoreWindowFlags can put back
     * exactly the set that existed before full screen.
     */
    private int savedWindowFlags = 0;
    private final int initialRetryDelay = 1500;
    /**
     * Interval at which the retry runnable re-checks while playState is still 0 (loading).
     * scheduleRetry resets it to 1500 ms every time.
     */
    int retryDelay = initialRetryDelay;
    /**
     * State of the bamboo task. PRE_GETTASKLIST allows fetching a task. STARTING_TASK means the
     * countdown timer is running. PRE_TASKDONE and PRE_TASKDONE_VERIFY mean the done-report was
     * sent or has to be retried. STARTING_VERIFY waits for the captcha reward, and TASK_OVER means
     * no task is left.
     */
    private TASK_STATE taskState = TASK_STATE.PRE_GETTASKLIST;
    private BambooTaskInfo taskInfo = new BambooTaskInfo();
    /**
     * A single Timer whose background thread fires requestBambooTaskDone when a task's delay ends.
     * onDestroy cancels it, after which schedule throws and startBambooTaskTimer catches that.
     */
    private Timer taskTimer = new Timer();
    /**
     * Start time and length of the running task. onBtnBammbooTask uses them to tell the user how
     * many minutes remain.
     */
    long taskStartTime = 0L;
    int taskDelayMinutes = 0;
    /**
     * Allows only one prop send at a time. trySendProp sets it and the send-prop reply clears it.
     */
    private boolean sendingProp = false;
    /**
     * Records which surface sent the prop, so the reply is routed to the full-screen control
     * layout or to the chat layout.
     */
    private boolean propFromFullScreen = false;
    /**
     * Volume and brightness at ACTION_DOWN. Swipe deltas are applied to these starting values, not
     * to the current values.
     */
    private int initialVolume = 0;
    private int initialBrightness = -1;
    /**
     * One floating window serves both the brightness and the volume readout, whichever swipe edge
     * created it. It is closed and cleared on ACTION_UP.
     */
    private VideoInfoWindow brightnessWindow = null;
    private boolean touchMoved = false;
    private final int maxReconnectCount = 2;
    long lastWatchTime = 0L;
    private DanmakuController danmakuView = new DanmakuController();
    /**
     * Set to null in onDestroy after cancelAll.
     */
    HttpRequester requestManager = new HttpRequester(this);
    /**
     * True between onPause and onResume. A network reconnect does not restart playback while it is
     * set.
     */
    boolean isPaused = false;
    boolean pausedBeforeStop = false;
    int pauseCount = 0;
    // -1 destroyed, 0 loading, 1 playing, 2 paused, 3 stopped, 4 network error, 5 offline
    int playState = -1;
    private BroadcastReceiver networkReceiver = null;
    /**
     * Used only for post and postDelayed. onDestroy clears its callbacks and sets it to null,
     * which the retry runnable checks before reposting.
     */
    Handler uiHandler = null;
    private BannerManager bannerManager = null;
    /**
     * Passed to the rank view in applyRoomInfo. Its stage is set at the end of onCreate.
     */
    private GirlsHostInfo helloGirlsConfig = new GirlsHostInfo();
    /**
     * Last colour index fetched from the server. It is pushed to the chat and full-screen layouts
     * and returned by onGetDanmuColorIndex.
     */
    private int danmuColorIndex = 0;
    /**
     * Set on the first double tap and not reset anywhere in this class, so only the first double
     * tap in the activity's life toggles full screen.
     */
    boolean fullScreenDoubleTapped = false;
    boolean loadingDone = false;

    /**
     * Snapshots the flags before adding FLAG_FULLSCREEN, so a later restoreWindowFlags also undoes
     * any flag changes setImmersiveMode made in between.
     */
    private void enableFullScreenFlag() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        savedWindowFlags = lp.flags;
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    /**
     * Writes back the whole snapshot from enableFullScreenFlag rather than clearing single bits.
     */
    private void restoreWindowFlags() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags = savedWindowFlags;
        getWindow().setAttributes(lp);
    }

    /**
     * Keeps touchParent so onTouchDanmakuView can stop it from intercepting touches during
     * brightness or volume swipes. The overlay starts hidden unless the danmaku switch is on.
     */
    private void initDanmakuView() {
        touchParent = (LinearLayout) findViewById(R.id.id_touch_parent);
        danmakuView.init(this, touchParent, R.id.view_danmaku, this);
        if (!PushSwitch.isDanmakuOpen()) {
            danmakuView.hide();
        }
    }

    /**
     * Shared stop path for pause, the stop button, a room reform and the offline chat event.
     * Clearing the URI and telling the full-screen controls keeps both in step with the stopped
     * player.
     */
    final void stopPlayer() {
        videoView.stopPlayback();
        videoView.setUriNull();
        fullControlLayout.onPlayerStopped();
    }

    /**
     * Always stops first, then either shows the offline panel or starts the stored stream again.
     * It reads roomState.mInfoExtend.videoInfo, so it expects an entered room.
     */
    final void restartPlayback() {
        if (videoView != null) {
            stopPlayer();
            if (roomState.mInfoExtend.videoInfo.isOffline()) {
                // the room is offline, nothing to play
                showOfflineView();
            } else {
                // playCurrentStream sets the path, then checkNetworkAndPlay sets playState to 0 or
                // 4 and starts the retry watcher. This order lets the watcher see the new state.
                playCurrentStream();
                checkNetworkAndPlay();
                // Danmaku is shown again only in full screen and only when the user's switch
                // allows it, because the overlay is hidden in portrait.
                if (fullScreenMode && PushSwitch.isDanmakuOpen()) {
                    danmakuView.show();
                }
            }
        }
    }

    /**
     * Replays the last stored address. Right after initFromBundle this is empty, and playStream
     * then sets no path.
     */
    private void playCurrentStream() {
        playStream(startupInfo.addrStream);
    }

    /**
     * Has to run after initChatViews because it pushes the gift visibility to chatView. The
     * preference is stored under LIVE_ROOM_GIFT_SHOW_VISIBLE and defaults to visible.
     */
    private void initPlayerToolbar() {
        viewerCountText = (TextView) findViewById(2131493481);
        playButton = (ImageView) findViewById(2131493566);
        giftToggleButton = (ImageView) findViewById(2131493565);
        // Flips the stored preference, then applies it to the button, the broadcast view and the
        // chat layout.
        giftToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean visible = !isGiftShowVisible();
                SettingsStore.putBoolean("LIVE_ROOM_GIFT_SHOW_VISIBLE", visible);
                setGiftShowVisible(visible);
            }
        });
        boolean visible = isGiftShowVisible();
        setGiftShowVisible(visible);
        chatView.setGiftShowVisibile(visible);
    }

    /**
     * Reads the stored preference on every call. It is consulted again for each incoming broadcast
     * message.
     */
    final boolean isGiftShowVisible() {
        return SettingsStore.getBoolean("LIVE_ROOM_GIFT_SHOW_VISIBLE", true);
    }

    /**
     * Adds a half-transparent strip the height of the status bar to the decor view. It is shown
     * together with the full-screen controls so they stay readable under the status bar.
     */
    private void initStatusBarMask() {
        savedSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        statusBarMask = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                StatusBarUtil.getStatusBarHeight(this));
        lp.height = StatusBarUtil.getStatusBarHeight(this);
        statusBarMask.setLayoutParams(lp);
        statusBarMask.setBackgroundColor(getResources().getColor(R.color.half_transparent));
        // Starts hidden. showFullControlLayout and hideFullScreenControl toggle it.
        statusBarMask.setVisibility(View.GONE);
        ((ViewGroup) getWindow().getDecorView()).addView(statusBarMask);
    }

    /**
     * Plain entry with an empty parameter. The input popup calls enterRoom with the user's text
     * instead.
     */
    final void requestEnterRoom() {
        enterRoom("");
    }

    /**
     * Clears the reforming flag before the query, so playback is allowed unless the reply reports
     * status "1".
     */
    private void requestRoomReform() {
        roomReforming = false;
        requestManager.roomReform(roomReformKey, roomState.mRoomId);
    }

    final void requestRefreshRoomState() {
        requestManager.refreshRoomState(roomState.mRoomId, refreshRoomStateKey);
    }

    /**
     * Sent only when logged in. After a login broadcast, refreshAll issues it again.
     */
    private void requestFollowInfo() {
        if (MyApplication.getInstance().getAccountService().isLogin()) {
            requestManager.getFollowInfo(roomState.mRoomId, getFollowInfoKey);
        }
    }

    private void requestRoomRemind() {
        if (MyApplication.getInstance().getAccountService().isLogin()) {
            requestManager.checkRoomRemind(roomState.mRoomId, checkRoomRemindKey);
        }
    }

    private void requestHelloGirlsList() {
        if (MyApplication.getInstance().getAccountService().isLogin()) {
            requestManager.getHelloGirlsList(helloGirlsListKey);
        }
    }

    private void requestHelloGirlsMessage() {
        requestManager.getHelloGirlsMessage(getHelloGirlsMessageKey, roomState.mRoomId);
    }

    private void requestHelloGirlsVoteConfig() {
        requestManager.getHelloGirlsVoteConfig(helloGirlsVoteConfigKey, roomState.mRoomId);
    }

    /**
     * When not logged in it opens the login flow instead. When logged in, privateRoomPaying keeps
     * a second tap from sending another payment until the reply arrives.
     */
    final void requestPrivateRoomPay() {
        if (MyApplication.getInstance().getAccountService().isLogin()) {
            if (!privateRoomPaying) {
                requestManager.payPrivateRoom(privateRoomPayKey, roomState.mRoomId);
                privateRoomPaying = true;
            }
        } else {
            showLogin();
        }
    }

    /**
     * Rebinds the refresh button on every call so a tap always restarts playback. With no network
     * the state becomes 4 and the refresh button is shown.
     */
    private void checkNetworkAndPlay() {
        ImageButton btn = (ImageButton) errorContainer.findViewById(R.id.id_live_room_refresh);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartPlayback();
            }
        });
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            playState = 0;
            showLoading();
        } else {
            playState = 4;
            showNetworkError();
        }
        // The retry watcher is started in both cases. With playState 4 it runs once and does not
        // repost.
        scheduleRetry();
    }

    /**
     * Inflates the offline stub only on first use. The layout listener re-runs
     * layoutRecommendItems whenever the panel's size changes, for example after rotation.
     */
    final void showOfflineView() {
        statusContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        if (offlineLayout == null) {
            ViewStub offlineStub = (ViewStub) findViewById(R.id.id_offline_layout_stub);
            offlineLayout = offlineStub.inflate();
            offlineTitle = (TextView) offlineLayout.findViewById(R.id.id_live_room_offline_title);
            offlineTime = (TextView) offlineLayout.findViewById(R.id.id_live_room_offline_time);
            recommendList = (LinearLayout) offlineLayout.findViewById(R.id.id_live_room_recommend_list);
            offlineLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    layoutRecommendItems();
                }
            });
        }
        offlineLayout.setVisibility(View.VISIBLE);
        offlineTitle.setText(getString(R.string.str_live_room_offline_title));
        // lastLiveTime is in seconds, so it is multiplied by 1000 for Calendar. A value of 0 hides
        // the time line altogether.
        if (roomState.mInfoExtend.baseInfo.lastLiveTime > 0L) {
            Calendar now = Calendar.getInstance();
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(roomState.mInfoExtend.baseInfo.lastLiveTime * 1000L);
            // Only a last broadcast from the current year is shown as a month-day-time string.
            // Older ones show the no-record text.
            if (now.get(Calendar.YEAR) == last.get(Calendar.YEAR)) {
                SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                String date = f.format(last.getTime());
                offlineTime.setText(getString(R.string.str_live_room_offline_time, date));
            } else {
                offlineTime.setText(R.string.str_live_room_offline_no_record);
            }
        } else {
            offlineTime.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the offline panel with the reform title and stops the player. Only then does it set
     * the flag, so playStream ignores addresses until the reform ends.
     */
    private void showRoomReforming() {
        showOfflineView();
        offlineTitle.setText(getString(R.string.str_live_room_reforming_title));
        stopPlayer();
        this.roomReforming = true;
    }

    /**
     * The flag must be cleared before restartPlayback, because playStream does nothing while
     * roomReforming is true.
     */
    private void onRoomReformFinished() {
        hideAllPanels();
        roomReforming = false;
        restartPlayback();
    }

    /**
     * Skipped while the player's own buffering indicator is visible, so two loading displays are
     * not stacked.
     */
    private void showLoading() {
        if (bufferingIndicator.getVisibility() != View.VISIBLE) {
            statusContainer.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.VISIBLE);
            errorContainer.findViewById(R.id.id_live_room_refresh).setVisibility(View.GONE);
            TextView tv = (TextView) errorContainer.findViewById(R.id.id_live_room_player_error);
            tv.setVisibility(View.VISIBLE);
            tv.setText(getText(R.string.str_live_room_loading));
        }
    }

    final void showNetworkError() {
        statusContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.VISIBLE);
        errorContainer.findViewById(R.id.id_live_room_refresh).setVisibility(View.VISIBLE);
        TextView tv = (TextView) errorContainer.findViewById(R.id.id_live_room_player_error);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getText(R.string.str_live_room_network_error));
    }

    /**
     * Used when a room-state refresh finds the room still live or the refresh fails. It replays
     * the stored address and restarts the watcher.
     */
    private void retryPlay() {
        showLoading();
        playCurrentStream();
        scheduleRetry();
    }

    /**
     * Same panel as the network error, with the enter-failed text. The refresh button lets the
     * user try again.
     */
    private void showEnterFailed() {
        statusContainer.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.VISIBLE);
        errorContainer.findViewById(R.id.id_live_room_refresh).setVisibility(View.VISIBLE);
        TextView tv = (TextView) errorContainer.findViewById(R.id.id_live_room_player_error);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getText(R.string.enter_room_failed));
    }

    /**
     * Ignored when playState is 3 (stopped by the user). An entered room is replayed unless the
     * activity is paused. A room not yet entered gets a new enter request.
     */
    private void onNetworkChanged(NetworkInfo info) {
        if (info.getState() == NetworkInfo.State.CONNECTED && 3 != playState) {
            if (roomEntered) {
                if (!isPaused) {
                    restartPlayback();
                    scheduleRetry();
                }
            } else {
                requestEnterRoom();
            }
        }
    }

    /**
     * Only the room id survives re-creation. The URLs and stream address are empty until a stream
     * is chosen again.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        savedRoomId = savedInstanceState.getString("idRoom");
        startupInfo = new LiveRoomStartupInfo(savedRoomId, "", "", "");
        roomState = new EnterRoomState(startupInfo.idRoom);
    }

    /**
     * Switches in place to a recommended room: it rewrites the intent, rebuilds the room objects,
     * clears the old room's UI and requests everything again.
     */
    private void playStreamAfterRoomChange(String roomId) {
        // Read before clearIntentExtras, which resets the hello-girls extra to false. After the
        // switch the new room is therefore handled as an ordinary room.
        boolean helloGirlsMode = isHelloGirlsMode();
        clearIntentExtras();
        getIntent().putExtra("idRoom", roomId);
        loadFromIntent();
        playState = 0;
        hideAllPanels();
        showLoading();
        bannerManager.stop();
        chatView.clearMessages();
        fullControlLayout.resetState();
        requestEnterRoom();
        requestFollowInfo();
        requestRoomRemind();
        // A room that was in hello-girls mode had a vote page as its third tab. initChatViews
        // rebuilds that page as the anchor info page.
        if (helloGirlsMode) {
            initChatViews();
            showThreeTabs();
        }
        if (giftBroadcastView != null) {
            giftBroadcastView.clear();
        }
        hideHelloGirlsMessage();
        clearHelloGirlsMessage();
        setupHelloGirlsMode();
    }

    /**
     * Does nothing while the overlay is hidden. Emoticon codes are turned into spans sized to the
     * danmaku text. A colour of 0 means the overlay's default colour.
     */
    private void showDanmuText(String text, int color) {
        if (danmakuView.isShowing()) {
            SpannableStringBuilder ssb = EmoticonHelper.buildSpannable(this, chatView.getEmoticonBeanList(),
                    text, danmakuView.getTextSize(), danmakuView.getTextSize());
            if (ssb != null) {
                if (color != 0) {
                    danmakuView.addColoredDanmaku(ssb, color);
                } else {
                    danmakuView.addDanmaku(ssb);
                }
            }
        }
    }

    /**
     * Inflates the drop box stub on first use. Each later call passes new timing data to the same
     * view.
     */
    private void showLotteryDropBox(String starttime, String countdown, String count, String eventid, LotteryType lotteryType) {
        if (dropBoxView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.id_drop_box_view_stub);
            dropBoxView = (DropBoxView) viewStub.inflate();
            dropBoxView.setGoddessDropBox(true);
        }
        dropBoxView.show(roomState.mRoomId, starttime, countdown, count, eventid, lotteryType);
    }

    /**
     * Runs after a successful enter: it stores the reply in roomState, then hands roomState to
     * every page and to the full-screen controls before deciding whether to play.
     */
    private void applyRoomInfo(boolean success, ResultInfo baseResponse, RoomInfo infoResponse) {
        reportRoomEnter(roomState.mRoomId);
        roomState.update(success, baseResponse, infoResponse);
        chatView.updateRoomState(roomState);
        rankView.updateRoomState(roomState);
        rankView.setHostInfo(helloGirlsConfig);
        if (infoView != null) {
            infoView.updateRoomState(roomState);
        }
        fullControlLayout.updateRoomState(roomState);
        if (helloGirlsGiftView != null) {
            helloGirlsGiftView.updateRoomState(roomState);
        }
        // Only an offline room on a non-Wi-Fi connection shows the offline panel and sets state 5.
        // Otherwise playback goes through applyVideoSourceAdjust, which plays nothing when no
        // local source is set.
        if (infoResponse.videoInfo.isOffline() && !NetworkUtil.isWifi(this)) {
            showOfflineView();
            playState = 5;
            requestBambooTask();
        } else {
            // After either branch, the viewer count, controls, banner, corner badge, reform status
            // and lottery server time are all refreshed for the new room.
            applyVideoSourceAdjust();
        }
        updateViewerCount();
        updateControlVisibility();
        refreshBannerRoom();
        scheduleRefreshState();
        scheduleRefreshLayout();
        updateCornerImage();
        requestRoomReform();
        requestServerTime(getServerTimeKey);
        a.a.a.c_2.a().d(new CommonEvent("WATCHING_CHANGED", ""));
    }

    /**
     * Returns false and sends nothing while an earlier prop send is still waiting for its reply.
     * The flag is cleared in the send-prop branch of onResponse.
     */
    private boolean trySendProp(String idProp, boolean fullScreen) {
        if (sendingProp) {
            return false;
        } else {
            sendingProp = true;
            propFromFullScreen = fullScreen;
            // The host's name is passed through StringEncoder before it goes into the request.
            String hostName = StringEncoder.encode(roomState.mInfoExtend.hostInfo.userName);
            String idUser = String.valueOf(MyApplication.getInstance().getAccountService().getUserInfo().rid);
            String idHost = String.valueOf(roomState.mInfoExtend.hostInfo.hostId);
            requestManager.sendProp(sendPropKey, idUser, idHost, hostName, roomState.mRoomId, idProp);
            return true;
        }
    }

    private void registerEventBus() {
        a.a.a.c_2.a().a(this);
    }

    private void unregisterEventBus() {
        a.a.a.c_2.a().c(this);
    }

    private void requestHelloGirlsVoteConfigIfNeeded() {
        if (isHelloGirlsMode()) {
            requestHelloGirlsVoteConfig();
        }
    }

    /**
     * Popups are anchored to the first child of the content view. The dismiss listener clears the
     * field, so the next call builds a fresh popup.
     */
    private void showSettingsPopup() {
        if (settingsPopup == null) {
            settingsPopup = new SettingsPopup(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this);
            settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    settingsPopup = null;
                }
            });
        }
        settingsPopup.show();
    }

    private void dismissSettingsPopup() {
        if (settingsPopup != null) {
            settingsPopup.dismiss();
            settingsPopup = null;
        }
    }

    /**
     * Text typed into this popup becomes the parameter of a new enter-room request. The server
     * answers wrong input with a code that puts error text back into this popup.
     */
    final void showInputPopup() {
        if (inputPopup == null) {
            inputPopup = new InputPopup(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this,
                    new InputPopup.OnInputListener() {
                        @Override
                        public void onInput(String text) {
                            enterRoom(text);
                        }
                    });
            inputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    inputPopup = null;
                }
            });
        }
        inputPopup.show();
        // Stops the soft keyboard from resizing the player layout while the popup has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    final void dismissInputPopup() {
        if (inputPopup != null) {
            inputPopup.dismiss();
            inputPopup = null;
        }
    }

    /**
     * Each dismiss helper also clears its field, so the lazy show methods build a new popup next
     * time.
     */
    final void dismissShareMenu() {
        if (shareMenu != null) {
            shareMenu.dismiss();
            shareMenu = null;
        }
    }

    private void dismissLotteryPopup() {
        if (lotteryPopup != null) {
            lotteryPopup.dismiss();
            lotteryPopup = null;
        }
    }

    final void showTaskPopup() {
        if (taskPopup == null) {
            taskPopup = new TaskPopup(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this,
                    new TaskPopup.OnPayListener() {
                        @Override
                        public void onPay() {
                            requestPrivateRoomPay();
                        }
                    });
            taskPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    taskPopup = null;
                }
            });
        }
        taskPopup.show();
    }

    final void dismissTaskPopup() {
        if (taskPopup != null) {
            taskPopup.dismiss();
            taskPopup = null;
        }
    }

    final void dismissSendGiftPopup() {
        if (sendGiftPopup != null) {
            sendGiftPopup.dismiss();
            sendGiftPopup = null;
        }
    }

    private void dismissResultPopup() {
        if (resultPopup != null) {
            resultPopup.dismiss();
            resultPopup = null;
        }
    }

    /**
     * Called after a successful room entry to clear every entry-related popup. The settings popup
     * is left alone.
     */
    private void dismissAllPopups() {
        dismissInputPopup();
        dismissShareMenu();
        dismissLotteryPopup();
        dismissTaskPopup();
        dismissSendGiftPopup();
        dismissResultPopup();
    }

    /**
     * Hides every status overlay. The offline layout and buffering indicator may still be null, so
     * they are checked first.
     */
    final void hideAllPanels() {
        statusContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        if (offlineLayout != null) {
            offlineLayout.setVisibility(View.GONE);
        }
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the recommended-room cards. Portrait shows at most 2 cards in 2 columns with a 5 dp
     * gap, and the gap also serves as the side margin. Landscape shows all cards in 3 columns with
     * a 15 dp gap and 43 dp side margins.
     */
    final void layoutRecommendItems() {
        if (recommendList != null && offlineLayout.getVisibility() == View.VISIBLE) {
            int count = recommendList.getChildCount();
            if (count != 0) {
                boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                int columnCount;
                if (portrait) {
                    count = Math.min(2, count);
                    columnCount = 2;
                } else {
                    columnCount = 3;
                }
                // Example: portrait, a 1080 px panel and a 15 px gap (5 dp at 3x density) gives
                // (1080 − 15 − 30) / 2 = 517 px per card.
                int gap = DensityUtil.dp2pxInt(this, portrait ? 5 : 15);
                int width = (offlineLayout.getWidth() - (columnCount - 1) * gap
                        - (portrait ? gap : DensityUtil.dip2px(this, 43.0F)) * 2) / columnCount;
                for (int i = 0; i < count; i++) {
                    View view = recommendList.getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (i > 0) {
                        lp.leftMargin = gap;
                    }
                    lp.width = width;
                    view.setLayoutParams(lp);
                }
                // A third card exists only in landscape layouts, so it is hidden when portrait
                // allows only two.
                if (recommendList.getChildCount() == 3) {
                    recommendList.getChildAt(2).setVisibility(portrait ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    private void updateViewerCount() {
        viewerCountText.setText(NumberFormatter.formatCount(roomState.mInfoExtend.baseInfo.getPersonNum()));
    }

    private void refreshBannerRoom() {
        bannerManager.setRoomId(roomState.mRoomId);
        bannerManager.start();
    }

    /**
     * Starts a watcher 200 ms later. It hides the status panels once state 1 (playing) is reached
     * and re-checks every retryDelay while state 0 (loading) lasts. Any other state ends the
     * chain.
     */
    final void scheduleRetry() {
        if (delayedPlayRunnable == null) {
            delayedPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    if (playState == 1) {
                        hideAllPanels();
                    } else if (playState == 0 && uiHandler != null) {
                        uiHandler.postDelayed(this, retryDelay);
                    }
                }
            };
        }
        retryDelay = initialRetryDelay;
        // Removing the earlier post first keeps only one watcher chain alive at a time.
        uiHandler.removeCallbacks(delayedPlayRunnable);
        uiHandler.postDelayed(delayedPlayRunnable, 200L);
    }

    /**
     * Plays the quality chosen in the full-screen controls. An empty local source means nothing is
     * chosen and nothing is played.
     */
    final void applyVideoSourceAdjust() {
        String local = fullControlLayout.getAdjustLocalVideoSource();
        if (!local.isEmpty()) {
            StringBuffer newUrl = new StringBuffer();
            // buildStreamUrl fills newUrl and returns whether it succeeded. Only a successful
            // build replaces the stream.
            if (roomState.mInfoExtend.videoInfo.buildStreamUrl(getSourceName(local), fullControlLayout.getCurrentQuality(), newUrl,
                    roomState.mInfoExtend.videoInfo.planFlag, roomState.mInfoExtend.videoInfo.streamExt)) {
                playStream(newUrl.toString());
                scheduleRetry();
            }
        }
    }

    /**
     * Closes the gift and emoticon panels, which had disabled paging, so the page switch that
     * follows is allowed.
     */
    private void resetChatPanel() {
        chatView.hideGiftLayout();
        chatView.hideFaceLayout();
        viewPager.setNoScroll(false);
    }

    /**
     * Works as a toggle. A visible bar is hidden. Otherwise the bar is shown (portrait only), and
     * the play button appears only in state 2 (paused) or 3 (stopped).
     */
    private void updateControlVisibility() {
        if (controlBar.getVisibility() == View.VISIBLE) {
            setControlBarVisible(false);
        } else {
            if (!fullScreenMode) {
                setControlBarVisible(true);
            }
            if (2 != playState && 3 != playState) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
            // Only the show path schedules the 5-second auto-hide.
            scheduleAutoHide();
        }
    }

    private void scheduleAutoHide() {
        if (autoHideRunnable == null) {
            autoHideRunnable = new Runnable() {
                @Override
                public void run() {
                    setControlBarVisible(false);
                }
            };
        }
        // Removing the earlier post restarts the 5-second countdown on every show.
        uiHandler.removeCallbacks(autoHideRunnable);
        uiHandler.postDelayed(autoHideRunnable, 5000L);
    }

    /**
     * Re-issues every login-dependent request after a login or logout broadcast. Hello-girls data
     * is fetched only in that mode.
     */
    final void refreshAll() {
        requestBambooTask();
        requestFollowInfo();
        requestRoomRemind();
        requestGetDanmuColor();
        bannerManager.refresh();
        if (isHelloGirlsMode()) {
            requestHelloGirlsVoteConfigIfNeeded();
            requestHelloGirlsList();
        }
        if (infoView != null) {
            infoView.refresh();
        }
    }

    /**
     * Hides the full-screen controls and goes immersive before showing the captcha dialog, so the
     * controls do not cover it.
     */
    private void showBambooTaskDialog() {
        fullControlLayout.hideSubPanels();
        hideFullScreenControl();
        setImmersiveMode(true);
        if (taskDialog == null) {
            taskDialog = new BambooTaskDialog(this, R.style.CommonDialog, this);
            Window dialogWindow = taskDialog.getWindow();
            // With LEFT|TOP gravity, lp.x and lp.y are offsets from the top-left corner, so the
            // code centres the dialog by hand. Example: a 1920 px wide visible frame and a 600 px
            // dialog give x = 660.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogWindow.getAttributes());
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int width = getResources().getDimensionPixelSize(R.dimen.taskDialogWidth);
            // The dialog height is the sum of two dimension resources.
            int height = getResources().getDimensionPixelSize(2131165257) + getResources().getDimensionPixelSize(2131165256);
            lp.x = (rect.width() - width) / 2;
            lp.y = (rect.height() - height) / 2;
            lp.width = width;
            lp.height = height;
            dialogWindow.setAttributes(lp);
            taskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    taskDialog = null;
                }
            });
        }
        taskDialog.show();
    }

    /**
     * Triggered by the offline chat event. It only stops the player and leaves the current panels
     * as they are.
     */
    private void handleOfflineEvent() {
        stopPlayer();
    }

    private void refreshUserWallet() {
        MyApplication.getInstance().getAccountService().refreshWallet();
    }

    /**
     * Fetches a task only in PRE_GETTASKLIST. The repeated calls from playStream are therefore
     * ignored while a task is counting down or being verified.
     */
    final void requestBambooTask() {
        if (MyApplication.getInstance().getAccountService().isLogin() && taskState == TASK_STATE.PRE_GETTASKLIST) {
            requestManager.acquireBambooTask(acquireBamboosTaskKey);
        }
    }

    /**
     * Runs on the Timer thread when a task's delay ends. The button update is posted to uiHandler
     * because views must be touched on the main thread.
     */
    final void requestBambooTaskDone() {
        taskState = TASK_STATE.PRE_TASKDONE;
        requestManager.bambooTaskDone(bamboosTaskDoneKey, taskInfo.taskId);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                fullControlLayout.setBambooAvailable(true);
            }
        });
    }

    private void releaseStatistics() {
        StatisticsUtil.release();
    }

    /**
     * Refreshes the info page 100 ms after new room info arrives. The runnable is created once and
     * reused.
     */
    private void scheduleRefreshState() {
        if (roomState != null) {
            if (refreshStateRunnable == null) {
                refreshStateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (infoView != null) {
                            infoView.refresh();
                        }
                    }
                };
            }
            uiHandler.postDelayed(refreshStateRunnable, 100L);
        }
    }

    private void scheduleRefreshLayout() {
        if (roomState != null) {
            if (refreshLayoutRunnable == null) {
                refreshLayoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        layoutRecommendItems();
                    }
                };
            }
            uiHandler.postDelayed(refreshLayoutRunnable, 100L);
        }
    }

    /**
     * cornerPosition 1 to 4 put the badge top-left, top-right, bottom-right and bottom-left.
     * Margins are 31 px in full screen and 26 px otherwise, and any other value hides the badge.
     */
    private void updateCornerImage() {
        if (roomState == null || roomState.mInfoExtend == null) {
            return;
        }
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (roomState.mInfoExtend.videoInfo.cornerPosition == 1) {
            cornerImage.setVisibility(View.VISIBLE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            if (fullScreenMode) {
                rl.setMargins(31, 31, 0, 0);
            } else {
                rl.setMargins(26, 26, 0, 0);
            }
        } else if (roomState.mInfoExtend.videoInfo.cornerPosition == 2) {
            cornerImage.setVisibility(View.VISIBLE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            if (fullScreenMode) {
                rl.setMargins(0, 31, 31, 0);
            } else {
                rl.setMargins(0, 26, 26, 0);
            }
        } else if (roomState.mInfoExtend.videoInfo.cornerPosition == 3) {
            cornerImage.setVisibility(View.VISIBLE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            if (fullScreenMode) {
                rl.setMargins(0, 0, 31, 31);
            } else {
                rl.setMargins(0, 0, 26, 26);
            }
        } else if (roomState.mInfoExtend.videoInfo.cornerPosition == 4) {
            cornerImage.setVisibility(View.VISIBLE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            if (fullScreenMode) {
                rl.setMargins(31, 0, 0, 31);
            } else {
                rl.setMargins(26, 0, 0, 26);
            }
        } else {
            cornerImage.setVisibility(View.GONE);
        }
        // The background changes with the screen mode even when the badge is hidden, so it is
        // already correct when it becomes visible.
        if (fullScreenMode) {
            cornerImage.setBackgroundResource(2130838348);
        } else {
            cornerImage.setBackgroundResource(2130838349);
        }
        cornerImage.setLayoutParams(rl);
    }

    /**
     * Inflates the banner stub only once and leaves it hidden. Callers decide when to show it.
     */
    private void initHelloGirlsMessage() {
        if (helloGirlsMessageView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.id_hello_girls_message_view_stub);
            helloGirlsMessageView = viewStub.inflate();
            helloGirlsMessageTitle = (TextView) helloGirlsMessageView.findViewById(R.id.id_help_girls_message_title);
            helloGirlsMessageContent = (TextView) helloGirlsMessageView.findViewById(R.id.id_help_girls_message_content);
            // The close button clears the text as well, so hasHelloGirlsMessage turns false and
            // entering full screen later does not bring the banner back.
            helloGirlsMessageView.findViewById(R.id.id_help_girls_message_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideHelloGirlsMessage();
                    clearHelloGirlsMessage();
                }
            });
            helloGirlsMessageView.setVisibility(View.GONE);
        }
    }

    final void clearHelloGirlsMessage() {
        if (helloGirlsMessageView != null) {
            helloGirlsMessageTitle.setText("");
            helloGirlsMessageContent.setText("");
        }
    }

    /**
     * A banner counts as present only when its content text is non-empty. The title alone is not
     * enough.
     */
    private boolean hasHelloGirlsMessage() {
        boolean hasMessage = false;
        if (helloGirlsMessageView != null && !TextUtils.isEmpty(helloGirlsMessageContent.getText())) {
            hasMessage = true;
        }
        return hasMessage;
    }

    /**
     * Inflated on first use with the current list and room. Later list updates arrive through
     * setHelloGirlsListInfo.
     */
    private void initHelloGirlsGiftView() {
        if (helloGirlsGiftView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.id_hello_girls_gift_layout_stub);
            helloGirlsGiftView = (HelloGirlsGiftView) viewStub.inflate();
            helloGirlsGiftView.setHelloGirlStage("1810");
            helloGirlsGiftView.setVisibility(View.GONE);
            helloGirlsGiftView.setHelloGirlsListInfo(helloGirlsList);
            helloGirlsGiftView.updateRoomState(roomState);
        }
    }

    private void showHelloGirlsGift() {
        if (helloGirlsGiftView != null) {
            helloGirlsGiftView.setVisibility(View.VISIBLE);
            refreshMaobi();
        }
    }

    /**
     * Returns true only if it actually hid a visible panel. onClickDanmakuView uses that to let
     * one tap close the panel and do nothing else.
     */
    private boolean hideHelloGirlsGift() {
        boolean found = false;
        if (helloGirlsGiftView != null) {
            if (helloGirlsGiftView.getVisibility() != View.GONE) {
                helloGirlsGiftView.setVisibility(View.GONE);
                found = true;
            }
        }
        return found;
    }

    private boolean isHelloGirlsGiftShowing() {
        boolean result = false;
        if (helloGirlsGiftView != null) {
            result = helloGirlsGiftView.getVisibility() == View.VISIBLE;
        }
        return result;
    }

    /**
     * Switches the system to manual brightness before writing the value, so the new level is not
     * overridden by automatic brightness. Any exception from writing system settings is printed
     * and ignored.
     */
    private void setScreenBrightness(int brightValue) {
        try {
            // switch to manual brightness first
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The start time is set even when a reform blocks playback. While reforming, the address is
     * not stored and nothing is reported.
     */
    private void playStream(String newAddrStream) {
        streamStartTime = System.currentTimeMillis();
        if (!roomReforming) {
            startupInfo.addrStream = newAddrStream;
            if (!TextUtils.isEmpty(startupInfo.addrStream)) {
                try {
                    // On Wi-Fi the stream starts straight away and a bamboo task is requested.
                    if (NetworkUtil.isWifi(this)) {
                        videoView.setVideoPath(startupInfo.addrStream);
                        requestBambooTask();
                    } else if (allowMobilePlay) {
                        // The dialog appears at most once per process. After a cancel, later calls
                        // on mobile set no path.
                        if (!mobileDialogShown) {
                            final ConfirmDialog dialog = new ConfirmDialog(this,
                                    getResources().getString(R.string.str_ask_mobilenetwork), getResources().getString(R.string.str_play),
                                    getResources().getString(R.string.str_cancel), DefaultButton.DEFAULT_YES);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // A confirm turns off further prompts and starts the stored
                                    // address.
                                    if (dialog.isConfirmed()) {
                                        allowMobilePlay = false;
                                        videoView.setVideoPath(startupInfo.addrStream);
                                        requestBambooTask();
                                    }
                                }
                            });
                            dialog.show();
                            mobileDialogShown = true;
                        }
                    } else {
                        // Reached after the user has confirmed once: mobile playback needs no
                        // further prompt.
                        videoView.setVideoPath(startupInfo.addrStream);
                        requestBambooTask();
                    }
                } catch (Exception e) {
                    LogUtil.error("LiveRoom18into10Activity", e.toString());
                }
            }
            // Reports the stream for every call that is not blocked by a reform, even when the
            // address is empty.
            StatisticsUtil.reportStream(startupInfo.idRoom, startupInfo.addrStream, String.valueOf(videoView.getVideoBitrate()),
                    videoView.getResolutionInline());
        }
    }

    private void setCurrentTab(int position) {
        tabView.setCurrentPosition(position);
    }

    /**
     * Only one request is sent while enterRoomPending is set, but playState is set to 0 (loading)
     * on every call.
     */
    private void enterRoom(String parameter) {
        if (!enterRoomPending) {
            enterRoomPending = true;
            requestManager.enterRoom(roomState.mRoomId, enterRoomKey, parameter);
        }
        playState = 0;
    }

    /**
     * The delay is given in minutes and converted to milliseconds. Example: a delay of 3 schedules
     * the done-report after 180000 ms.
     */
    private void startBambooTaskTimer(int delay) {
        // Ignored while a countdown is already running, so a second task reply cannot schedule a
        // second timer.
        if (TASK_STATE.STARTING_TASK != taskState) {
            try {
                taskStartTime = System.currentTimeMillis();
                taskDelayMinutes = delay;
                taskState = TASK_STATE.STARTING_TASK;
                taskTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        requestBambooTaskDone();
                    }
                }, delay * 1000 * 60);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestServerTime(String key) {
        requestManager.getServerTime(key);
    }

    /**
     * Returns its argument so callers can chain on the chosen state.
     */
    private boolean setDanmakuVisible(boolean enable) {
        if (enable) {
            danmakuView.show();
        } else {
            danmakuView.hide();
        }
        return enable;
    }

    private void requestRoomLottery(String parameter) {
        requestManager.getRoomLottery(getRoomLotteryKey, roomState.mRoomId, parameter);
    }

    /**
     * Immersive mode hides the status and navigation bars with sticky behaviour. The non-immersive
     * branch keeps layout-behind-bars flags so the content does not jump when the bars return.
     */
    private void setImmersiveMode(boolean immersive) {
        if (immersive) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(winParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
            ScreenStateNotifier.onFullScreen(this);
        } else {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(winParams);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Only the layout flags are kept here, so the system bars are visible while the
            // content still extends under them.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            ScreenStateNotifier.onExitFullScreen(this);
        }
        // Translucent status is added in both modes on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            WindowManager.LayoutParams attrs = w.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            w.setAttributes(attrs);
        }
    }

    private void requestHelloGirlsRoomLottery(String parameter) {
        requestManager.getHelloGirlsRoomLottery(getHelloGirlsRoomLotteryKey, roomState.mRoomId, parameter);
    }

    /**
     * Applies the gift-show setting to the toggle icon, the broadcast view (if it has been
     * inflated) and the chat layout, then notifies ScreenStateNotifier.
     */
    private void setGiftShowVisible(boolean visible) {
        giftToggleButton.setBackgroundResource(visible ? R.drawable.live_room_gift_show_on_selector : R.drawable.live_room_gift_show_off_selector);
        if (giftBroadcastView != null) {
            giftBroadcastView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        chatView.setGiftShowVisibile(visible);
        if (visible) {
            ScreenStateNotifier.onGiftShow(this);
        } else {
            ScreenStateNotifier.onGiftHide(this);
        }
    }

    /**
     * Maps a source type to its key, ignoring case. An unrecognised type yields an empty name.
     */
    private String getSourceName(String source) {
        String name = "";
        if (VideoSourceType.LOW.compareToIgnoreCase(source) == 0) {
            name = VideoSourceKey.LOW;
        }
        if (VideoSourceType.MIDDLE.compareToIgnoreCase(source) == 0) {
            name = VideoSourceKey.MIDDLE;
        }
        if (VideoSourceType.HIGH.compareToIgnoreCase(source) == 0) {
            name = VideoSourceKey.HIGH;
        }
        return name;
    }

    private void setControlBarVisible(boolean visible) {
        if (visible) {
            controlBar.setVisibility(View.VISIBLE);
        } else {
            controlBar.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the identity level strings 60, 120, 90, 10000 and 45 to the admin, super-admin, owner,
     * header-master and hello-girls receiver types. Any other value is treated as a normal user.
     */
    private MessageReceiverType getUserAuthority(String level) {
        MessageReceiverType authority = MessageReceiverType.MSG_RECEIVER_NORMAL;
        if (level.equalsIgnoreCase("60")) {
            authority = MessageReceiverType.MSG_RECEIVER_ROOM_ADMIN;
        } else if (level.equalsIgnoreCase("120")) {
            authority = MessageReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN;
        } else if (level.equalsIgnoreCase("90")) {
            authority = MessageReceiverType.MSG_RECEIVER_ROOM_OWNER;
        } else if (level.equalsIgnoreCase("10000")) {
            authority = MessageReceiverType.MSG_RECEIVER_HEADER_MASTER;
        } else if (level.equalsIgnoreCase("45")) {
            authority = MessageReceiverType.MSG_RECEIVER_HELLO_GIRLS;
        }
        return authority;
    }

    /**
     * A null or empty notice leaves the stored notice unchanged.
     */
    private void onNoticeChanged(String notice) {
        if (notice != null && !notice.isEmpty()) {
            roomState.mInfoExtend.baseInfo.notice = notice;
            updateViewerCount();
            if (fullControlLayout != null) {
                fullControlLayout.refreshRoomInfo();
            }
        }
    }

    private void onStartTimeChanged(String starttime) {
        if (infoView != null) {
            infoView.setStartTime(starttime);
        }
    }

    private void reportRoomEnter(String roomId) {
        StatisticsUtil.reportRoom(roomId);
    }

    /**
     * The errmsg from the enter-room reply is passed in as the popup's parameter.
     */
    final void showLotteryPopup(String parameter) {
        if (lotteryPopup == null) {
            lotteryPopup = new LotteryPopup(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this, parameter);
            lotteryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lotteryPopup = null;
                }
            });
        }
        lotteryPopup.show();
    }

    /**
     * BannerController receives this activity both as its context and as its bamboo-task listener.
     */
    private void initBannerManager() {
        bannerManager = new BannerController(this, this);
    }

    /**
     * As with the input popup, paying from here triggers requestPrivateRoomPay, and the keyboard
     * is kept from resizing the layout.
     */
    final void showSendGiftPopup(String parameter) {
        if (sendGiftPopup == null) {
            sendGiftPopup = new SendGiftPopup(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this, parameter,
                    new SendGiftPopup.OnPayListener() {
                        @Override
                        public void onPay() {
                            requestPrivateRoomPay();
                        }
                    });
            sendGiftPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    sendGiftPopup = null;
                }
            });
        }
        sendGiftPopup.show();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * One receiver handles connectivity changes and the app's login and logout broadcasts. It is
     * unregistered in onDestroy.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    // The NetworkInfo comes from the broadcast's networkInfo extra. A broadcast
                    // without it is ignored.
                    NetworkInfo info = intent.getParcelableExtra("networkInfo");
                    if (info != null) {
                        onNetworkChanged(info);
                    }
                } else if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action)
                        || "com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                    refreshAll();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Shows the errmsg text of the enter-room reply in a popup.
     */
    final void showResultPopup(String result) {
        if (resultPopup == null) {
            resultPopup = new ResultPopup(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this, result);
            resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resultPopup = null;
                }
            });
        }
        resultPopup.show();
    }

    /**
     * Rebuilds startupInfo and roomState from the intent extras and re-binds the tab view. It
     * always returns true.
     */
    private boolean loadFromIntent() {
        Intent intent = getIntent();
        savedRoomId = intent.getStringExtra("idRoom");
        startupInfo = new LiveRoomStartupInfo(savedRoomId, intent.getStringExtra("urlRoom"),
                intent.getStringExtra("urlImage"), intent.getStringExtra("addrStream"));
        roomState = new EnterRoomState(startupInfo.idRoom);
        tabView.init(this, this);
        return true;
    }

    /**
     * Blanks every extra that loadFromIntent and isHelloGirlsMode read, so a room switch starts
     * from a clean intent.
     */
    private void clearIntentExtras() {
        Intent intent = getIntent();
        intent.putExtra("idRoom", "");
        intent.putExtra("urlRoom", "");
        intent.putExtra("urlImage", "");
        intent.putExtra("addrStream", "");
        intent.putExtra("helloGirls", false);
    }

    /**
     * Read from the intent on each call, so it changes as soon as clearIntentExtras runs.
     */
    private boolean isHelloGirlsMode() {
        return getIntent().getBooleanExtra("helloGirls", false);
    }

    /**
     * Hello-girls rooms open in full screen with two tabs and fetch their list, banner message,
     * vote config and lottery timing. Other rooms only reset the chat gift mode.
     */
    private void setupHelloGirlsMode() {
        if (isHelloGirlsMode()) {
            // fullScreenMode is forced to false first, so the toggle always takes the
            // enter-full-screen branch.
            fullScreenMode = false;
            toggleFullScreen();
            chatView.setGiftHelloGirlModel(true);
            showTwoTabs();
            requestHelloGirlsList();
            requestHelloGirlsMessage();
            requestHelloGirlsVoteConfig();
            requestServerTime(getHelloGirlsServerTimeKey);
        } else {
            chatView.setGiftHelloGirlModel(false);
        }
    }

    /**
     * The listeners drive playState: an error sets 4 and shows the network error, the first
     * rendered frame sets 1 and hides the panels, and completion asks the server whether the room
     * is still live.
     */
    private boolean initPlayer() {
        bufferingIndicator = findViewById(R.id.id_ll_loading);
        videoView.setMediaBufferingIndicator(bufferingIndicator);
        videoView.requestFocus();
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                playState = 4;
                showNetworkError();
                return true;
            }
        });
        // End of stream leads to a room-state refresh, whose reply either shows the offline panel
        // or calls retryPlay.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                requestRefreshRoomState();
            }
        });
        // Returns false so the player keeps its default handling of the info event.
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    playState = 1;
                    hideAllPanels();
                }
                return false;
            }
        });
        playCurrentStream();
        return true;
    }

    /**
     * Falls back to 255, full brightness, when the setting cannot be read.
     */
    private int getScreenBrightness() {
        int result = 255;
        try {
            result = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a new adapter with chat and rank only, and resets both the pager and the tab strip to
     * the first page.
     */
    private void showTwoTabs() {
        final List<View> chatListViews = new ArrayList<>();
        chatListViews.add(chatView);
        chatListViews.add(rankView);
        viewPager.setAdapter(new LiveRoomChartAdapter(chatListViews));
        viewPager.setCurrentItem(0);
        setCurrentTab(0);
        tabView.setThreeTabVisible(View.GONE);
    }

    /**
     * Used after the vote config arrives and after a room switch. The third page is the vote page
     * in hello-girls mode and the anchor info page otherwise.
     */
    private void showThreeTabs() {
        final List<View> chatListViews = new ArrayList<>();
        chatListViews.add(chatView);
        chatListViews.add(rankView);
        chatListViews.add(isHelloGirlsMode() ? voteView : infoView);
        viewPager.setAdapter(new LiveRoomChartAdapter(chatListViews));
        viewPager.setCurrentItem(0);
        setCurrentTab(0);
        tabView.setThreeTabVisible(View.VISIBLE);
    }

    /**
     * Showing the controls also leaves immersive mode, so the system bars appear together with the
     * controls.
     */
    private void showFullScreenControl() {
        showFullControlLayout();
        setImmersiveMode(false);
        fullControlLayout.onShowFullControl();
    }

    private void showFullControlLayout() {
        fullControlLayout.setVisibility(View.VISIBLE);
        statusBarMask.setVisibility(View.VISIBLE);
    }

    /**
     * Also closes the gift and input panels, so they are not left open when the controls return.
     */
    private void hideFullScreenControl() {
        fullControlLayout.setVisibility(View.GONE);
        statusBarMask.setVisibility(View.GONE);
        fullControlLayout.hideGiftPanel();
        fullControlLayout.hideInputPanel();
    }

    /**
     * Switches between the portrait layout (chat visible, player at the fixed room height) and
     * landscape full screen (player fills the window, danmaku and full-screen controls on).
     */
    private void toggleFullScreen() {
        if (fullScreenMode) {
            // back to portrait
            chatView.setVisibility(View.VISIBLE);
            StatisticsUtil.onEvent(null, StatEvent.BACK);
            fullScreenMode = false;
            danmakuView.hide();
            hideFullScreenControl();
            sideBar.setVisibility(View.VISIBLE);
            // Returns the player to the fixed room height from resources.
            ViewGroup.LayoutParams lp = playerLayout.getLayoutParams();
            lp.height = (int) getResources().getDimension(R.dimen.single_room_height);
            playerLayout.setLayoutParams(lp);
            setImmersiveMode(false);
            // Restores the window flags first and the saved system UI visibility after them,
            // undoing both layers of full-screen changes.
            restoreWindowFlags();
            getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            danmakuView.setPosition(0);
            hideHelloGirlsMessage();
            // Orientation is changed last, after the layout has been rebuilt for portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            chatView.setVisibility(View.GONE);
            StatisticsUtil.onEvent(null, StatEvent.FULL_SCREEN);
            fullScreenMode = true;
            // Danmaku is shown only when the user's switch is on.
            if (PushSwitch.isDanmakuOpen()) {
                danmakuView.show();
            }
            setControlBarVisible(false);
            fullControlLayout.startAutoHide();
            sideBar.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = playerLayout.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerLayout.setLayoutParams(lp);
            fullControlLayout.hideSubPanels();
            // The flags are snapshotted before showFullScreenControl runs setImmersiveMode, so the
            // exit path can restore the pre-full-screen flags.
            enableFullScreenFlag();
            showFullScreenControl();
            danmakuView.setPosition(PushSwitch.getDanmakuPos());
            // Shows the hello-girls banner again only if it has content.
            showHelloGirlsMessage();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Both layouts' popups are closed on every switch, because their anchors move.
        chatView.hidePopups();
        if (fullControlLayout != null) {
            fullControlLayout.dismissPopups();
        }
        playerContainer.requestLayout();
        // Full screen drops the chat's gift animation. Portrait clears the broadcast and special
        // danmaku views, which are shown only in full screen.
        if (fullScreenMode) {
            chatView.clearGiftAnimation();
        } else {
            if (giftBroadcastView != null) {
                giftBroadcastView.clear();
            }
            if (specialDanmuView != null) {
                specialDanmuView.clear();
            }
        }
        hideHelloGirlsGift();
        if (fullScreenMode) {
            StatisticsUtil.onEvent(null, StatEvent.FULL_SCREEN_SHOWN);
        } else {
            StatisticsUtil.onEvent(null, StatEvent.HALF_SCREEN_SHOWN);
        }
        // Corner margins depend on fullScreenMode, so the badge is placed again after the switch.
        updateCornerImage();
    }

    /**
     * The reply is handled by the cancel-follow branch of onResponse.
     */
    @Override
    public void CancelFollow() {
        requestManager.cancelFollow(roomState.mRoomId, cancelFollowRoomKey);
    }

    @Override
    public void SetFollow() {
        requestManager.setFollow(roomState.mRoomId, setFollowRoomKey);
    }

    /**
     * Inflates the broadcast view on first use, taking visibility from the gift-show preference
     * and the host name from roomState if one exists. The two methods below share this lazy setup.
     */
    public void addBroadcastAdGift(String fromUserName, String giftName, String giftCount, String type, String imageUrl) {
        if (giftBroadcastView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.id_gift_broadcast_view_stub);
            giftBroadcastView = (GiftBroadcastView) viewStub.inflate();
            giftBroadcastView.setVisibility(isGiftShowVisible() ? View.VISIBLE : View.GONE);
            if (roomState != null) {
                giftBroadcastView.setRoomUserName(roomState.mInfoExtend.hostInfo.userName);
            }
        }
        giftBroadcastView.addAdGift(fromUserName, giftName, giftCount, type, imageUrl);
    }

    public void addBroadcastNotifyGift(String user, String content) {
        if (giftBroadcastView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.id_gift_broadcast_view_stub);
            giftBroadcastView = (GiftBroadcastView) viewStub.inflate();
            giftBroadcastView.setVisibility(isGiftShowVisible() ? View.VISIBLE : View.GONE);
            if (roomState != null) {
                giftBroadcastView.setRoomUserName(roomState.mInfoExtend.hostInfo.userName);
            }
        }
        giftBroadcastView.addNotifyGift(user, content);
    }

    public void addFtqGift(String user, String giftName, String giftCount) {
        if (giftBroadcastView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.id_gift_broadcast_view_stub);
            giftBroadcastView = (GiftBroadcastView) viewStub.inflate();
            giftBroadcastView.setVisibility(isGiftShowVisible() ? View.VISIBLE : View.GONE);
            if (roomState != null) {
                giftBroadcastView.setRoomUserName(roomState.mInfoExtend.hostInfo.userName);
            }
        }
        giftBroadcastView.addFtqGift(user, giftName, giftCount);
    }

    /**
     * Special-colour danmaku appear only in full screen with the overlay showing. Otherwise the
     * text is dropped.
     */
    public void addSpecialDanmu(String text) {
        if (fullScreenMode && danmakuView.isShowing()) {
            if (specialDanmuView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.id_special_danmu_view_stub);
                specialDanmuView = (SpecialDanmuView) viewStub.inflate();
            }
            specialDanmuView.addDanmu(text);
        }
    }

    @Override
    public void faceHided() {
        viewPager.setNoScroll(false);
    }

    /**
     * While the emoticon or gift panel is open, paging is disabled so swipes inside the panel do
     * not change tabs.
     */
    @Override
    public void faceShowed() {
        viewPager.setNoScroll(true);
    }

    @Override
    public void giftHided() {
        viewPager.setNoScroll(false);
    }

    @Override
    public void giftShowed() {
        viewPager.setNoScroll(true);
    }

    public void hideHelloGirlsMessage() {
        if (helloGirlsMessageView != null) {
            helloGirlsMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * handleMessage is empty, so this handler is used only for post and postDelayed.
     */
    protected void initHandler() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
    }

    /**
     * Creates the chat, rank and third tab pages.
     */
    protected void initChatViews() {
        // Chat and rank pages are reused if they already exist. The third page is always built
        // anew, because it depends on the current mode. roomState must already be set.
        if (chatView == null) {
            chatView = new LiveRoomChatLayout(this, roomState, this, this);
            chatView.setGiftCallback(this);
            chatView.setFaceCallback(this);
        }
        if (rankView == null) {
            rankView = new HelloGirlsRankLayout(this, roomState, "1810");
        }
        // Only one of voteView and infoView is created per call. The other keeps its previous
        // value, possibly null, and code that uses them checks for null.
        boolean hello = isHelloGirlsMode();
        if (hello) {
            voteView = new HelloGirlsVoteLayout(this);
        } else {
            infoView = new AnchorInfoLayout(this, roomState, this, this, this);
        }
        final List<View> chatListViews = new ArrayList<>();
        chatListViews.add(chatView);
        chatListViews.add(rankView);
        chatListViews.add(hello ? voteView : infoView);
        viewPager.setAdapter(new LiveRoomChartAdapter(chatListViews));
        // Keeps the tab strip in step with swipes between pages.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
        viewPager.setCurrentItem(0);
        setCurrentTab(0);
    }

    /**
     * Only request code 768 refreshes the wallet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 272 && requestCode == 768) {
            refreshUserWallet();
        }
    }

    /**
     * Checked in order: an open settings popup closes first, then a locked screen only shows the
     * controls with a toast, then full screen returns to portrait, and only after that does the
     * activity close.
     */
    @Override
    public void onBackPressed() {
        if (settingsPopup != null) {
            dismissSettingsPopup();
        } else if (fullControlLayout.isScreenLocked()) {
            showFullScreenControl();
            ToastUtil.show(null, "请解除锁屏设置");
        } else if (fullScreenMode) {
            toggleFullScreen();
        } else {
            // When this is the only activity in the top task, the main activity is started before
            // finishing, so the user lands on the home screen rather than leaving the app.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
            if (taskList != null && taskList.size() > 0 && taskList.get(0).numActivities == 1) {
                // this is the only activity left, go back to the home page
                Intent goMainActivity = new Intent(this, MainFragmentActivity.class);
                startActivity(goMainActivity);
            }
            super.onBackPressed();
        }
    }

    /**
     * Not logged in or no task left gives a toast. An available task either retries the
     * done-report or opens the captcha dialog. A running task reports the minutes left.
     */
    @Override
    public void onBtnBammbooTask() {
        if (!MyApplication.getInstance().getAccountService().isLogin()) {
            ToastUtil.showResource(this, 2131034309);
        } else if (taskState == TASK_STATE.TASK_OVER) {
            ToastUtil.show(this, getString(R.string.str_bamboo_task_over));
        } else if (fullControlLayout.getBambooAvailable()) {
            // After a failed done-report (PRE_TASKDONE_VERIFY), or one still waiting
            // (PRE_TASKDONE), the button sends the report again instead of opening the dialog.
            if (taskState == TASK_STATE.PRE_TASKDONE || taskState == TASK_STATE.PRE_TASKDONE_VERIFY) {
                requestManager.bambooTaskDone(bamboosTaskDoneKey, taskInfo.taskId);
            } else {
                showBambooTaskDialog();
            }
        } else if (taskStartTime > 0L && taskDelayMinutes > 0) {
            long minutes = (System.currentTimeMillis() - taskStartTime) / 60000L;
            // The minutes left are clamped to between 1 and the delay. Example: delay 10 with 3
            // elapsed shows 7, and 12 elapsed shows 1 instead of −2.
            long left = Math.min(Math.max(taskDelayMinutes - minutes, 1L), taskDelayMinutes);
            ToastUtil.show(this, String.format(getString(R.string.str_bamboo_task_left), String.valueOf(left)));
        }
    }

    /**
     * Ignored while the room is being reformed.
     */
    @Override
    public void onBtnPlay() {
        if (!roomReforming) {
            restartPlayback();
        }
    }

    /**
     * Re-enters the room instead of only replaying, so the server can return a new stream. Without
     * a network it goes to state 4 with the error panel.
     */
    @Override
    public void onBtnRefresh() {
        if (!roomReforming) {
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                fullControlLayout.showLoading();
                // The buffering indicator is hidden first, because showLoading skips its panel
                // while that indicator is visible.
                bufferingIndicator.setVisibility(View.GONE);
                playState = 0;
                showLoading();
                requestEnterRoom();
            } else {
                playState = 4;
                showNetworkError();
            }
        }
    }

    /**
     * State 3 makes onNetworkChanged ignore reconnects and makes the play button visible.
     */
    @Override
    public void onBtnStop() {
        stopPlayer();
        playState = 3;
    }

    @Override
    public void onChangeDanmakuViewVisible(boolean visible) {
        setDanmakuVisible(visible);
    }

    @Override
    public void onChangeRoomInfo(RoomBaseInfo info) {
        roomState.mInfoExtend.baseInfo = info;
        updateViewerCount();
        if (fullControlLayout != null) {
            fullControlLayout.refreshRoomInfo();
        }
    }

    /**
     * Sends the captcha result with the task's reward token. The reward branch of onResponse
     * handles the reply.
     */
    @Override
    public void onCheckCaptchaResult(String ticket, String randstr) {
        requestManager.bambooTaskReward(bamboosTaskRewardKey, taskInfo.rewardToken, ticket, randstr);
    }

    public void onClickBack(View view) {
        StatisticsUtil.onEvent(null, StatEvent.BACK);
        onBackPressed();
    }

    @Override
    public void onClickChat() {
        resetChatPanel();
        viewPager.setCurrentItem(0);
    }

    /**
     * In full screen a tap first closes sub-panels, then the hello-girls gift panel, and only then
     * toggles the controls. In portrait it closes chat input and toggles the control bar.
     */
    @Override
    public void onClickDanmakuView() {
        if (fullScreenMode) {
            if (fullControlLayout.isSubPanelShowing()) {
                fullControlLayout.hideSubPanels();
            } else if (!hideHelloGirlsGift()) {
                // Hiding the controls also goes immersive, while showing them restarts their
                // auto-hide.
                int fullVisibility = fullControlLayout.getVisibility();
                if (fullVisibility == View.GONE) {
                    showFullScreenControl();
                    fullControlLayout.startAutoHide();
                } else if (fullVisibility == View.VISIBLE) {
                    hideFullScreenControl();
                    setImmersiveMode(true);
                }
                KeyboardUtil.hideSoftInput(this);
                fullControlLayout.setInputState(false);
            }
        } else {
            // In portrait a tap on the video closes chat input before toggling the control bar.
            chatView.closeInput();
            updateControlVisibility();
        }
    }

    public void onClickFullscreen(View view) {
        if (fullControlLayout.isScreenLocked()) {
            return;
        }
        toggleFullScreen();
    }

    @Override
    public void onClickGiftRank() {
        resetChatPanel();
        viewPager.setCurrentItem(1);
    }

    /**
     * Returns true in hello-girls mode even when it only shows a toast, so the caller treats the
     * click as handled. In other modes it returns false.
     */
    @Override
    public boolean onClickHelloGirlsGift() {
        boolean requestShowGift = false;
        if (isHelloGirlsMode()) {
            if (!MyApplication.getInstance().getAccountService().isLogin()) {
                ToastUtil.showTextResource(2131034309);
            } else {
                initHelloGirlsGiftView();
                if (helloGirlsGiftView.getVisibility() == View.VISIBLE) {
                    hideHelloGirlsGift();
                } else if (helloGirlsList != null && helloGirlsList.list.size() > 0) {
                    onHideFullScreenControl();
                    showHelloGirlsGift();
                } else {
                    ToastUtil.showText(getString(R.string.str_no_hello_girl_to_select));
                }
            }
            // In hello-girls mode the click counts as handled whatever happened above.
            requestShowGift = true;
        }
        return requestShowGift;
    }

    public void onClickPlay(View view) {
        setControlBarVisible(false);
        restartPlayback();
    }

    @Override
    public void onClickPresenter() {
        resetChatPanel();
        viewPager.setCurrentItem(2);
    }

    /**
     * Sharing needs both the room name and the id from the enter reply. Before entry, a
     * network-error toast is shown instead.
     */
    public void onClickShare(View view) {
        final String roomName = roomState.mInfoExtend.baseInfo.name;
        final String roomId = roomState.mInfoExtend.baseInfo.id;
        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(roomId)) {
            ShareDialog shareDialog = new ShareDialog(this, R.style.CommonDialog);
            shareDialog.setRoomInfo(roomState.mInfoExtend);
            shareDialog.setShareUrl(UrlConst.getRoomShareUrl(roomId));
            Window dialogWindow = shareDialog.getWindow();
            // The dialog is sized to the whole visible frame and opens without animation.
            dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogWindow.getAttributes());
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            lp.width = rect.width();
            lp.height = rect.height();
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(0);
            shareDialog.show();
        } else {
            ToastUtil.showTextResource(R.string.network_error);
        }
    }

    /**
     * Re-lays the recommend cards 600 ms later, after the new orientation's layout has settled. It
     * uses a fresh Handler, so onDestroy does not cancel this post.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (videoView != null) {
            videoView.setVideoLayout(1);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutRecommendItems();
            }
        }, 600L);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player libraries are loaded before setContentView inflates the VideoView.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        setContentView(R.layout.activity_single_live_room_layout);
        // The room-id provider reads startupInfo on each call and falls back to an empty string,
        // because startupInfo is set later in onCreate and can be replaced on a room switch.
        StatisticsUtil.init(String.valueOf(AppCore.getInstance().getAccountManager().getUserInfo().rid),
                new StatisticsUtil.RoomIdProvider() {
                    @Override
                    public String getRoomId() {
                        return startupInfo != null ? startupInfo.idRoom : "";
                    }
                });
        playerContainer = findViewById(R.id.id_live_room_player_container);
        videoView = (VideoView) findViewById(R.id.live_room_video_view);
        videoView.setActualVideoHeight((int) getResources().getDimension(R.dimen.single_room_height));
        videoView.setVideoHardEncode(PushSwitch.isHardEncode());
        cornerImage = (ImageView) findViewById(R.id.id_live_room_corner);
        statusContainer = (LinearLayout) findViewById(R.id.id_player_status_container);
        errorContainer = (LinearLayout) findViewById(R.id.id_player_error_layout);
        controlBar = (RelativeLayout) findViewById(R.id.id_player_control_bar);
        fullControlLayout = (LiveRoomFullControlLayout) findViewById(R.id.relataive_full_control);
        sideBar = (LinearLayout) findViewById(R.id.id_sidebar_layout);
        playerLayout = (RelativeLayout) findViewById(R.id.id_live_room_playlayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.id_chat_viewpager);
        toolbar2 = (LinearLayout) findViewById(R.id.id_player_toolbar2);
        tabView = (LiveRoomTabView) findViewById(R.id.id_chat_tab);
        tabView.setClickListener(this);
        // The Wi-Fi lock is held for the activity's life and released in onDestroy.
        wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock("WifiLock_For_LiveRoom");
        wifiLock.acquire();
        initBannerManager();
        initHandler();
        // A fresh start reads the intent, while re-creation uses the saved room id. Either way
        // startupInfo and roomState exist before initPlayer and initChatViews read them.
        if (savedInstanceState == null) {
            loadFromIntent();
        } else {
            initFromBundle(savedInstanceState);
        }
        // initPlayer plays the stored address, which is empty after re-creation. The enter-room
        // reply below supplies the stream.
        initPlayer();
        initChatViews();
        initDanmakuView();
        initPlayerToolbar();
        initStatusBarMask();
        fullControlLayout.setControlListener(this);
        // The enter request goes out before checkNetworkAndPlay, so the loading state set there
        // covers the wait for the reply.
        requestEnterRoom();
        checkNetworkAndPlay();
        registerNetworkReceiver();
        registerEventBus();
        requestFollowInfo();
        requestRoomRemind();
        refreshUserWallet();
        requestGetDanmuColor();
        ScreenStateNotifier.onExitFullScreen(this);
        // Runs after the views exist, because hello-girls mode toggles into full screen
        // immediately.
        setupHelloGirlsMode();
        // The stage is set after setupHelloGirlsMode. The rank view receives this config in
        // applyRoomInfo.
        helloGirlsConfig.config.stage = "1810";
    }

    /**
     * Tears down in order: popups, receivers and overlay first, then the Wi-Fi lock, timer,
     * pending requests and handler callbacks, so no late callback touches released views.
     */
    @Override
    protected void onDestroy() {
        dismissSettingsPopup();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        unregisterEventBus();
        bannerManager.stop();
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        playState = -1;
        wifiLock.release();
        chatView.hidePopups();
        if (fullControlLayout != null) {
            fullControlLayout.dismissPopups();
        }
        // Cancelling the timer stops any pending bamboo done-report.
        taskTimer.cancel();
        if (requestManager != null) {
            requestManager.cancelAll();
            requestManager = null;
        }
        // Removes every pending runnable, including the retry watcher and auto-hide. The null
        // handler also stops the watcher from reposting.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        releaseStatistics();
        i_2.a(MyApplication.getInstance()).i();
        EmoticonHelper.clearCache();
        // The chat layout is released last, after the other views have stopped feeding it.
        chatView.release();
        chatView.clearGiftAnimation();
        super.onDestroy();
    }

    /**
     * Messages for the current room are dispatched by their type string. Gift broadcasts of types
     * 311, 666, 312 and 640 may come from any room and are filtered further on.
     */
    @Override
    public void onDispatchReceiveChatInfo(ChatMessageInfo cmi) {
        // Set only by the list-merge branch, to decide whether the full-screen update hint is
        // shown.
        boolean updateflag = false;
        // Any type not handled below is ignored silently, and so is a message for another room
        // that is not one of the broadcast types.
        if (cmi.roomId.equalsIgnoreCase(roomState.mRoomId)) {
            // Type 1 is a chat line. Other users' lines go to chat and danmaku, while the user's
            // own lines only go to danmaku, in the chosen colour.
            if (cmi.type.equalsIgnoreCase("1")) {
                // normal chat message
                if (!cmi.fromUserId.equalsIgnoreCase(cmi.selfUserId)) {
                    if (TextUtils.isEmpty(cmi.color)) {
                        chatView.addChatMessage(cmi.nickName, cmi.content, cmi.receiverType, cmi.badge, cmi.fromUserId, "");
                        showDanmuText(cmi.content, 0);
                    } else {
                        // Colours may arrive without a leading #, which Color.parseColor requires.
                        if (!cmi.color.startsWith("#")) {
                            cmi.color = "#" + cmi.color;
                        }
                        // An unparseable colour throws from parseColor. The exception is swallowed
                        // and only the danmaku for that message is lost.
                        try {
                            chatView.addChatMessage(cmi.nickName, cmi.content, cmi.receiverType, cmi.badge, cmi.fromUserId, cmi.color);
                            if (DanmuColorUtil.isSpecialColor(cmi.color)) {
                                addSpecialDanmu(cmi.content);
                            } else {
                                showDanmuText(cmi.content, Color.parseColor(cmi.color));
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // message sent by the current user
                    String color = chatView.getSendTextColor();
                    // With no chosen send colour, the user's own danmaku uses #ffba00.
                    if (TextUtils.isEmpty(color)) {
                        showDanmuText(cmi.content, Color.parseColor("#ffba00"));
                    } else if (DanmuColorUtil.isSpecialColor(cmi.color)) {
                        addSpecialDanmu(cmi.content);
                    } else {
                        showDanmuText(cmi.content, Color.parseColor(color));
                    }
                }
            } else if (cmi.type.equalsIgnoreCase("206")) {
                // Type 206 adds a system line to the chat only.
                chatView.addSystemMessage(cmi.nickName, cmi.content, cmi.receiverType, cmi.fromUserId);
            } else if (cmi.type.equalsIgnoreCase("207")) {
                // Type 207 updates the room notice, and 208 updates the info page's start time.
                onNoticeChanged(cmi.content);
            } else if (cmi.type.equalsIgnoreCase("208")) {
                onStartTimeChanged(cmi.content);
            } else if (cmi.type.equalsIgnoreCase("10")) {
                // Type 10 stops the player without changing the displayed panel.
                handleOfflineEvent();
            } else if (cmi.type.equalsIgnoreCase("306")) {
                // the host received a gift
                chatView.addGiftMessage(cmi.nickName, cmi.giftInfo.name, cmi.giftInfo.count, cmi.giftInfo.unit, cmi.receiverType, cmi.fromUserId);
                // Only bamboo gifts, under either of the two names, also produce a system danmaku,
                // and only while the overlay is showing.
                if (danmakuView.isShowing() && (cmi.giftInfo.name.equalsIgnoreCase(getString(R.string.str_gift_bamboo_name))
                        || cmi.giftInfo.name.equalsIgnoreCase(getString(R.string.str_gift_bamboo_name_new)))) {
                    String gift = String.format(getString(R.string.str_gift_receive), cmi.giftInfo.name);
                    danmakuView.addSystemDanmaku(cmi.nickName + " " + gift + " X" + cmi.giftInfo.count);
                }
            } else if (cmi.type.equalsIgnoreCase("20")) {
                // Type 20 starts a room reform and type 21 ends it, restarting playback.
                showRoomReforming();
            } else if (cmi.type.equalsIgnoreCase("21")) {
                // Types 22 and 23 are ignored.
                onRoomReformFinished();
            } else if (!cmi.type.equalsIgnoreCase("22") && !cmi.type.equalsIgnoreCase("23")) {
                if (cmi.type.equalsIgnoreCase("601")) {
                    // Type 601 carries a banner message. A content of "remove" clears the banner
                    // instead.
                    showHelloGirlsSepcailMessage(cmi.nickName, cmi.content, cmi.receiverType, "", cmi.fromUserId);
                } else if (!cmi.type.equalsIgnoreCase("602") && !cmi.type.equalsIgnoreCase("612")) {
                    if (!cmi.type.equalsIgnoreCase("603") && !cmi.type.equalsIgnoreCase("613")) {
                        if (cmi.type.equalsIgnoreCase("613")) {
                            if (helloGirlsList != null) {
                                HelloGirlsVoteInfo info = (HelloGirlsVoteInfo) cmi.data;
                                if (info != null) {
                                    HelloGirlsListInfo listInfo = info.listInfo;
                                    updateflag = helloGirlsList.hasDifference(listInfo);
                                    helloGirlsList.merge(listInfo);
                                }
                            }
                            if (helloGirlsGiftView != null) {
                                helloGirlsGiftView.setHelloGirlsListInfo(helloGirlsList);
                            }
                            if (fullScreenMode && updateflag && !isHelloGirlsGiftShowing()) {
                                showFullScreenControl();
                                fullControlLayout.showHelloGirlsUpdate();
                            }
                        } else if (cmi.type.equalsIgnoreCase("606")) {
                            // Type 606 opens a list popup when the pushed list is non-empty.
                            HelloGirlsListInfo listInfo = (HelloGirlsListInfo) cmi.data;
                            if (listInfo != null && listInfo.list.size() > 0) {
                                new HelloGirlsListPopup(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                                        this, listInfo).show();
                            }
                        } else if (cmi.type.equals("1000")) {
                            // Type 1000 carries JSON content. Only messages with an eventid start
                            // a drop box, using the current time in seconds as its start time.
                            try {
                                JSONObject o = new JSONObject(cmi.content);
                                if (o != null && o.has("eventid")) {
                                    String eventid = o.getString("eventid");
                                    showLotteryDropBox(String.valueOf(System.currentTimeMillis() / 1000L), "19", "", eventid,
                                            LotteryType.LPL_LOTTERY);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // merge the updated hello girls list
                        boolean changed;
                        // Types 603 and 613 merge an update into the known list. The difference is
                        // computed before the merge, so it compares the old list with the new one.
                        if (helloGirlsList != null) {
                            HelloGirlsListInfo info = (HelloGirlsListInfo) cmi.data;
                            changed = helloGirlsList.hasDifference(info);
                            helloGirlsList.merge(info);
                        } else {
                            changed = false;
                        }
                        if (helloGirlsGiftView != null) {
                            helloGirlsGiftView.setHelloGirlsListInfo(helloGirlsList);
                        }
                        // A change is announced with the full-screen controls and an update hint,
                        // but only in full screen and only when the gift panel is closed, so the
                        // panel is not covered.
                        if (fullScreenMode && changed && !isHelloGirlsGiftShowing()) {
                            showFullScreenControl();
                            fullControlLayout.showHelloGirlsUpdate();
                        }
                    }
                } else {
                    // Types 602 and 612 replace the list outright. An empty list hides the gift
                    // panel, since there is no one to select.
                    helloGirlsList = (HelloGirlsListInfo) cmi.data;
                    if (helloGirlsGiftView != null) {
                        helloGirlsGiftView.setHelloGirlsListInfo(helloGirlsList);
                    }
                    // Checked after the gift view has been updated, so it shows the empty list
                    // before being hidden.
                    if (helloGirlsList != null && helloGirlsList.list.size() == 0) {
                        hideHelloGirlsGift();
                    }
                }
            }
        } else if (cmi.type.equalsIgnoreCase("311")) {
            // Type 311 is shown as a gift line only when the gift-show preference is on, display
            // is "1" and the broadcast is for this room.
            String display = cmi.broadcastInfo.display;
            String scope = cmi.broadcastInfo.global;
            boolean isCurrentRoom = cmi.broadcastInfo.roomId.equalsIgnoreCase(roomState.mRoomId);
            if (isGiftShowVisible() && "1".equals(display) && isCurrentRoom) {
                String giftUser = cmi.broadcastInfo.fromName;
                String giftName = cmi.broadcastInfo.giftName;
                if (fullScreenMode) {
                    addFtqGift(giftUser, giftName, cmi.broadcastInfo.giftCount);
                } else {
                    chatView.addFtqGiftMessage(giftUser, giftName, cmi.broadcastInfo.giftCount);
                }
            }
            // The drop box starts for this room's broadcast even when the gift-show preference
            // hides the line itself.
            if (isCurrentRoom) {
                showLotteryDropBox(cmi.broadcastInfo.beginTime, cmi.broadcastInfo.countdown, cmi.broadcastInfo.giftCount, "",
                        LotteryType.FTQ_LOTTERY);
            }
        } else if (cmi.type.equalsIgnoreCase("666")) {
            String display = cmi.broadcastInfo.display;
            String scope = cmi.broadcastInfo.global;
            boolean isCurrentRoom = cmi.broadcastInfo.roomId.equalsIgnoreCase(roomState.mRoomId);
            // Type 666 with scope "1" is shown for every room, while scope "0" is shown only for
            // the current room.
            if (isGiftShowVisible() && "1".equals(display) && ("1".equals(scope) || "0".equals(scope) && isCurrentRoom)) {
                String giftUser = cmi.broadcastInfo.fromName;
                String giftName = cmi.broadcastInfo.giftName;
                // A blank gift name is replaced with a fixed default name.
                if (TextUtils.isEmpty(giftName) || TextUtils.isEmpty(giftName.trim())) {
                    giftName = "“Hello！女神”";
                }
                if (fullScreenMode) {
                    addBroadcastAdGift(giftUser, giftName, cmi.broadcastInfo.giftCount, cmi.broadcastInfo.adType, cmi.broadcastInfo.text);
                } else {
                    chatView.addBroadcastGiftMessage(giftUser, giftName, cmi.broadcastInfo.giftCount, cmi.broadcastInfo.adType,
                            cmi.broadcastInfo.text);
                }
            }
            if (isCurrentRoom) {
                showLotteryDropBox(cmi.broadcastInfo.beginTime, cmi.broadcastInfo.countdown, cmi.broadcastInfo.giftCount, "",
                        LotteryType.FTQ_LOTTERY);
            }
        } else if (cmi.type.equalsIgnoreCase("312") || cmi.type.equalsIgnoreCase("640")) {
            // Types 312 and 640 are shown whatever the room, as long as gift show is on. Only this
            // room's broadcasts start a drop box.
            if (isGiftShowVisible()) {
                String user = cmi.broadcastInfo.title;
                String content = cmi.broadcastInfo.text;
                if (fullScreenMode) {
                    addBroadcastNotifyGift(user, content);
                } else {
                    chatView.addNotifyGiftMessage(user, content);
                }
            }
            if (cmi.broadcastInfo.roomId.equalsIgnoreCase(roomState.mRoomId)) {
                showLotteryDropBox(cmi.broadcastInfo.beginTime, cmi.broadcastInfo.countdown, cmi.broadcastInfo.giftCount, "",
                        LotteryType.GIRLS_GIFT_LOTTERY);
            }
        }
    }

    /**
     * Ignored while the screen is locked, and effective only once, see fullScreenDoubleTapped.
     */
    @Override
    public void onDoubleClickDanmakuView() {
        if (fullControlLayout.isScreenLocked()) {
            return;
        }
        if (!fullScreenDoubleTapped) {
            fullScreenDoubleTapped = true;
            toggleFullScreen();
        }
    }

    /**
     * Handles app-wide events: new bamboo or maobi balances are pushed to the layouts, and a
     * colour index starts a server update.
     */
    public void onEventMainThread(CommonEvent event) {
        String type = event.getType();
        if (type.equals("UPDATE_BAMBOO_NUM")) {
            fullControlLayout.updateBambooCount();
            chatView.refreshBambooCount();
        } else if (type.equals("UPDATE_MAOBI_NUM")) {
            fullControlLayout.updateMaobiCount();
            chatView.refreshMaobiCount();
            if (helloGirlsGiftView != null) {
                helloGirlsGiftView.refreshMaobi();
            }
        } else if (type.equals("DANMU_COLOR_INDEX")) {
            // A missing or non-numeric index parses to −1, which the check below rejects.
            int n = NumberFormatter.parseInt(event.getData(), -1);
            if (n >= 0) {
                requestSetDanmuColor(n);
            }
        }
    }

    /**
     * Switches to full screen and then opens the hello-girls gift panel there.
     */
    public void onEventMainThread(GiftEvent event) {
        if (event.getType().equals(GiftEvent.SHOW_HELLO_GIRLS_GIFT)) {
            toggleFullScreen();
            onClickHelloGirlsGift();
        }
    }

    /**
     * Returns null until the bamboo list reply has arrived.
     */
    @Override
    public List<String> onGetBambooList() {
        return bambooList != null ? bambooList.list : null;
    }

    @Override
    public int onGetCurrentScreenLight() {
        return getScreenBrightness();
    }

    @Override
    public int onGetDanmuColorIndex() {
        return danmuColorIndex;
    }

    @Override
    public List<PropInfo> onGetPropList() {
        return propList != null ? propList.props : null;
    }

    /**
     * Opens the pay screen only when logged in. Otherwise it shows a toast.
     */
    @Override
    public void onGotoPayFromFullScreen() {
        if (MyApplication.getInstance().getAccountService().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, PayActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.showTextResource(2131034309);
        }
    }

    /**
     * Toggles full screen (unless locked) and then selects the third page, where the vote page
     * sits in hello-girls mode.
     */
    @Override
    public void onGotoVote() {
        if (isHelloGirlsMode()) {
            onClickFullscreen(null);
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onHideFullScreenControl() {
        hideFullScreenControl();
        setImmersiveMode(true);
    }

    /**
     * Back is acted on at key-up, and only for a tracked, uncancelled press, so a long press or a
     * cancelled key does nothing. Other keys return false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
                this.onBackPressed();
                return true;
            }
        }
        return false;
    }

    /**
     * Only states 0 (loading) and 1 (playing) become state 2 (paused) and stop the player. A
     * user-stopped room (3) stays stopped, and onResume restarts only state 2.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playState == 0 || playState == 1) {
            playState = 2;
            stopPlayer();
        }
        // pausedBeforeStop and pauseCount are reset here and in onResume. Nothing else in this
        // class reads them.
        pausedBeforeStop = true;
        pauseCount = 0;
        isPaused = true;
    }

    @Override
    public void onRefreshMaobiAndBamboo() {
        refreshMaobi();
        refreshUserWallet();
    }

    @Override
    public void onRefreshMaobiAndBambooFull() {
        refreshMaobi();
        refreshUserWallet();
    }

    /**
     * Dispatches every HTTP reply by the key it was sent with (compared by reference). Every
     * branch returns false.
     */
    @Override
    public boolean onResponse(boolean success, String response, String originalKey) {
        if (enterRoomKey == originalKey) {
            // Cleared first so a failed or rejected reply leaves the room marked as not entered.
            roomEntered = false;
            if (success) {
                final ResultInfo r = new ResultInfo();
                RoomInfo ri = new RoomInfo();
                // Room info that does not parse leaves errno to pick a follow-up. Popups are
                // posted 100 ms later rather than opened inside the callback.
                if (HttpRequester.parseRoomInfo(response, r, ri)) {
                    applyRoomInfo(success, r, ri);
                    roomEntered = true;
                    dismissAllPopups();
                } else if (r.errno == 200) {
                    // Each errno either opens a popup with the server's errmsg, sets error text on
                    // a popup already open, or shows a toast. Any other code falls through to the
                    // enter-failed panel.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTaskPopup();
                        }
                    }, 100L);
                } else if (r.errno == 4001) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInputPopup();
                        }
                    }, 100L);
                } else if (r.errno == 4002) {
                    // Errno 4002 and 4006 only mark the open input or gift popup as wrong. When no
                    // popup is open nothing is shown.
                    if (inputPopup != null) {
                        inputPopup.setErrorText(r.errmsg);
                    }
                } else if (r.errno == 4003) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLotteryPopup(r.errmsg);
                        }
                    }, 100L);
                } else if (r.errno == 4004) {
                    ToastUtil.showText(getString(R.string.str_card_not_enough));
                } else if (r.errno == 4005) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSendGiftPopup(r.errmsg);
                        }
                    }, 100L);
                } else if (r.errno == 4006) {
                    if (sendGiftPopup != null) {
                        sendGiftPopup.setErrorText(r.errmsg);
                    }
                } else if (r.errno == 4007) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showResultPopup(r.errmsg);
                        }
                    }, 100L);
                } else {
                    showEnterFailed();
                }
            } else {
                // After a failed request, a toast is added only when the user was typing into the
                // input popup.
                showEnterFailed();
                if (inputPopup != null) {
                    ToastUtil.showText(getString(R.string.network_error));
                }
            }
            // Cleared for every reply, so the next enter request can be sent.
            enterRoomPending = false;
        } else if (acquireBamboosTaskKey == originalKey) {
            if (success) {
                ResultInfo bi = new ResultInfo();
                // taskInfo is reset before parsing, so fields missing from this reply do not keep
                // the previous task's values.
                taskInfo.reset();
                HttpRequester.parseBambooTask(response, bi, taskInfo);
                if (bi.errno == 0) {
                    fullControlLayout.setBambooAvailable(false);
                }
                // A positive delay means a task exists. Status "2" reports it done at once,
                // otherwise the countdown starts. A zero or negative delay ends the task cycle.
                if (taskInfo.delayMinutes > 0) {
                    if (taskInfo.status.equalsIgnoreCase("2")) {
                        requestBambooTaskDone();
                    } else {
                        startBambooTaskTimer(taskInfo.delayMinutes);
                    }
                } else {
                    taskState = TASK_STATE.TASK_OVER;
                }
            }
        } else if (bamboosTaskDoneKey == originalKey) {
            if (success) {
                // A success after a retried report opens the captcha dialog straight away, because
                // the user pressed the button to get there.
                boolean retried = taskState == TASK_STATE.PRE_TASKDONE_VERIFY;
                taskState = TASK_STATE.STARTING_VERIFY;
                if (retried) {
                    showBambooTaskDialog();
                }
            } else {
                // After a failure the button press retries the report, see onBtnBammbooTask.
                taskState = TASK_STATE.PRE_TASKDONE_VERIFY;
                ToastUtil.showTextResource(R.string.network_error);
            }
        } else if (bamboosTaskRewardKey == originalKey) {
            if (success) {
                boolean requestTask = true;
                ResultInfo bi = new ResultInfo();
                String reward = HttpRequester.parseTaskReward(response, bi);
                // Errno 601 and a non-empty reward close the dialog, while errno 1001 and an empty
                // reward refresh the captcha and keep the dialog open.
                if (bi.errno == 601) {
                    ToastUtil.show(this, getString(R.string.str_bamboo_task_getbambooesalready));
                    if (taskDialog != null) {
                        taskDialog.dismiss();
                    }
                } else if (bi.errno == 1001) {
                    ToastUtil.show(this, getString(R.string.str_bamboo_task_wrong));
                    if (taskDialog != null) {
                        taskDialog.refreshCaptcha();
                        // requestTask stays true when no dialog is open, so the cycle moves on
                        // even though no captcha was retried.
                        requestTask = false;
                    }
                } else if (!TextUtils.isEmpty(reward)) {
                    refreshUserWallet();
                    ToastUtil.show(this, String.format(getString(R.string.str_bamboo_task_getbambooes), reward));
                    if (taskDialog != null) {
                        taskDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(this, getString(R.string.str_bamboo_task_reward_failed));
                    if (taskDialog != null) {
                        taskDialog.refreshCaptcha();
                        requestTask = false;
                    }
                }
                // Resetting to PRE_GETTASKLIST is what allows requestBambooTask to fetch the next
                // task.
                if (requestTask) {
                    taskState = TASK_STATE.PRE_GETTASKLIST;
                    fullControlLayout.setBambooAvailable(false);
                    requestBambooTask();
                }
            } else {
                ToastUtil.show(this, getString(R.string.network_error));
            }
        } else if (getFollowInfoKey == originalKey) {
            // The follow state is pushed to the info page, the tab strip and the full-screen
            // controls without animation.
            if (success) {
                ResultInfo followRr = new ResultInfo();
                boolean isFollowed = followRr.parseBoolean(response);
                if (infoView != null) {
                    infoView.setFollowed(isFollowed);
                }
                if (tabView != null) {
                    tabView.setFollowState(isFollowed, false);
                }
                fullControlLayout.setFollowState(isFollowed);
            }
        } else if (setFollowRoomKey == originalKey) {
            if (success) {
                ResultInfo followRr = new ResultInfo();
                if (followRr.parseBoolean(response)) {
                    // A successful follow adds one to the local fan count, and a cancel subtracts
                    // one, without refetching. Following also turns reminders on in the info page.
                    roomState.mInfoExtend.baseInfo.setFansCount(roomState.mInfoExtend.baseInfo.getFansCount() + 1);
                    a.a.a.c_2.a().d(new CommonEvent("FOLLOW_CHANGED", ""));
                    if (infoView != null) {
                        infoView.setFollowed(true);
                    }
                    if (tabView != null) {
                        tabView.setFollowState(true, true);
                    }
                    fullControlLayout.setFollowState(true);
                    if (infoView != null) {
                        infoView.setReminded(true);
                    }
                } else {
                    ToastUtil.showTextResource(R.string.network_error);
                }
            } else {
                ToastUtil.showTextResource(R.string.network_error);
            }
        } else if (cancelFollowRoomKey == originalKey) {
            if (success) {
                ResultInfo followRr = new ResultInfo();
                if (followRr.parseBoolean(response)) {
                    roomState.mInfoExtend.baseInfo.setFansCount(roomState.mInfoExtend.baseInfo.getFansCount() - 1);
                    a.a.a.c_2.a().d(new CommonEvent("FOLLOW_CHANGED", ""));
                    if (infoView != null) {
                        infoView.setFollowed(false);
                    }
                    if (tabView != null) {
                        tabView.setFollowState(false, true);
                    }
                    fullControlLayout.setFollowState(false);
                }
            } else {
                ToastUtil.showTextResource(R.string.network_error);
            }
        } else if (checkRoomRemindKey == originalKey) {
            // The info page shows the reminder state from the server.
            if (success) {
                ResultInfo followRr = new ResultInfo();
                boolean isReminded = followRr.parseBoolean(response);
                if (infoView != null) {
                    infoView.setReminded(isReminded);
                }
            }
        } else if (setRoomRemindKey == originalKey) {
            if (success) {
                ResultInfo followRr = new ResultInfo();
                // Needs both a true result and errno 0. Any other outcome turns the reminder off
                // again in the UI.
                if (followRr.parseBoolean(response) && followRr.errno == 0) {
                    if (infoView != null) {
                        infoView.setReminded(true);
                    }
                } else {
                    // Errno 3001 shows the server's message, or the maximum-reminders text when
                    // the message is empty, 20 dp above the default toast position.
                    if (followRr.errno == 3001) {
                        int offset = DensityUtil.dip2px(this, 20.0F);
                        if (!TextUtils.isEmpty(followRr.errmsg)) {
                            ToastUtil.showAt(this, followRr.errmsg, Toast.LENGTH_SHORT, offset);
                        } else {
                            ToastUtil.showAt(this, getResources().getString(R.string.remind_count_max), Toast.LENGTH_SHORT, offset);
                        }
                    }
                    if (infoView != null) {
                        infoView.setReminded(false);
                    }
                }
            } else {
                ToastUtil.showTextResource(R.string.network_error);
            }
        } else if (setRoomUnRemindKey == originalKey) {
            if (success) {
                ResultInfo followRr = new ResultInfo();
                if (followRr.parseBoolean(response) && infoView != null) {
                    infoView.setReminded(false);
                }
            } else {
                ToastUtil.showTextResource(R.string.network_error);
            }
        } else if (getPropListKey == originalKey) {
            // The list object is replaced before parsing, so a failed parse still leaves propList
            // non-null, and onGetPropList returns its props.
            if (success) {
                ResultInfo bi = new ResultInfo();
                propList = new PropListInfo();
                if (HttpRequester.parsePropList(response, bi, propList)) {
                    chatView.setPropList(propList);
                    fullControlLayout.onPropListUpdated();
                }
            }
        } else if (getBambooListKey == originalKey) {
            if (success) {
                ResultInfo bi = new ResultInfo();
                bambooList = new BambooListInfo();
                if (HttpRequester.parseBambooList(response, bi, bambooList)) {
                    chatView.setBambooList(bambooList);
                    fullControlLayout.onBambooListUpdated();
                }
            }
        } else if (sendPropKey == originalKey) {
            // Cleared first so another prop can be sent whatever the outcome.
            sendingProp = false;
            int offset = DensityUtil.dip2px(this, 20.0F);
            boolean result = false;
            if (success) {
                ResultInfo bi = new ResultInfo();
                SendPropResult pi = new SendPropResult();
                if (HttpRequester.parseSendProp(response, bi, pi)) {
                    try {
                        // Success needs a count above zero. A non-numeric count throws, is caught,
                        // and leaves result false.
                        int num = Integer.parseInt(pi.count);
                        if (num > 0) {
                            result = true;
                            refreshMaobi();
                            refreshUserWallet();
                        } else {
                            if (!TextUtils.isEmpty(bi.errmsg)) {
                                ToastUtil.showAt(this, bi.errmsg, Toast.LENGTH_SHORT, offset);
                            } else {
                                ToastUtil.showAt(this, getResources().getString(R.string.send_prop_failed), Toast.LENGTH_SHORT, offset);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Errno 2000 opens the settings popup instead of a toast.
                    if (bi.errno == 2000) {
                        showSettingsPopup();
                    } else {
                        if (!TextUtils.isEmpty(bi.errmsg)) {
                            ToastUtil.showAt(this, bi.errmsg, Toast.LENGTH_SHORT, offset);
                        } else {
                            ToastUtil.showAt(this, getResources().getString(R.string.send_prop_failed), Toast.LENGTH_SHORT, offset);
                        }
                    }
                }
            } else {
                ToastUtil.showAt(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT, offset);
            }
            // The result goes back to whichever surface sent the prop.
            if (!propFromFullScreen && chatView != null) {
                chatView.onSendPropResult(result);
            } else if (propFromFullScreen && fullControlLayout != null) {
                fullControlLayout.onSendPropResult(result);
            }
        } else if (sendBamboosKey == originalKey) {
            int offset = DensityUtil.dip2px(this, 20.0F);
            if (success) {
                ResultInfo bi = new ResultInfo();
                String num = HttpRequester.parseSendBamboos(response, bi);
                try {
                    // An empty or non-positive count means failure. A non-numeric count throws and
                    // is ignored with no toast.
                    if (TextUtils.isEmpty(num) || Integer.parseInt(num) <= 0) {
                        if (!TextUtils.isEmpty(bi.errmsg)) {
                            ToastUtil.showAt(this, bi.errmsg, Toast.LENGTH_SHORT, offset);
                        } else {
                            ToastUtil.showAt(this, getResources().getString(R.string.send_bamboo_failed), Toast.LENGTH_SHORT, offset);
                        }
                    } else {
                        refreshUserWallet();
                        ToastUtil.show(this, "成功送出" + num + "个竹子");
                    }
                } catch (Exception e) {
                }
            } else {
                ToastUtil.showAt(this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT, offset);
            }
        } else if (roomOffRecommendKey == originalKey) {
            // Fills the offline panel with up to 3 recommended rooms, each switching to its room
            // when tapped.
            if (success) {
                try {
                    SubLiveItemInfo.ResponseData responseData = JsonUtil.fromJson(response, SubLiveItemInfo.ResponseData.class);
                    if (responseData != null && responseData.errno == 0 && responseData.data != null) {
                        final ArrayList<SubLiveItemInfo> items = responseData.data.items;
                        // Old cards are removed first, so a repeated reply does not add
                        // duplicates.
                        recommendList.removeAllViews();
                        LayoutInflater inflater = getLayoutInflater();
                        if (items != null && items.size() > 0) {
                            for (int i = 0; i < items.size() && i < 3; i++) {
                                View recommendItem = inflater.inflate(R.layout.live_room_recommend_item, null);
                                View recommendItemLayout = recommendItem.findViewById(R.id.id_live_room_recommend_item);
                                // The index is copied into a final local, so each click listener
                                // opens its own room.
                                final int index = i;
                                recommendItemLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        playStreamAfterRoomChange(items.get(index).id);
                                    }
                                });
                                TextView title = (TextView) recommendItem.findViewById(R.id.id_recommend_item_title);
                                title.setText(items.get(i).name);
                                TextView name = (TextView) recommendItem.findViewById(R.id.id_recommend_item_person_name);
                                name.setText(items.get(i).userinfo.nickName);
                                TextView count = (TextView) recommendItem.findViewById(R.id.id_recommend_item_person_count);
                                count.setText(NumberFormatter.formatCount(items.get(i).person_num));
                                if (items.get(i).pictures.img != null && !items.get(i).pictures.img.equals("")) {
                                    ScaleImageView pictureView = (ScaleImageView) recommendItem.findViewById(R.id.id_item_img);
                                    pictureView.setScaleValue(0.5636F);
                                    i_2.b(MyApplication.getInstance())
                                            .a(items.get(i).pictures.img)
                                            .a(R.drawable.default_bannner_big_2_1)
                                            .b(R.drawable.default_bannner_big_2_1)
                                            .a(pictureView);
                                }
                                recommendList.addView(recommendItemLayout);
                            }
                            // Laid out immediately. The offline layout's listener handles later
                            // size changes.
                            layoutRecommendItems();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (refreshRoomStateKey == originalKey) {
            if (success) {
                ResultInfo bi = new ResultInfo();
                RoomInfo ri = new RoomInfo();
                if (HttpRequester.parseRoomInfo(response, bi, ri)) {
                    // An offline room stores the new video info and shows the offline panel. A
                    // live room, a parse failure or a failed request all lead to retryPlay.
                    if (ri.videoInfo.isOffline()) {
                        roomState.mInfoExtend.videoInfo = ri.videoInfo;
                        showOfflineView();
                    } else {
                        retryPlay();
                    }
                } else {
                    retryPlay();
                }
            } else {
                retryPlay();
            }
        } else if (roomReformKey == originalKey) {
            if (success) {
                ResultInfo bi = new ResultInfo();
                RoomReformInfo rp = new RoomReformInfo();
                // Only status "1" starts a reform. Any other reply leaves playback as it is.
                if (HttpRequester.parseRoomReform(response, bi, rp) && rp.status.equalsIgnoreCase("1")) {
                    showRoomReforming();
                }
            }
        } else if (helloGirlsListKey == originalKey) {
            // A successful parse replaces the whole list and pushes it to the gift view if that
            // exists.
            if (success) {
                ResultInfo bi = new ResultInfo();
                HelloGirlsListInfo gh = new HelloGirlsListInfo();
                if (HttpRequester.parseHelloGirlsList(response, bi, gh)) {
                    helloGirlsList = gh;
                    if (helloGirlsGiftView != null) {
                        helloGirlsGiftView.setHelloGirlsListInfo(helloGirlsList);
                    }
                }
            }
        } else if (getServerTimeKey == originalKey) {
            // The parsed server time is passed as the parameter of the lottery request that
            // follows.
            if (success) {
                requestRoomLottery(HttpRequester.parseServerTime(response, new ResultInfo()));
            }
        } else if (getHelloGirlsServerTimeKey == originalKey) {
            if (success) {
                requestHelloGirlsRoomLottery(HttpRequester.parseServerTime(response, new ResultInfo()));
            }
        } else if (getRoomLotteryKey == originalKey || getHelloGirlsRoomLotteryKey == originalKey) {
            // Both lottery replies share this parsing. The key only decides the drop box type.
            if (success) {
                try {
                    ResultInfo bi = new ResultInfo();
                    bi.parse(response);
                    if (bi.errno == 0) {
                        JSONObject o = new JSONObject(bi.data);
                        if (o != null) {
                            String starttime = null;
                            if (o.has("begintime")) {
                                starttime = o.getString("begintime");
                            }
                            String countdown = null;
                            if (o.has("countdown")) {
                                countdown = o.getString("countdown");
                            }
                            // A missing begintime or countdown stays null and parses to 0, so no
                            // drop box is shown. Example: begintime present with countdown "0" is
                            // skipped.
                            if (NumberFormatter.parseInt(starttime, 0) > 0 && NumberFormatter.parseInt(countdown, 0) > 0) {
                                LotteryType type = getHelloGirlsRoomLotteryKey == originalKey ? LotteryType.GIRLS_GIFT_LOTTERY
                                        : LotteryType.FTQ_LOTTERY;
                                showLotteryDropBox(starttime, countdown, "", "", type);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (getHelloGirlsMessageKey == originalKey) {
            if (success) {
                ResultInfo r = new ResultInfo();
                r.parse(response);
                // The banner message is applied only if the screen is in full screen when the
                // reply arrives.
                if (r.errno == 0 && fullScreenMode) {
                    try {
                        JSONObject d = new JSONObject(r.data).getJSONObject("data");
                        String title = "";
                        String content = "";
                        String identity = "";
                        if (d.has("from")) {
                            JSONObject from = d.getJSONObject("from");
                            if (from != null) {
                                if (from.has("title")) {
                                    title = from.getString("title");
                                }
                                if (from.has("identity")) {
                                    identity = from.getString("identity");
                                }
                            }
                        }
                        if (d.has("content")) {
                            content = d.getString("content");
                        }
                        // Both title and content must be present. The identity level sets the chat
                        // badge through getUserAuthority.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                            showHelloGirlsSepcailMessage(title, content, getUserAuthority(identity), "", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (helloGirlsVoteConfigKey == originalKey) {
            if (success) {
                ResultInfo r = new ResultInfo();
                r.parse(response);
                if (r.errno == 0) {
                    try {
                        JSONObject d = new JSONObject(r.data);
                        String url = d.getString("url");
                        String title = d.getString("title");
                        // A complete config loads the vote page, renames the third tab in both
                        // layouts and rebuilds the pager with three pages.
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                            if (voteView != null) {
                                voteView.loadUrl(url);
                            }
                            tabView.setThreeTabText(title);
                            fullControlLayout.setVoteTab(true, title);
                            showThreeTabs();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (privateRoomPayKey == originalKey) {
            if (success) {
                ResultInfo r = new ResultInfo();
                r.parse(response);
                // After a successful payment the room is entered again. Errno 2000 opens settings,
                // and other errors with a message show it. An error without a message shows
                // nothing.
                if (r.errno == 0) {
                    // paid, enter the room again
                    requestEnterRoom();
                } else if (!TextUtils.isEmpty(r.errmsg)) {
                    if (r.errno == 2000) {
                        showSettingsPopup();
                    } else {
                        ToastUtil.showText(r.errmsg);
                    }
                }
            } else {
                ToastUtil.showTextResource(R.string.network_error);
            }
            // Cleared for every reply, success or failure, so the user can pay again.
            privateRoomPaying = false;
        } else if (getDanmuColorKey == originalKey) {
            if (success) {
                ResultInfo r = new ResultInfo();
                r.parse(response);
                if (r.errno == 0) {
                    try {
                        // The server's colour string is turned into an index and pushed to both
                        // the chat and the full-screen layouts.
                        danmuColorIndex = DanmuColorUtil.getColorIndex(new JSONObject(r.data).getString("chat_msg_color"));
                        chatView.setDanmuColorIndex(danmuColorIndex);
                        fullControlLayout.setDanmuColorIndex(danmuColorIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (setDanmuColorKey == originalKey && success) {
            if (success) {
                ResultInfo r = new ResultInfo();
                r.parse(response);
                if (r.errno == 0) {
                    try {
                        // A "true" reply triggers a new fetch, so the shown index always comes
                        // from the server.
                        if (r.data.equalsIgnoreCase("true")) {
                            requestGetDanmuColor();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (r.shouldShowError() && !TextUtils.isEmpty(r.errmsg)) {
                    ToastUtil.showText(r.errmsg);
                }
            } else {
                ToastUtil.showTextResource(R.string.network_error);
            }
        }
        // The reply is never marked as consumed.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a room paused from loading or playing restarts. A stopped room waits for the play
        // button.
        if (playState == 2) {
            restartPlayback();
        }
        bannerManager.resume();
        pausedBeforeStop = false;
        pauseCount = 0;
        isPaused = false;
    }

    /**
     * Saves only the room id, so a re-created activity re-enters the same room.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("idRoom", savedRoomId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSendBambooGift(String bambooId) {
        sendBambooGift(bambooId);
    }

    /**
     * Returns false when the chat layout has no sender, so the caller can keep the input.
     */
    @Override
    public boolean onSendMessage(String text) {
        if (chatView.messageSender != null) {
            chatView.messageSender.send(text);
            return true;
        }
        return false;
    }

    /**
     * Full-screen sends tag the result for the full-screen controls. sendPropGift below tags it
     * for the chat layout.
     */
    public boolean onSendPropGift(String idProp) {
        return trySendProp(idProp, true);
    }

    @Override
    public boolean onSendPropGiftEx(PropInfo pe) {
        if (pe == null) {
            return false;
        }
        return trySendProp(pe.id, true);
    }

    @Override
    public void onSetDanmakuSpeed(int speed) {
        if (danmakuView != null) {
            danmakuView.setSpeed((long) speed);
        }
    }

    @Override
    public void onSetDanmuAlpha(int alpha) {
        if (danmakuView != null) {
            danmakuView.setAlpha(alpha);
        }
    }

    @Override
    public void onSetDanmuFontSize(int size) {
        if (danmakuView != null) {
            danmakuView.setFontSize(size);
        }
    }

    @Override
    public void onSetDanmuPos(int pos) {
        if (danmakuView != null) {
            danmakuView.setPosition(pos);
        }
    }

    /**
     * The follow statistic is logged only for follows, not for cancels.
     */
    @Override
    public void onSetFollowHost(boolean isFollow) {
        if (isFollow) {
            StatisticsUtil.onEvent(StatEvent.LIVE_ROOM, StatEvent.FOLLOW);
            SetFollow();
        } else {
            CancelFollow();
        }
    }

    @Override
    public void onSetScreenLight(int value) {
        setScreenBrightness(value);
    }

    /**
     * Reports the current stream and player stats each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        StatisticsUtil.reportStream(startupInfo.idRoom, startupInfo.addrStream, String.valueOf(videoView.getVideoBitrate()),
                videoView.getResolutionInline());
        super.onStart();
    }

    @Override
    protected void onStop() {
        StatisticsUtil.pause();
        super.onStop();
    }

    @Override
    public void onSwitchVideoStream() {
        if (!roomReforming) {
            applyVideoSourceAdjust();
        }
    }

    /**
     * A swipe on the left fifth of the video changes screen brightness, and one on the right fifth
     * changes music volume. A floating readout shows the percentage.
     */
    @Override
    public boolean onTouchDanmakuView(MotionEvent event) {
        boolean consumed = false;
        // While the screen is locked only ACTION_UP is processed, so a readout already open still
        // gets closed.
        if (!fullControlLayout.isScreenLocked() || event.getAction() == MotionEvent.ACTION_UP) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The starting volume and brightness are captured here, and every move is measured
            // from them.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchMoved = false;
                touchStartX = event.getX();
                touchStartY = event.getY();
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                initialBrightness = getScreenBrightness();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchMoved = true;
                // Up counts as consumed only when a readout was open, so a plain tap still reaches
                // the tap handlers.
                consumed = brightnessWindow != null;
                if (brightnessWindow != null) {
                    brightnessWindow.close();
                    brightnessWindow = null;
                }
                if (touchParent != null) {
                    // Lets the parent intercept touches again after a swipe has ended.
                    touchParent.requestDisallowInterceptTouchEvent(false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves shorter than 2 px vertically change nothing but are still consumed.
                if (Math.abs(event.getY() - touchStartY) >= 2.0F) {
                    int width = videoView.getWidth();
                    int height = videoView.getHeight();
                    // A swipe that starts in the middle three fifths changes nothing.
                    if (event.getX() < width / 5) {
                        // left edge adjusts the brightness
                        int delta = (int) ((event.getY() - touchStartY) / (height / 2.0F / 255.0F));
                        // A full swipe over half the height spans 255 steps. Example: height 1000
                        // and 100 px downward give a delta of 51, so brightness 200 becomes 149,
                        // shown as 58%.
                        int newBrightness = Math.max(Math.min(255, initialBrightness - delta), 0);
                        if (newBrightness != initialBrightness) {
                            setScreenBrightness(newBrightness);
                        }
                        // The percentage uses integer division: 149 × 100 / 255 = 58.
                        String text = newBrightness * 100 / 255 + "%";
                        if (brightnessWindow == null) {
                            brightnessWindow = new VideoInfoWindow(this, videoView, R.drawable.bright_light_bg, text);
                            brightnessWindow.Show();
                        } else {
                            brightnessWindow.updateText(text);
                        }
                    } else if (event.getX() > width * 4 / 5) {
                        // right edge adjusts the volume
                        int delta = (int) ((event.getY() - touchStartY) / (height / 2.0F / maxVolume));
                        // Example: a maximum of 15, height 1000 and 100 px upward give a delta of
                        // −3, so volume 5 becomes 8, shown as 8 × 100 / 15 = 53%.
                        int newVolume = Math.max(Math.min(maxVolume, initialVolume - delta), 0);
                        if (newVolume != initialVolume) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                        }
                        String text = newVolume * 100 / maxVolume + "%";
                        if (brightnessWindow == null) {
                            brightnessWindow = new VideoInfoWindow(this, videoView, R.drawable.volume_bg, text);
                            brightnessWindow.Show();
                        } else {
                            brightnessWindow.updateText(text);
                        }
                    }
                    // Once a readout is showing, the parent is kept from intercepting, so the
                    // swipe is not taken over by scrolling.
                    if (brightnessWindow != null && touchParent != null) {
                        touchParent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Every ACTION_MOVE that gets here is consumed, even when no readout opened.
                consumed = true;
            }
        }
        return consumed;
    }

    public void refreshMaobi() {
        MyApplication.getInstance().getAccountService().refreshMaobi();
    }

    /**
     * Sent only when logged in. The reply sets danmuColorIndex.
     */
    public void requestGetDanmuColor() {
        if (MyApplication.getInstance().getAccountService().isLogin()) {
            requestManager.getDanmuColor(getDanmuColorKey);
        }
    }

    /**
     * Turns the index into a colour value before sending. Sent only when logged in.
     */
    public void requestSetDanmuColor(int n) {
        if (MyApplication.getInstance().getAccountService().isLogin()) {
            requestManager.setDanmuColor(setDanmuColorKey, DanmuColorUtil.getColorValue(n));
        }
    }

    @Override
    public void sendBambooGift(String bambooId) {
        // Hosts cannot send bamboo to themselves. A null roomState also falls to the toast branch.
        if (roomState != null && roomState.mInfoExtend.hostInfo.hostId != MyApplication.getInstance().getAccountService().getUserInfo().rid) {
            requestManager.sendBamboos(String.valueOf(bambooId), String.valueOf(roomState.mInfoExtend.hostInfo.hostId),
                    roomState.mRoomId, sendBamboosKey);
        } else {
            ToastUtil.show(this, getString(R.string.cannot_send_bamboo_to_self));
        }
    }

    @Override
    public boolean sendPropGift(String idProp) {
        return trySendProp(idProp, false);
    }

    @Override
    public boolean sendPropGiftEx(PropInfo pe) {
        if (pe == null) {
            return false;
        }
        return trySendProp(pe.id, false);
    }

    @Override
    public void setRemind() {
        requestManager.setRoomRemind(roomState.mRoomId, setRoomRemindKey);
    }

    @Override
    public void setUnremind() {
        requestManager.setRoomUnRemind(roomState.mRoomId, setRoomUnRemindKey);
    }

    /**
     * Brings back a hidden banner only when it still has content.
     */
    public void showHelloGirlsMessage() {
        if (hasHelloGirlsMessage()) {
            helloGirlsMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty content is ignored entirely: nothing is inflated and the old text stays.
     */
    public void showHelloGirlsMessage(String title, String content, boolean show) {
        if (!TextUtils.isEmpty(content)) {
            initHelloGirlsMessage();
            helloGirlsMessageTitle.setText(title);
            helloGirlsMessageContent.setText(content);
            if (show) {
                helloGirlsMessageView.setVisibility(View.VISIBLE);
            } else {
                helloGirlsMessageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles banner messages from chat pushes and from the message request.
     */
    public void showHelloGirlsSepcailMessage(String title, String content, MessageReceiverType authority,
                                             String identityTag, String identityTagUrl) {
        // A content of "remove", in any case, clears the banner instead of showing it.
        if ("remove".equalsIgnoreCase(content)) {
            hideHelloGirlsMessage();
            clearHelloGirlsMessage();
        } else {
            // The banner itself is shown only in full screen, while the chat line is always added.
            showHelloGirlsMessage(title, content, fullScreenMode);
            chatView.addChatMessage(title, content, authority, identityTag, identityTagUrl, "");
        }
    }

    @Override
    public boolean showLogin() {
        return chatView.showLogin();
    }

    /**
     * See taskState for what each state means. The countdown runs only in STARTING_TASK, and only
     * PRE_GETTASKLIST allows a new task fetch.
     */
    private enum TASK_STATE {
        PRE_GETTASKLIST, TASK_OVER, STARTING_TASK, STARTING_VERIFY, PRE_TASKDONE, PRE_TASKDONE_VERIFY
    }
}
