/*
 * Runs a single live-video room screen for a host Activity: it plays the room's stream in an
 * IjkVideoView and switches between a portrait layout with a three-page chat pager and a landscape
 * full-screen layer with danmaku. It also shows gift broadcasts, drop boxes and a timed bamboo
 * task. Every server call goes through HelloGirlsRequestHelper with one of the action tags, and
 * each reply returns through onResponse, which branches on that tag; chat messages arrive in
 * onDispatchReceiveChatInfo and branch on their dataType. init must run before onCreate, which
 * reads the room id, builds the views and sends the enter-room request whose reply starts playback
 * and chat. playState, roomEntered, reforming and paused are read by the lifecycle callbacks, the
 * network receiver and the 200 ms play-polling runnable before any of them restarts the stream,
 * while taskState tracks the bamboo task as its timer, the bamboo button and server replies move
 * it on.
 */
package com.pridatra.videoliveplatform.activity.home;

import android.app.Activity;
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
import android.net.ConnectivityManager;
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

import com.a.a.g_2;
import com.pridatra.share.sharedialog.ShareDialog;
import com.pridatra.share.model.RoomShareInfo;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.adapter.LiveRoomPagerAdapter;
import com.pridatra.videoliveplatform.chat.ChatActionListener;
import com.pridatra.videoliveplatform.chat.ChatPageListener;
import com.pridatra.videoliveplatform.chat.ChatPanel;
import com.pridatra.videoliveplatform.chat.EmoticonHelper;
import com.pridatra.videoliveplatform.chat.MessageInputToolBox;
import com.pridatra.videoliveplatform.chat.client.ChatController;
import com.pridatra.videoliveplatform.chat.client.ChatEventListener;
import com.pridatra.videoliveplatform.chat.client.ChatSession;
import com.pridatra.videoliveplatform.config.ConfigUtil;
import com.pridatra.videoliveplatform.core.api.RoomApi;
import com.pridatra.videoliveplatform.core.api.RoomUrlBuilder;
import com.pridatra.videoliveplatform.core.settings.DeviceUtil;
import com.pridatra.videoliveplatform.dialog.AuthDialog;
import com.pridatra.videoliveplatform.dialog.BannedPopup;
import com.pridatra.videoliveplatform.dialog.BubblePopup;
import com.pridatra.videoliveplatform.dialog.CaptchaDialog;
import com.pridatra.videoliveplatform.dialog.ErrorDialog;
import com.pridatra.videoliveplatform.dialog.HelloGirlsListPopup;
import com.pridatra.videoliveplatform.dialog.InfoPopup;
import com.pridatra.videoliveplatform.dialog.LoginDialog;
import com.pridatra.videoliveplatform.dialog.PasswordPopup;
import com.pridatra.videoliveplatform.gift.GiftBroadcastListener;
import com.pridatra.videoliveplatform.gift.GiftBroadcastView;
import com.pridatra.videoliveplatform.hellogirls.HelloGirlsPanel;
import com.pridatra.videoliveplatform.hellogirls.model.entity.GirlsGiftList;
import com.pridatra.videoliveplatform.hellogirls.model.entity.HelloGirlsListInfo;
import com.pridatra.videoliveplatform.hellogirls.model.entity.HelloGirlsLotteryInfo;
import com.pridatra.videoliveplatform.hellogirls.model.entity.HelloGirlsRequest;
import com.pridatra.videoliveplatform.hellogirls.model.entity.HelloGirlsUpdateInfo;
import com.pridatra.videoliveplatform.hellogirls.request.HelloGirlsRequestHelper;
import com.pridatra.videoliveplatform.hellogirls.view.HelloGirlsView;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.chat.MessageDataInfo;
import com.pridatra.videoliveplatform.model.event.EnterRoomStateEvent;
import com.pridatra.videoliveplatform.model.list.SubLiveItemInfo;
import com.pridatra.videoliveplatform.model.room.BambooList;
import com.pridatra.videoliveplatform.model.room.BambooListInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.LiveRoomStartupInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.RoomInfo;
import com.pridatra.videoliveplatform.model.room.RoomReformInfo;
import com.pridatra.videoliveplatform.model.room.RtmpDispatchInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.util.DisplayHelper;
import com.pridatra.videoliveplatform.view.DropBoxView;
import com.pridatra.videoliveplatform.view.GestureHud;
import com.pridatra.videoliveplatform.view.LiveRoomTabView;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;
import com.pridatra.videoliveplatform.view.layout.LiveRoomFullControlLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.network.http.NameEncoder;
import tv.panda.network.http.ResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.pay.activity.PayActivity;
import tv.panda.uikit.dialog.ConfirmDialog;
import com.pridatra.videoliveplatform.view.NoScrollViewPager;
import tv.panda.uikit.views.ScaleImageView;
import tv.panda.uikit.views.danmaku.DanmakuController;
import tv.panda.uikit.views.danmaku.DanmuListener;
import tv.panda.utils.DimenUtil;
import tv.panda.utils.DimenUtils;
import tv.panda.utils.ErrorMessageUtils;
import tv.panda.utils.JsonUtil;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.NetUtil;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.PreferenceUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApp;
import tv.panda.videoliveplatform.api.AppComponent;
import tv.panda.videoliveplatform.api.Logger;
import tv.panda.videoliveplatform.api.PlaybackStats;
import tv.panda.videoliveplatform.callback.LiveRoomCallback;
import tv.panda.videoliveplatform.event.AppEvent;
import tv.panda.videoliveplatform.stats.StreamInfoProvider;

/**
 * Every listener interface it implements is met by this same object, which init, onCreate and the
 * setup helpers pass as this to the chat controller, chat panel, extra pages, tab view,
 * full-screen control layout, danmaku controller and request helper, so all of their callbacks
 * read and change the single set of fields below.
 */
public class LiveRoomActivityGirlsImpl implements View.OnClickListener,
        MessageInputToolBox.ToolBoxListener,
        ChatEventListener,
        ChatPanel.ChatPanelListener,
        ChatActionListener,
        ChatPageListener,
        CaptchaDialog.CaptchaListener,
        GiftBroadcastListener,
        EnterRoomStateEvent,
        LiveRoomTabView.TabClickListener,
        LiveRoomFullControlLayout.FullControlListener,
        ResponseListener,
        DanmuListener,
        LiveRoomCallback {

    /**
     * Static, so it outlives this instance: once the user picks continue on the mobile-data prompt
     * it becomes false, and every later playStream call in the same process starts the player on a
     * non-Wi-Fi network without asking again.
     */
    private static boolean allowNetworkPrompt = true;
    /**
     * Static guard that keeps playStream from opening a second mobile-data prompt while one is
     * still on screen; the prompt's dismiss listener sets it back to false whichever way the
     * prompt closes.
     */
    private static boolean networkDialogShowing = false;
    /**
     * Host Activity handed in by init; every view lookup, system service, dialog and window change
     * below goes through it, so init has to run before onCreate.
     */
    Activity activity;
    private View rootView;
    /**
     * Player view found in onCreate; initPlayerListeners attaches its error, completion and info
     * listeners, and the retry runnable polls its isPlaying to find out when the stream has
     * actually started.
     */
    private IjkVideoView videoView;
    private ImageView watermarkView;
    /**
     * Mask drawn over the player whenever a loading, failure or waiting state is shown; hideStatus
     * is the only method that hides it again.
     */
    private LinearLayout playerMask;

    private LinearLayout statusLayout;
    /**
     * Inflated from a ViewStub on the first call to showWaitingStatus and reused after that, so
     * recommendTitle, lastLiveTimeText and recommendLayout stay null until the room first shows
     * its waiting state.
     */
    private View recommendView;
    private TextView recommendTitle;
    private TextView lastLiveTimeText;
    private LinearLayout recommendLayout;

    /**
     * Small overlay controls for portrait; toggleControls shows them and the auto-hide task
     * removes them again five seconds later.
     */
    private RelativeLayout miniControlLayout;
    /**
     * Landscape control layer; it reports user actions through the FullControlListener callbacks
     * and receives play, follow, gift, bamboo and danmaku-colour updates from this class.
     */
    private LiveRoomFullControlLayout fullControlLayout;

    private TextView personNumText;
    private ImageView giftShowButton;
    private ImageView playButton;
    /**
     * Pager holding the chat page, girlsView and the presenter page; setNoScroll(true) while a
     * gift or face panel is open both blocks swiping and makes onPageSelected ignore page changes.
     */
    private NoScrollViewPager viewPager;
    private ChatPanel chatView;
    private HelloGirlsPanel girlsView;
    private HelloGirlsView helloGirlsView;
    private GiftBroadcastView giftBroadcastView;
    private SpecialDanmuView specialDanmuView;
    /**
     * Created in onCreate before the room is known; bindChatSession gives it the room id and
     * connects after each successful entry, while changeRoom and onDestroy disconnect it.
     */
    private ChatSession chatConnection = null;
    private LiveRoomTabView tabView;
    private DropBoxView dropBoxView;
    InfoPopup statusPopup;
    private ErrorDialog errorDialog;
    private LoginDialog loginDialog;
    private AuthDialog authDialog;
    private BannedPopup noticeDialog;
    private PasswordPopup passwordDialog;
    private BubblePopup insufficientDialog;
    /**
     * Room id and stream address of the current room; addrStream starts as the intent's value
     * (empty after a restore) and is overwritten by playStream with every address handed to the
     * player.
     */
    private LiveRoomStartupInfo startupInfo;
    /**
     * Replaced by a fresh EnterRoomState whenever the intent or saved state is read, then filled
     * by update() when the enter-room reply arrives; most methods reach through mInfoExtend and
     * rely on that object being present.
     */
    private EnterRoomState roomState;

    /**
     * Created with the instance and set to null in onDestroy; the danmaku setting callbacks check
     * for null, so settings changed after destruction are ignored.
     */
    private DanmakuController danmakuController = new DanmakuController();
    /**
     * Index form of the user's danmaku colour as last read from the server; onGetDanmuColorIndex
     * hands it to the full-screen controls.
     */
    private int danmuColorIndex = 0;
    /**
     * Acquired in onCreate and released in onDestroy, so Wi-Fi stays awake for the whole lifetime
     * of the room screen.
     */
    WifiManager.WifiLock wifiLock;
    /**
     * Registered in registerReceivers, then unregistered and cleared in onDestroy; the null check
     * there keeps it from being unregistered twice.
     */
    private BroadcastReceiver connectivityReceiver = null;
    /**
     * Main-thread handler built in initHandler; play polling, control auto-hide, delayed dialogs
     * and timer hand-offs all go through it, and onDestroy empties its queue and sets it to null
     * so late timer callbacks can tell the screen is gone.
     */
    private Handler mainHandler = null;
    /**
     * Status-bar-high strip added to the decor view by createCoverView; it is shown and hidden
     * together with the full-screen control layer.
     */
    private View coverView;
    /**
     * True only between a successfully parsed enter-room reply and the next enter-room reply; the
     * start button, network receiver, login broadcast and the password and auth dialogs use it to
     * choose between replaying, re-entering or closing the screen.
     */
    boolean roomEntered = false;
    /**
     * Keeps enterRoom from sending a second request while one is in flight; the enter-room branch
     * of onResponse clears it on every outcome.
     */
    private boolean enterRoomPending = false;
    /**
     * While true, playStream returns before touching the player and the play, refresh and
     * stream-switch buttons do nothing; showReformStatus sets it, and endReform and
     * requestRoomReform clear it.
     */
    private boolean reforming = false;
    /**
     * Set after a private-room payment request is sent so that a repeat tap sends nothing; the
     * payment reply clears it whatever the result.
     */
    private boolean privateRoomPaying = false;
    private String roomId;
    /**
     * Filled in place by the host-info reply; its girlInfo supplies the girl id and gift-list key
     * for gift requests, and its voteInfo count is the floor that incoming vote updates must
     * exceed.
     */
    private HelloGirlsRequest girlsRoomInfo = new HelloGirlsRequest();
    /**
     * Gift list shown in both gift panels; the girls gift-list reply replaces it with a
     * GirlsGiftList, whose entries make sendPropData take the girls-gift request path.
     */
    private PropInfo propInfo;
    /**
     * Bamboo options from the bamboo-list reply; null until that reply is parsed, and
     * onGetBambooList then returns null.
     */
    private BambooListInfo bambooListInfo;
    private PlaybackStats statsReporter;
    private AppComponent userManager;
    private VideoLiveApp appContext;
    private Logger logger;
    /**
     * True in the landscape full-screen layout; toggleOrientation flips it, and it decides whether
     * broadcasts go to overlay views or to the chat list and which watermark margins apply.
     */
    private boolean isFullscreen = false;
    private HelloGirlsRequestHelper requestHelper;
    private RelativeLayout playerLayout;
    private LinearLayout viewPageLayout;
    /**
     * Window flags captured by saveAndSetFullscreenFlags on entering landscape and written back
     * unchanged by restoreWindowFlags on leaving it.
     */
    private int savedWindowFlags = 0;
    /**
     * With the 200 ms repost delay in restartPlayRetry, 1500 checks give the player about 1500 ×
     * 0.2 s = 300 s to report that it is playing before polling stops.
     */
    private final int maxRetryCount = 1500;
    private int retryCount = maxRetryCount;
    /**
     * Built once on first use and reused; restartPlayRetry removes any queued copy before posting,
     * so only one polling chain runs at a time.
     */
    private Runnable playRetryTask;
    /**
     * System UI visibility captured in createCoverView before any full-screen change, and applied
     * again when toggleOrientation returns to portrait.
     */
    private int savedUiVisibility;
    /**
     * Container of the danmaku surface; the touch handler asks it to stop parents intercepting
     * while a brightness or volume drag is in progress.
     */
    private LinearLayout danmakuFrame;

    /**
     * Steps of the timed bamboo task: PRE_GETTASKLIST allows a new task request, STARTING_TASK
     * while the timer counts down, PRE_TASKDONE once the done request is sent, STARTING_VERIFY
     * after the server accepts it, PRE_TASKDONE_VERIFY after that request fails, and TASK_OVER
     * when the server gives no further interval; a reward reply that needs no captcha retry
     * returns the state to PRE_GETTASKLIST.
     */
    private enum TASK_STATE {
        PRE_GETTASKLIST,
        STARTING_TASK,
        PRE_TASKDONE,
        PRE_TASKDONE_VERIFY,
        STARTING_VERIFY,
        PRE_GETREWARD,
        TASK_OVER
    }

    /**
     * Captcha dialog for collecting bamboos; its dismiss listener clears this field, so each
     * showBambooTaskDialog after a dismissal builds and positions a new dialog.
     */
    private CaptchaDialog captchaDialog;
    private TASK_STATE taskState = TASK_STATE.PRE_GETTASKLIST;
    /**
     * Reused holder for the current task; each task reply resets it before parsing, and its id and
     * my_task_id are sent with the done and reward requests.
     */
    private BambooList bambooList = new BambooList();
    /**
     * Single timer for the task countdown; onDestroy cancels it, after which a schedule call
     * throws IllegalStateException, which scheduleBamboosTask catches and prints.
     */
    private Timer taskTimer = new Timer();
    /**
     * Start time in ms and length in minutes of the running countdown, read only to compute the
     * wait shown by onBtnBammbooTask; both are zeroed once the task-done request has been sent.
     */
    private long taskStartTime = 0;
    private int taskIntervalMinutes = 0;
    /**
     * Allows one gift request at a time; set by sendPropData and sendPropById and cleared by the
     * prop and girls-gift reply branches whatever their outcome.
     */
    private boolean propSending = false;
    /**
     * Remembers which surface started the pending gift so the reply's success flag goes to the
     * full-screen layout or to the chat panel.
     */
    private boolean propFromFullscreen = false;

    /**
     * Brightness or volume HUD shown during a vertical drag in the side fifths of the player;
     * ACTION_UP dismisses it and clears the field.
     */
    private GestureHud touchOverlay = null;
    /**
     * Volume and brightness at ACTION_DOWN; drags change the level relative to these start values,
     * not to the previous move event.
     */
    private int startVolume = 0;
    private int startBrightness = -1;
    private float touchStartX, touchStartY;
    private boolean touchEnded = false;

    /**
     * Only states 0 to 2 have named constants; stopped, error and waiting are written as the
     * literals 3, 4 and 5 where they are set and tested, so search for those numbers too when
     * changing playState logic. -1 means no state yet, and is set again in onDestroy.
     */
    private final int stateReady = 0;
    private final int statePlaying = 1;
    private final int statePaused = 2;
    // 0 ready, 1 playing, 2 paused, 3 stopped, 4 error, 5 waiting for the stream
    private int playState = -1;
    /**
     * Set by onPause and cleared by onResume; the network receiver reads it, so a reconnect while
     * the screen is in the background doesn't restart the stream.
     */
    boolean paused = false;
    boolean stopped = false;
    int pauseDepth = 0;
    /**
     * Spinner view passed to the player in initPlayerListeners; while it is visible
     * showLoadingStatus draws nothing, and the buffering info events and hideStatus toggle it.
     */
    private View bufferingIndicator;
    /**
     * Time of the last buffering-start event, subtracted at buffering end to give the reported
     * stall length.
     */
    private long bufferStartTime = 0L;
    /**
     * Set by playStream before each attempt; the retry runnable reports playStartTime minus
     * loadStartTime as the startup delay, e.g. 3400 ms when playback is first seen 3.4 s after the
     * address went to the player.
     */
    long loadStartTime;
    long playStartTime;

    /**
     * Action tags passed with every request and handed back to onResponse, which compares them
     * with ==; a reply is routed only when the helper returns this very String or another literal
     * with the same text, since Java interns string literals.
     */
    private final String enterRoomAction = "EnterRoom";
    private final String refreshRoomAction = "RefreshRoomState";
    private final String sendGroupMsgAction = "SendGroupMsg";
    private final String acquireBamboosTaskAction = "SendAcquireBamboosTask";
    private final String bamboosTaskDoneAction = "SendBamboosTaskDone";
    private final String bamboosTaskRewardAction = "SendBamboosTaskReward";
    private final String roomOffRecommendAction = "SendRoomOffRecommend";
    private final String followInfoAction = "GetFollowInfo";
    private final String setFollowAction = "SetFollowRoom";
    private final String cancelFollowAction = "CancelFollowRoom";
    private final String checkRemindAction = "CheckRoomRemind";
    private final String setRemindAction = "SetRoomRemind";
    private final String setUnremindAction = "SetRoomUnRemind";
    private final String propListAction = "GetPropList";
    private final String bambooListAction = "GetBambooList";
    private final String sendPropAction = "SendProp";
    private final String sendBamboosAction = "SendBamboos";
    private final String roomReformAction = "RoomReform";
    private final String helloGirlsMessageAction = "GetHelloGirlsMessage";
    private final String helloGirlsListAction = "HelloGirlsList";
    private final String serverTimeAction = "GetServerTime";
    private final String roomLotteryAction = "GetRoomLottery";
    private final String helloGirlsServerTimeAction = "GetHelloGirlsServerTime";
    private final String helloGirlsLotteryAction = "GetHelloGirlsRoomLottery";
    private final String helloGirlsVoteAction = "HelloGirlsVoteConfig";
    private final String girlsHostInfoAction = "getGirlsRoomHostInfo";
    private final String girlsGiftListAction = "getGirlsRoomGiftList";
    private final String sendGirlsGiftAction = "getSendGirlsGift";
    private final String privateRoomPayAction = "PrivateRoomPay";
    private final String getDanmuColorAction = "GetDanmuColor";
    private final String setDanmuColorAction = "SetDanmuColor";

    private final int fallbackState = 2;

    /**
     * Asks the server for the room's current state; the reply either stores a still-initialising
     * video info and shows the waiting panel or replays the last stream. Called when the player
     * reports completion.
     */
    private void refreshRoomState() {
        requestHelper.refreshRoomState(appContext, this.roomState.mRoomId, refreshRoomAction);
    }

    /**
     * Skips the request for guests; the reply marks the follow state on the presenter page, the
     * tab view and the full-screen controls.
     */
    private void loadFollowInfo() {
        if (userManager.isLogin()) {
            requestHelper.getFollowInfo(appContext, roomState.mRoomId,
                    followInfoAction);
        }
    }

    /**
     * Skips the request for guests; the reply only updates the remind switch on the presenter
     * page.
     */
    private void loadRoomRemind() {
        if (userManager.isLogin()) {
            requestHelper.checkRoomRemind(appContext, roomState.mRoomId,
                    checkRemindAction);
        }
    }

    /**
     * Needs girlsRoomInfo.girlInfo.giftListKey, so it is reached only after the host-info reply
     * has been parsed successfully.
     */
    private void fetchGirlsGiftList() {
        requestHelper.getGirlsRoomGiftList(girlsGiftListAction, girlsRoomInfo.girlInfo.giftListKey);
    }

    /**
     * No login check here; the reply branch lowers the fan count by one and clears the follow
     * state on all three views.
     */
    @Override
    public void CancelFollow() {
        requestHelper.cancelFollowRoom(appContext, this.roomState.mRoomId, cancelFollowAction);
    }

    /**
     * The reply raises the fan count and marks the room both followed and reminded only when the
     * response data reads true.
     */
    @Override
    public void SetFollow() {
        requestHelper.setFollowRoom(appContext, this.roomState.mRoomId, setFollowAction);
    }

    /**
     * A guest is sent to the login flow instead; for a logged-in user the flag is set once the
     * request is queued and cleared by the payment reply, which re-enters the room on success.
     */
    final void payPrivateRoom()
    {
        if(userManager.isLogin())
        {
            if(!privateRoomPaying) {
                requestHelper.payPrivateRoom(appContext, privateRoomPayAction, roomState.mRoomId);
                privateRoomPaying = true;
            }
        }
        else{
            showLogin();
        }
    }

    /**
     * Runs on every restartPlayback, so the start button's listener is replaced each time; it also
     * resets playState to ready or to the error state 4 from current network availability and
     * restarts play polling either way.
     */
    private void setupStatusButton() {
        ImageButton statusStartBtn = (ImageButton) statusLayout.findViewById(R.id.status_start);
        statusStartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inside a room only the stream is restarted; before a successful entry the whole
                // enter-room request is repeated.
                if (roomEntered) {
                    restartPlayback();
                } else {
                    enterRoomDefault();
                }
            }
        });
        if (NetUtil.isNetworkAvailable(activity)) {
            this.playState = stateReady;
            showLoadingStatus();
        } else {
            this.playState = 4;
            showFailureStatus();
        }
        // Polling restarts even without a network, so a player that recovers later is still
        // noticed within the 300 s polling window.
        restartPlayRetry();
    }

    /**
     * Shows the off-air panel over the player. A ViewStub can be inflated only once, which is why
     * the views are looked up on the first call and the inflated result is kept in recommendView.
     */
    private void showWaitingStatus() {
        playerMask.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        if (recommendView == null) {
            recommendView = ((ViewStub) activity.findViewById(R.id.viewstub_live_recommend)).inflate();
            recommendTitle = (TextView) recommendView.findViewById(R.id.title_text);
            lastLiveTimeText = (TextView) recommendView.findViewById(R.id.lastLiveTimeTxt);
            recommendLayout = (LinearLayout) recommendView.findViewById(R.id.layout_recommend);
            // Re-sizes the recommended rooms on every layout change, such as the width change
            // after rotation.
            recommendView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    layoutRecommendItems();
                }
            });
        }
        recommendView.setVisibility(View.VISIBLE);
        recommendTitle.setText(activity.getString(R.string.live_status_waiting));
        // end_time is in seconds and is multiplied by 1000 for Calendar; zero or a negative value
        // hides the last-live line entirely.
        if (roomState.mInfoExtend.roomInfo.end_time > 0L) {
            Calendar calendar = Calendar.getInstance();
            Calendar endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.setTimeInMillis(roomState.mInfoExtend.roomInfo.end_time * 1000L);
            lastLiveTimeText.setVisibility(View.VISIBLE);
            // The exact day and time are shown only when the last live end falls in the current
            // calendar year of the device's time zone; otherwise a fixed string without a date is
            // used.
            if (calendar.get(Calendar.YEAR) == endTimeCalendar.get(Calendar.YEAR)) {
                // Month-day hour:minute pattern; the year is left out because this branch is only
                // reached within the current year.
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                String str = simpleDateformat.format(endTimeCalendar.getTime());
                lastLiveTimeText.setText(activity.getString(R.string.last_live_time_this_year, str));
            } else {
                lastLiveTimeText.setText(R.string.last_live_time_last_year);
            }
        } else {
            lastLiveTimeText.setVisibility(View.GONE);
        }

    }

    /**
     * Reuses the waiting panel with a different title, stops the player and then raises reforming,
     * so playStream and the play buttons stay inert until endReform or requestRoomReform clears
     * it.
     */
    private void showReformStatus() {
        showWaitingStatus();
        recommendTitle.setText(activity.getString(R.string.live_status_reform));
        stopPlayback();
        reforming = true;
    }

    /**
     * reforming must be cleared before restartPlayback, because playStream returns early while it
     * is true and the stream would not resume.
     */
    private void endReform() {
        hideStatus();
        reforming = false;
        restartPlayback();
    }

    /**
     * Does nothing while the player's own buffering spinner is visible, so the two progress
     * displays never stack; bufferingIndicator must already have been set by initPlayerListeners.
     */
    private void showLoadingStatus() {
        if (bufferingIndicator.getVisibility() != View.VISIBLE) {
            playerMask.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.findViewById(R.id.status_start).setVisibility(View.GONE);
            TextView statusText = (TextView) statusLayout.findViewById(R.id.status_text);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(activity.getText(R.string.live_status_loading));
        }
    }

    /**
     * Unlike the loading state, shows the start button so the user can retry by hand.
     */
    private void showFailureStatus() {
        playerMask.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.findViewById(R.id.status_start).setVisibility(View.VISIBLE);
        TextView statusText = (TextView) statusLayout.findViewById(R.id.status_text);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(activity.getText(R.string.live_status_failure));
    }

    /**
     * Used by the refresh reply whenever the room isn't still initialising, including failed and
     * unparsable replies: it replays the last address and restarts polling.
     */
    private void reloadRoomState() {
        showLoadingStatus();
        playCurrentStream();
        restartPlayRetry();
    }

    /**
     * Shown when entry fails or returns an unhandled error code, with the start button visible so
     * the user can repeat the entry.
     */
    private void showInfoFailureStatus() {
        playerMask.setVisibility(View.VISIBLE);
        statusLayout.setVisibility(View.VISIBLE);
        statusLayout.findViewById(R.id.status_start).setVisibility(View.VISIBLE);
        TextView statusText = (TextView) statusLayout.findViewById(R.id.status_text);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(activity.getText(R.string.live_status_info_failure));
    }

    /**
     * Clears every overlay state; the null checks cover the recommend panel before its first
     * inflation.
     */
    private void hideStatus() {
        playerMask.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        if (recommendView != null) {
            recommendView.setVisibility(View.GONE);
        }
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the panel width evenly between the visible recommended rooms. Returns early before
     * the panel is inflated, while it is hidden, or when it holds no items.
     */
    private void layoutRecommendItems() {
        if (recommendLayout == null || recommendView.getVisibility() != View.VISIBLE) {
            return;
        }

        int itemCount = recommendLayout.getChildCount();
        if (itemCount == 0) {
            return;
        }

        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            // Portrait lays out at most two items and landscape up to three; a third child in
            // portrait is hidden at the end.
            itemCount = Math.min(2, itemCount);
        }
        int itemLineCount = isPortrait ? 2 : 3;
        int marginHorizontal = DimenUtils.dp2px(activity, isPortrait ? 5 : 15);
        int paddingHorizontal = isPortrait ? marginHorizontal : DimenUtils.dp2px(activity, 43.0f);
        // Example at density 3: portrait width 1080 gives margin and padding of 15 px and (1080 -
        // 15 - 30) / 2 = 517 px per item; landscape width 1920 gives margin 45 px, padding 129 px
        // and (1920 - 90 - 258) / 3 = 524 px.
        int itemWidth = (recommendView.getWidth() - marginHorizontal * (itemLineCount - 1) - paddingHorizontal * 2) / itemLineCount;
        for (int i = 0; i < itemCount; i++) {
            View view = recommendLayout.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // The first item keeps its own left margin; every later one is spaced by
            // marginHorizontal.
            if (i > 0) {
                layoutParams.leftMargin = marginHorizontal;
            }
            layoutParams.width = itemWidth;
            view.setLayoutParams(layoutParams);
        }

        if (recommendLayout.getChildCount() == 3) {
            recommendLayout.getChildAt(2).setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Formats the room's person count text for the portrait header.
     */
    private void updatePersonNum() {
        personNumText.setText(NumberFormatUtils.formatNumber(this.roomState.mInfoExtend.roomInfo.getPersonNumText()));
    }

    /**
     * Polls the player every 200 ms until it reports playing; the run that sees playback clears
     * the overlays, marks the state playing and sends the start report, then stops reposting.
     */
    private void restartPlayRetry() {
        if (playRetryTask == null) {
            playRetryTask = new Runnable() {
                @Override
                public void run() {
                    // Each run uses up one check; once the count reaches zero no further run is
                    // posted, and whatever status is on screen stays.
                    if (retryCount > 0) {
                        if (videoView.isPlaying()) {
                            hideStatus();
                            fullControlLayout.onPlayStarted();
                            videoView.setBackgroundDrawable(null);
                            playState = statePlaying;
                            playStartTime = System.currentTimeMillis();
                            // Reports bitrate, resolution and the startup delay playStartTime -
                            // loadStartTime for the current room and address.
                            statsReporter.reportPlayStart(appContext,
                                    startupInfo.idRoom,
                                    startupInfo.addrStream,
                                    String.valueOf(videoView.getVideoBitrate()),
                                    "0",
                                    videoView.getResolutionInline(),
                                    String.valueOf(playStartTime - loadStartTime));
                        } else {
                            mainHandler.postDelayed(playRetryTask, 200L);
                        }
                        retryCount--;
                    }
                }
            };
        }
        // Resetting the count and removing any queued run before posting means repeated calls
        // extend the window instead of starting parallel chains.
        retryCount = maxRetryCount;
        mainHandler.removeCallbacks(playRetryTask);
        mainHandler.postDelayed(playRetryTask, 200L);
    }

    /**
     * Called after each successful entry, so the chat connection follows the room id held in
     * roomState.
     */
    private void bindChatSession() {
        chatConnection.setRoomId(roomState.mRoomId);
        chatConnection.connect();
    }

    /**
     * Plays the stream that matches the quality and line chosen in the full-screen controls. An
     * empty selection, or getStreamAddress returning false, leaves the current playback untouched.
     */
    private void switchVideoSource() {
        String streamSource = fullControlLayout.getAdjustLocalVideoSource();
        if (!streamSource.isEmpty()) {
            // getStreamAddress writes the address into this buffer and signals success through its
            // return value, using the sign and ts values from the enter reply.
            StringBuffer videoAddr = new StringBuffer();
            if (roomState.mInfoExtend.videoInfo.getStreamAddress(toStreamType(streamSource),
                    fullControlLayout.getStreamLine(),
                    videoAddr,
                    roomState.mInfoExtend.videoInfo.sign,
                    roomState.mInfoExtend.videoInfo.ts)) {
                playStream(videoAddr.toString());
                restartPlayRetry();
            }
        }
    }

    /**
     * Closes the chat panel's gift and face panels and re-enables paging before a tab click moves
     * pages, since either open panel would block the page change.
     */
    private void resetPanels() {
        chatView.hideGiftPanel();
        chatView.hideFacePanel();
        viewPager.setNoScroll(false);
    }

    /**
     * A tap hides visible mini controls; otherwise it shows them (portrait only), shows the play
     * button only in the paused (2) or stopped (3) state, and arms the five-second auto-hide.
     */
    private void toggleControls() {
        if (miniControlLayout.getVisibility() == View.VISIBLE) {
            setMiniControlVisible(false);
        } else {
            if (!isFullscreen) {
                this.setMiniControlVisible(true);
            }
            if (2 != playState && 3 != playState) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
            scheduleHideControls();
        }
    }

    private Runnable hideControlsTask;

    /**
     * Removing the queued run before posting makes each call restart the 5000 ms countdown, so
     * repeated taps keep the controls up.
     */
    private void scheduleHideControls() {
        if (hideControlsTask == null) {
            hideControlsTask = new Runnable() {
                @Override
                public void run() {
                    if (miniControlLayout.getVisibility() == View.VISIBLE) {
                        setMiniControlVisible(false);
                    }
                }
            };
        }
        mainHandler.removeCallbacks(hideControlsTask);
        mainHandler.postDelayed(hideControlsTask, 5000L);
    }

    /**
     * Runs when the login broadcast arrives while already in the room: the bamboo task, follow and
     * remind state, danmaku colour, chat identity and presenter page are reloaded without
     * re-entering.
     */
    private void onUserLogin() {
        requestAcquireBamboosTask();
        loadFollowInfo();
        loadRoomRemind();
        requestGetDanmuColor();
        chatConnection.refreshLogin();
        if (this.helloGirlsView != null) {
            this.helloGirlsView.refreshUserState();
        }
    }

    /**
     * Hides the full-screen layer and its settings first so the captcha sits over a bare player.
     * The dialog is anchored top-left and offset to centre it in the visible frame: a 1080×1920
     * frame with a 900×600 dialog gives x = 90 and y = 660.
     */
    private void showBambooTaskDialog() {
        fullControlLayout.hideSettingsPanel();
        hideFullControl();
        setFullScreenFlags(true);
        if (captchaDialog == null) {
            captchaDialog = new CaptchaDialog(activity, R.style.simple_bubble_message_dialog, this);
            Window window = captchaDialog.getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);

            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(window.getAttributes());
            Rect windowFrame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
            int dialogWidth = activity.getResources().getDimensionPixelSize(R.dimen.captcha_dialog_w);
            // Height is the title plus image dimensions, so the dialog fits the captcha image
            // under its title.
            int dialogHeght = activity.getResources().getDimensionPixelSize(R.dimen.captcha_dialog_title_h) + activity.getResources().getDimensionPixelSize(R.dimen.captcha_dialog_image_h);
            wlp.x = (windowFrame.width() - dialogWidth) / 2;
            wlp.y = (windowFrame.height() - dialogHeght) / 2;
            wlp.width = dialogWidth;
            wlp.height = dialogHeght;

            window.setAttributes(wlp);

            captchaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    captchaDialog = null;
                }
            });
        }
        captchaDialog.show();
    }

    /**
     * Handles the chat message that reports the stream has stopped; the player is released without
     * changing playState.
     */
    private void onStreamStopped() {
        stopPlayback();
    }

    /**
     * Asks the account service to refresh the bamboo balance.
     */
    private void updateCurrency() {
        userManager.refreshBamboo();
    }

    /**
     * Switches the system brightness to manual mode before writing the 0-255 level; both writes
     * need the system-settings write permission, and any exception, such as a missing permission,
     * is printed and ignored.
     */
    private void setScreenBrightness(int brightness) {
        try {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores reconnects after the user stopped playback (state 3). In a room it restarts the
     * stream only while the screen is in the foreground; before entry it repeats the enter
     * request.
     */
    private void onNetworkConnected(NetworkInfo networkInfo) {
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED && 3 != playState) {
            if (roomEntered) {
                if (!paused) {
                    restartPlayback();
                    restartPlayRetry();
                }
            } else {
                enterRoomDefault();
            }
        }
    }

    /**
     * Only the room id survives a restore, so the startup info has empty URLs and stream address
     * until the enter reply selects a stream through switchVideoSource.
     */
    private void restoreState(Bundle savedInstanceState) {
        roomId = savedInstanceState.getString("idRoom");
        startupInfo = new LiveRoomStartupInfo(roomId, "", "", "");
        roomState = new EnterRoomState(startupInfo.idRoom);
    }

    /**
     * Switches to another room in place: the new id is written into the Activity's intent so
     * readIntentExtras rebuilds startupInfo and roomState, then chat is disconnected and cleared
     * before re-entering; the enter reply reconnects chat for the new room.
     */
    private void changeRoom(String roomIdStr) {
        activity.getIntent().putExtra("idRoom", roomIdStr);
        readIntentExtras();
        playState = stateReady;
        hideStatus();
        showLoadingStatus();
        chatConnection.disconnect();
        chatView.clearMessages();
        fullControlLayout.resetRoom();
        enterRoomDefault();
        loadFollowInfo();
        loadRoomRemind();
        if (this.giftBroadcastView != null) {
            this.giftBroadcastView.clear();
        }
        resetHelloGirlsState();
        loadRoomData();
    }

    /**
     * Drops the text when danmaku is hidden or emoticon parsing returns null; a colour of 0
     * selects the controller's default colour.
     */
    private void showDanmu(String danmuText, int color) {
        if (danmakuController.isDanmakuShowing()) {
            SpannableStringBuilder spannableStringBuilder = EmoticonHelper.parseEmoticon(
                    activity,
                    chatView.getEmoticonBeanList(),
                    danmuText,
                    danmakuController.getTextSize(),
                    danmakuController.getTextSize());
            if (spannableStringBuilder != null) {
                if (color != 0) {
                    danmakuController.addDanmaku(spannableStringBuilder, color);
                } else {
                    danmakuController.addDanmaku(spannableStringBuilder);
                }
            }
        }
    }

    /**
     * Inflates the drop-box stub on first use and reuses it; every later call restarts the box for
     * the current room with the given start time, countdown and type.
     */
    private void showDropBox(String startCountdown, String showCountdown, String ftqBonus, String lplEventId, DropBoxView.DropBoxType type) {
        if (dropBoxView == null) {
            ViewStub vs = (ViewStub) activity.findViewById(R.id.drop_box_viewstub);
            dropBoxView = (DropBoxView) vs.inflate();
            dropBoxView.setGoddessDropBox(true);
        }
        dropBoxView.show(roomState.mRoomId, startCountdown, showCountdown, ftqBonus, lplEventId, type);
    }

    /**
     * Applies a successful enter reply. roomState is updated and handed to every panel first,
     * because the playback, chat and watermark steps after it read its video, room and host info.
     */
    private void applyEnterRoomInfo(boolean succeed, ResultMsgInfo resultMsg, EnterRoomInfo enterRoomInfo) {
        statsReporter.onEnterRoom(appContext, roomState.mRoomId);
        roomState.update(succeed, resultMsg, enterRoomInfo);
        chatView.setRoomState(roomState);
        girlsView.setRoomState(roomState);
        if (this.helloGirlsView != null) {
            this.helloGirlsView.setRoomState(roomState);
        }
        this.fullControlLayout.setRoomState(roomState);

        // A stream that is still initialising on a non-Wi-Fi network shows the waiting panel with
        // state 5 and requests the bamboo task here, because startPlayer, its usual caller, isn't
        // reached on that path; every other case picks a stream.
        if (enterRoomInfo.videoInfo.IsIniting() && !NetUtil.isWifi(activity)) {
            showWaitingStatus();
            playState = 5;
            requestAcquireBamboosTask();
        } else {
            switchVideoSource();
        }

        updatePersonNum();
        toggleControls();
        bindChatSession();
        onRoomInfoApplied();
        onRoomStatusApplied();
        updateWatermark();
        // requestRoomReform clears reforming before asking, and the server-time request starts the
        // chain that ends in the room lottery drop box.
        requestRoomReform();
        requestServerTime(serverTimeAction);
        a.a.a.c_2.a().d(new AppEvent("WATCHING_CHANGED", ""));
    }

    /**
     * Returns true when a request was queued, not when the gift arrived; the outcome comes later
     * through onPropSent. Girls-gift entries go to the girls-gift request with the girl id, price
     * and gift-list key, anything else uses the plain prop request.
     */
    private boolean sendPropData(PropInfo.PropData data, boolean isFullscreen) {
        boolean isSendSuccessfully = false;
        if (!propSending) {
            propSending = true;
            propFromFullscreen = isFullscreen;
            String idGift = data.gid;
            // The host nickname is encoded before it is sent as the receiver name.
            String toNickName = NameEncoder.encode(roomState.mInfoExtend.hostInfo.name);
            String fromRid = String.valueOf(userManager.getUserInfo().rid);
            String toRid = String.valueOf(roomState.mInfoExtend.hostInfo.rid);
            if(data instanceof GirlsGiftList.GirlsGiftProp)
            {
                GirlsGiftList.GirlsGiftProp girlsGift = (GirlsGiftList.GirlsGiftProp)data;
                String girlId = girlsRoomInfo.girlInfo.id;
                String giftName = NameEncoder.encode(girlsGift.name);
                requestHelper.sendGirlsGift(sendGirlsGiftAction, roomState.mRoomId, giftName, idGift, girlId, toNickName, girlsGift.price, girlsRoomInfo.girlInfo.giftListKey);
            }
            else {
                requestHelper.sendProp(appContext, sendPropAction, fromRid, toRid, toNickName, roomState.mRoomId, idGift);
            }
            isSendSuccessfully = true;
        } else {
            isSendSuccessfully = false;
        }
        return isSendSuccessfully;
    }

    /**
     * Same one-at-a-time rule as sendPropData, but always uses the plain prop request with the
     * given prop id.
     */
    private boolean sendPropById(String propId, boolean isFullscreen) {
        boolean isSendSuccessfully = false;
        if (!propSending) {
            propSending = true;
            propFromFullscreen = isFullscreen;
            String toNickName = NameEncoder.encode(roomState.mInfoExtend.hostInfo.name);
            String fromRid = String.valueOf(userManager.getUserInfo().rid);
            String toRid = String.valueOf(roomState.mInfoExtend.hostInfo.rid);
            requestHelper.sendProp(appContext, sendPropAction, fromRid, toRid, toNickName, roomState.mRoomId, propId);
            isSendSuccessfully = true;
        } else {
            isSendSuccessfully = false;
        }
        return isSendSuccessfully;
    }

    /**
     * Only logged-in users get tasks, and only from PRE_GETTASKLIST; once a reply has scheduled a
     * countdown the state has moved on, and later calls from startPlayer or onUserLogin send
     * nothing.
     */
    private void requestAcquireBamboosTask() {
        if (!userManager.isLogin()) {
            return;
        }
        if (taskState == TASK_STATE.PRE_GETTASKLIST) {
            requestHelper.acquireBambooTask(appContext, acquireBamboosTaskAction);
        }
    }

    /**
     * Reached when the countdown ends or when a task reply already reports the task done;
     * PRE_TASKDONE is set before sending, so a bamboo-button tap before the reply resends this
     * request instead of opening the captcha.
     */
    private void submitBamboosTaskDone() {
        taskState = TASK_STATE.PRE_TASKDONE;
        requestHelper.sendBambooTaskDone(appContext, bamboosTaskDoneAction, bambooList.id);
        // This runs on the main thread, as the Timer hands its call over to mainHandler. The view
        // change and the reset of the countdown fields are posted to run after the request.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fullControlLayout.setBambooAvailable(true);
                taskStartTime = 0;
                taskIntervalMinutes = 0;
            }
        });
    }

    private void onRoomInfoApplied() {

    }

    private void onRoomStatusApplied() {

    }

    /**
     * Places the watermark from videoInfo.watermark: 1 top-left, 2 top-right, 3 bottom-right, 4
     * bottom-left, any other value hides it. Margins are raw pixels, 31 in full screen and 26 in
     * portrait, and the drawable follows the orientation even when hidden.
     */
    private void updateWatermark() {
        // Returns early before the room state has its extended info; toggleOrientation calls this
        // on every rotation as well.
        if (roomState == null || roomState.mInfoExtend == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (roomState.mInfoExtend.videoInfo.watermark == 1) {
            watermarkView.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            if (isFullscreen) {
                layoutParams.setMargins(31, 31, 0, 0);
            } else {
                layoutParams.setMargins(26, 26, 0, 0);
            }
        } else if (roomState.mInfoExtend.videoInfo.watermark == 2) {
            watermarkView.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            if (isFullscreen) {
                layoutParams.setMargins(0, 31, 31, 0);
            } else {
                layoutParams.setMargins(0, 26, 26, 0);
            }
        } else if (roomState.mInfoExtend.videoInfo.watermark == 3) {
            watermarkView.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            if (isFullscreen) {
                layoutParams.setMargins(0, 0, 31, 31);
            } else {
                layoutParams.setMargins(0, 0, 26, 26);
            }
        } else if (roomState.mInfoExtend.videoInfo.watermark == 4) {
            watermarkView.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            if (isFullscreen) {
                layoutParams.setMargins(31, 0, 0, 31);
            } else {
                layoutParams.setMargins(26, 0, 0, 26);
            }
        } else {
            watermarkView.setVisibility(View.GONE);
        }

        if (isFullscreen) {
            watermarkView.setBackgroundResource(R.drawable.video_shuiyin_landscape);
        } else {
            watermarkView.setBackgroundResource(R.drawable.video_shuiyin_portrait);
        }

        watermarkView.setLayoutParams(layoutParams);
    }

    private void registerEventBus() {
        a.a.a.c_2.a().a(this);
    }

    private void unregisterEventBus() {
        a.a.a.c_2.a().c(this);
    }

    /**
     * Fetches the host details whose reply fills girlsRoomInfo and then loads the gift list.
     */
    private void requestGirlsHostInfo()
    {
        requestHelper.getGirlsRoomHostInfo(girlsHostInfoAction, roomState.mRoomId);
    }


    /**
     * Anchored to the first child of the content view; the dismiss listener clears the field so
     * the next shortage builds a fresh popup.
     */
    private void showInsufficientDialog() {
        if (insufficientDialog == null) {
            ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
            insufficientDialog = new BubblePopup(vg.getChildAt(0), activity);
            insufficientDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    insufficientDialog = null;
                }
            });
        }
        insufficientDialog.showPopup();
    }

    private void dismissInsufficientDialog() {
        if (insufficientDialog != null) {
            insufficientDialog.dismiss();
            insufficientDialog = null;
        }
    }

    /**
     * Shown for the password error on entry; an accepted password is sent as a new enter request.
     * Soft input is set to adjust-nothing while it is open and back to adjust-resize on dismiss,
     * and closing it before the room is entered finishes the Activity.
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
            passwordDialog = new PasswordPopup(vg.getChildAt(0), activity, new PasswordPopup.PasswordDialogListener() {
                @Override
                public void onClose() {
                    dismissPasswordDialog();
                }

                @Override
                public void onPwdAccept(String password) {
                    enterRoom(password);
                }
            });
            passwordDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    passwordDialog = null;
                    if (!roomEntered) {
                        activity.finish();
                    }
                }
            });
        }
        passwordDialog.showPopup();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private void dismissPasswordDialog() {
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    final void dismissStatusPopup() {
        if (statusPopup != null) {
            statusPopup.dismiss();
            statusPopup = null;
        }
    }

    private void dismissErrorDialog() {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Shown for the login error on entry; its login action goes through the chat panel's login
     * flow, and closing it while still logged out finishes the Activity. The login broadcast
     * dismisses it and repeats the entry.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
            loginDialog = new LoginDialog(vg.getChildAt(0), activity, new LoginDialog.LoginDialogListener() {
                @Override
                public void onLogin() {
                    showLogin();
                }
            });
            loginDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    loginDialog = null;
                    if (!userManager.isLogin()) {
                        activity.finish();
                    }
                }
            });
        }
        loginDialog.showPopup();
    }

    private void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    private void dismissAuthDialog() {
        if (authDialog != null) {
            authDialog.dismiss();
            authDialog = null;
        }
    }

    private void dismissNoticeDialog() {
        if (noticeDialog != null) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
    }

    /**
     * Called after a successful entry; roomEntered is already true by then, so if the password and
     * auth dismiss listeners run they leave the Activity open.
     */
    private void dismissAllDialogs() {
        dismissPasswordDialog();
        dismissStatusPopup();
        dismissErrorDialog();
        dismissLoginDialog();
        dismissAuthDialog();
        dismissNoticeDialog();
    }

    private void selectTab(int position) {
        tabView.setCurrentPosition(position);
    }

    /**
     * Stores the address and starts the player at once on Wi-Fi, or after the continue button of a
     * mobile-data prompt. A reforming room returns before the player and the stream report;
     * otherwise the report at the end runs even for an empty address.
     */
    private void playStream(String streamAddr) {
        loadStartTime = System.currentTimeMillis();
        if (reforming) {
            return;
        }
        startupInfo.addrStream = streamAddr;
        if (!TextUtils.isEmpty(startupInfo.addrStream)) {
            try {
                if (NetUtil.isWifi(activity)) {
                    startPlayer();
                } else if (allowNetworkPrompt) {
                    // On mobile data the prompt appears until the user has once chosen continue in
                    // this process; while a prompt is open, repeat calls neither prompt nor play.
                    if (!networkDialogShowing) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(
                                activity,
                                activity.getResources().getString(R.string.network_change_message_text),
                                activity.getResources().getString(R.string.button_continue),
                                activity.getResources().getString(R.string.button_cancel),
                                ConfirmDialog.ConfirmButtonType.DEFAULT_YES);
                        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Cancel runs the full back logic and continue disables future
                                // prompts and plays; closing without a button only clears the
                                // showing flag and leaves the player idle.
                                switch (confirmDialog.getClickedId()) {
                                    case R.id.button_cancel:
                                        onBackPressed();
                                        break;
                                    case R.id.button_continue:
                                        allowNetworkPrompt = false;
                                        startPlayer();
                                        break;
                                    default:
                                        break;
                                }
                                networkDialogShowing = false;
                            }
                        });
                        confirmDialog.show();
                        networkDialogShowing = true;
                    }
                } else {
                    startPlayer();
                }
            } catch (Exception e) {
                // Exceptions from starting the player or building the prompt are logged and
                // playback stays stopped; the stream report below still runs.
                logger.error("LiveRoomActivityGirls", e.toString());
            }
        }

        statsReporter.reportStream(appContext, startupInfo.idRoom, startupInfo.addrStream, String.valueOf(videoView.getVideoBitrate()), videoView.getResolutionInline());
    }

    private void createChatController() {
        chatConnection = new ChatController(activity, this);
    }

    /**
     * Starts the countdown for the current task unless one is already running. The timer thread
     * never touches views itself, and the posted run re-checks mainHandler so nothing runs once
     * onDestroy has cleared it. An interval of 5 gives 5 × 1000 × 60 = 300000 ms.
     */
    private void scheduleBamboosTask(int intervalMinutes) {
        if (TASK_STATE.STARTING_TASK != taskState) {
            try {
                taskStartTime = System.currentTimeMillis();
                taskIntervalMinutes = intervalMinutes;
                taskState = TASK_STATE.STARTING_TASK;
                taskTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Handler handler = mainHandler;
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mainHandler != null) {
                                        submitBamboosTaskDone();
                                    }
                                }
                            });
                        }
                    }
                }, intervalMinutes * 1000 * 60);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The password is empty for a normal entry, or the text from the password or auth popup. A
     * call while a request is pending sends nothing, but playState is reset to ready either way.
     */
    private void enterRoom(String password) {
        if (!enterRoomPending) {
            enterRoomPending = true;
            requestHelper.enterRoom(appContext, roomState.mRoomId, enterRoomAction, password);
        }
        playState = stateReady;
    }

    /**
     * Clears reforming before asking; a reply with status 1 turns reform mode back on through
     * showReformStatus.
     */
    private void requestRoomReform() {
        reforming = false;
        requestHelper.getRoomReform(appContext, roomReformAction, roomState.mRoomId);
    }

    /**
     * Returns its argument, so callers can read back the visibility they asked for.
     */
    private boolean setDanmakuVisible(boolean danmakuVisible) {
        if (danmakuVisible) {
            danmakuController.show();
        } else {
            danmakuController.hide();
        }
        return danmakuVisible;
    }

    /**
     * Handles network changes and the app's login and logout broadcasts; the logout action is
     * registered but triggers nothing. onDestroy unregisters it.
     */
    private void registerReceivers() {
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        logger.debug("BroadcastReceiver", "network state change");
                        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        // Losing the network only logs; playback is left to the player's own error
                        // handling.
                        if (networkInfo == null || !networkInfo.isAvailable()) {
                            logger.debug("BroadcastReceiver", "no network");
                        } else {
                            onNetworkConnected(networkInfo);
                        }
                    } else if (action.equals("com.pridatra.videoliveplatform.action.LOGIN")) {
                        logger.debug("BroadcastReceiver", "BROADCAST_LOGIN");
                        // Login inside a room reloads user data; before entry it closes any login
                        // popup and repeats the enter request.
                        if (roomEntered) {
                            onUserLogin();
                        } else {
                            dismissLoginDialog();
                            enterRoomDefault();
                        }
                    } else if (action.equals("com.pridatra.videoliveplatform.action.LOGOUT")) {
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        activity.registerReceiver(connectivityReceiver, intentFilter);
    }

    private void requestServerTime(String requestMethod) {
        requestHelper.getServerTime(appContext, requestMethod);
    }

    /**
     * true hides the status and navigation bars in sticky immersive mode; false shows them again
     * but keeps the layout-stable and layout-behind-bars flags, so content positions don't jump.
     * On KitKat and later the status bar is made translucent in both cases.
     */
    private void setFullScreenFlags(boolean show) {
        if (show) {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            View decorView = activity.getWindow().getDecorView();
            int uiOpt = decorView.getSystemUiVisibility();
            uiOpt |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOpt |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOpt |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOpt |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOpt |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOpt |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOpt);
            DisplayHelper.onEnterFullScreen(activity);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            View decorView = activity.getWindow().getDecorView();
            int uiOpt = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOpt);
            DisplayHelper.onExitFullScreen(activity);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
    }

    /**
     * serverTime comes from the server-time reply; the lottery reply opens a drop box when it
     * reports a positive start time and countdown.
     */
    private void requestRoomLottery(String serverTime) {
        requestHelper.getRoomLottery(appContext, roomLotteryAction, roomState.mRoomId, serverTime);
    }

    /**
     * Applies the gift broadcast preference everywhere it shows: the toggle icon, the overlay view
     * if inflated, and the chat panel.
     */
    private void setGiftShowVisible(boolean visible) {
        giftShowButton.setBackgroundResource(visible ? R.drawable.gift_show_btn : R.drawable.gift_show_close_btn);
        if (giftBroadcastView != null) {
            giftBroadcastView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        chatView.setGiftShowVisibile(visible);
        if(visible) DisplayHelper.onGiftShowOpen(activity);else DisplayHelper.onGiftShowClose(activity);
    }

    /**
     * Defaults to shown when the preference has never been written.
     */
    private boolean isGiftShowVisible() {
        return PreferenceUtils.getBoolean(activity, "LIVE_ROOM_GIFT_SHOW_VISIBLE", true);
    }

    /**
     * Rebuilds startupInfo and roomState from the current intent extras and registers the tab
     * listeners again; always returns true. changeRoom relies on it after writing the new room id
     * into the intent.
     */
    private boolean readIntentExtras() {
        Intent intent = activity.getIntent();
        roomId = intent.getStringExtra("idRoom");
        startupInfo = new LiveRoomStartupInfo(roomId,
                intent.getStringExtra("urlRoom"),
                intent.getStringExtra("urlImage"),
                intent.getStringExtra("addrStream"));
        roomState = new EnterRoomState(startupInfo.idRoom);
        // tabView must already be looked up, so this can run only after onCreate has found it.
        tabView.setListeners(this, this);
        return true;
    }

    /**
     * Resets the full-screen flag without rotating anything and starts the server-time request
     * whose reply leads to the girls lottery check.
     */
    private void resetHelloGirlsState() {
        isFullscreen = false;
        requestServerTime(helloGirlsServerTimeAction);
    }

    private void requestHelloGirlsLottery(String serverTime) {
        requestHelper.getHelloGirlsRoomLottery(appContext, helloGirlsLotteryAction, roomState.mRoomId, serverTime);
    }

    private void setMiniControlVisible(boolean visible) {
        if (visible) {
            miniControlLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            miniControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a quality label from the full-screen controls to the video info's stream type, ignoring
     * case; an unknown label gives an empty type.
     */
    private String toStreamType(String streamSource) {
        String streamType = "";
        if (RtmpDispatchInfo.STREAM_HD.compareToIgnoreCase(streamSource) == 0) {
            streamType = VideoInfo.STREAM_TYPE_HD;
        }
        if (RtmpDispatchInfo.STREAM_OD.compareToIgnoreCase(streamSource) == 0) {
            streamType = VideoInfo.STREAM_TYPE_OD;
        }
        if (RtmpDispatchInfo.STREAM_SD.compareToIgnoreCase(streamSource) == 0) {
            streamType = VideoInfo.STREAM_TYPE_SD;
        }
        return streamType;
    }

    /**
     * Only the host info is requested here; the gift list follows from its reply.
     */
    private void loadRoomData() {
        requestGirlsHostInfo();
    }

    private void loadGiftList()
    {
        fetchGirlsGiftList();
    }

    /**
     * Null or empty counts from chat are ignored, leaving the last known count on screen.
     */
    private void setPersonNum(String personNumStr) {
        if (personNumStr == null || personNumStr.isEmpty()) {
            return;
        }
        this.roomState.mInfoExtend.roomInfo.personNum = personNumStr;
        updatePersonNum();
        if (fullControlLayout != null) {
            fullControlLayout.updateRoomInfo();
        }
    }

    private void setHelloGirlsMessage(String message) {
        if (this.helloGirlsView != null) {
            helloGirlsView.updateGirlsMessage(message);
        }
    }

    /**
     * Wires the player callbacks and starts playing startupInfo.addrStream, so startupInfo must
     * exist first; always returns true.
     */
    private boolean initPlayerListeners() {
        bufferingIndicator = activity.findViewById(R.id.buffering_indicator);
        videoView.setMediaBufferingIndicator(bufferingIndicator);
        videoView.requestFocus();
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mediaPlayer, int i, int i1) {
                // An error while the stream is still initialising shows the off-air panel without
                // retrying; any other error shows failure and restarts the 300 s polling window.
                if (roomState.mInfoExtend.videoInfo.IsIniting()) {
                    showWaitingStatus();
                } else {
                    showFailureStatus();
                    restartPlayRetry();
                    DisplayHelper.onPlayError(activity);
                }
                fullControlLayout.onPlayStopped();
                bufferingIndicator.setVisibility(View.GONE);
                playState = 4;
                return false;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // A finished live stream is treated as the error state 4, and the room is queried
                // again to decide between waiting and replaying.
                stopPlayback();
                playState = 4;
                refreshRoomState();
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
                // Buffering start shows the spinner and stamps the time; buffering end hides it
                // and reports the stall, e.g. an end 1500 ms after the start reports 1500.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (bufferingIndicator != null)
                        bufferingIndicator.setVisibility(View.VISIBLE);
                    bufferStartTime = System.currentTimeMillis();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (bufferingIndicator != null)
                        bufferingIndicator.setVisibility(View.GONE);
                    long usedTime = System.currentTimeMillis() - bufferStartTime;
                    statsReporter.reportBuffering(appContext, usedTime, startupInfo.idRoom, startupInfo.addrStream, String.valueOf(videoView.getVideoBitrate()), videoView.getResolutionInline());
                    DisplayHelper.onBuffering(activity, usedTime);
                }
                return false;
            }
        });
        playCurrentStream();
        return true;
    }

    /**
     * Hands the address to the player, starts it and asks for the bamboo task, which sends nothing
     * unless the user is logged in and no task is pending.
     */
    private void startPlayer() {
        videoView.setVideoPath(startupInfo.addrStream);
        videoView.start();
        requestAcquireBamboosTask();
    }

    /**
     * Any dismissal of the error popup finishes the Activity.
     */
    private void showErrorDialog(String errormsg) {
        if (errorDialog == null) {
            ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
            errorDialog = new ErrorDialog(vg.getChildAt(0), activity, errormsg);
            errorDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    errorDialog = null;
                    activity.finish();
                }
            });
        }
        errorDialog.showPopup();
    }

    /**
     * Falls back to the maximum 255 when the setting can't be read.
     */
    private int getScreenBrightness() {
        int value = 255;
        try {
            value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The code typed into the auth popup goes to enterRoom in the password parameter. On dismiss
     * the Activity finishes only if no notice popup is open and the room wasn't entered, so the
     * 4007 path, which opens the notice popup before closing this one, leaves closing to the
     * notice popup's own dismiss.
     */
    private void showAuthDialog(String errormsg) {
        if (authDialog == null) {
            ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
            authDialog = new AuthDialog(
                    vg.getChildAt(0),
                    activity,
                    errormsg,
                    new AuthDialog.AuthDialogListener() {
                        @Override
                        public void onAuth(String authCode) {
                            enterRoom(authCode);
                        }

                        @Override
                        public void onClose() {
                            dismissAuthDialog();
                        }
                    });
            authDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    authDialog = null;
                    if (noticeDialog == null && !roomEntered) {
                        activity.finish();
                    }
                }
            });
        }
        authDialog.showPopup();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Shows the control layer together with the system bars, then refreshes its buttons.
     */
    private void showFullControlPanel() {
        showFullControl();
        setFullScreenFlags(false);
        fullControlLayout.refreshControls();
    }

    /**
     * Any dismissal of the notice popup finishes the Activity.
     */
    private void showNoticeDialog(String errormsg) {
        if (noticeDialog == null) {
            ViewGroup vg = (ViewGroup) activity.findViewById(android.R.id.content);
            noticeDialog = new BannedPopup(vg.getChildAt(0), activity, errormsg);
            noticeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    noticeDialog = null;
                    activity.finish();
                }
            });
        }
        noticeDialog.showPopup();
    }

    private void showFullControl() {
        fullControlLayout.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Also closes the gift and bamboo panels, so the layer reopens without them.
     */
    private void hideFullControl() {
        fullControlLayout.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
        fullControlLayout.hideGiftPanel();
        fullControlLayout.hideBambooPanel();
    }

    /**
     * Flips between portrait and landscape full screen; each toggle sends two stats events, one
     * for the direction at the start and one for the target orientation at the end.
     */
    private void toggleOrientation() {
        if (isFullscreen) {
            statsReporter.reportEvent(appContext, null, RbiCode.HorizontalToQuit);
            chatView.setVisibility(View.VISIBLE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFullscreen = false;
            danmakuController.hide();
            hideFullControl();
            viewPageLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
            layoutParams.height = (int) activity.getResources().getDimension(R.dimen.liveroom_miniplayer_size);
            playerLayout.setLayoutParams(layoutParams);
            // Shows the bars with setFullScreenFlags(false) first, then writes back the window
            // flags and UI visibility saved on entry, so the saved values are what remains.
            this.setFullScreenFlags(false);
            restoreWindowFlags();
            activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            danmakuController.setPosition(0);
        } else {
            // Entering landscape: danmaku shows only if enabled in settings, the window flags are
            // saved before FLAG_FULLSCREEN is added, and the control layer then opens with the
            // system bars visible.
            statsReporter.reportEvent(appContext, null, RbiCode.VerticalToFull);
            chatView.setVisibility(View.GONE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            isFullscreen = true;
            if (DeviceUtil.isDanmakuEnabled()) {
                danmakuController.show();
            }
            setMiniControlVisible(false);
            fullControlLayout.startAutoHide();
            viewPageLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = playerLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerLayout.setLayoutParams(layoutParams);
            fullControlLayout.hideSettingsPanel();
            saveAndSetFullscreenFlags();
            showFullControlPanel();
            // Danmaku lane position comes from the saved setting in landscape and is reset to 0 in
            // portrait.
            danmakuController.setPosition(DeviceUtil.getDanmakuPosition());
        }
        chatView.closeInputPanels();
        if (fullControlLayout != null) {
            fullControlLayout.onOrientationChanged();
        }

        rootView.requestLayout();

        // Entering landscape clears the chat panel's animations; leaving it clears the overlay
        // broadcast and special danmaku views, whose content is only shown in landscape.
        if (isFullscreen) {
            chatView.clearAnimations();
        } else {
            if (giftBroadcastView != null) {
                giftBroadcastView.clear();
            }
            if (specialDanmuView != null) {
                specialDanmuView.clear();
            }
        }
        if (isFullscreen) {
            statsReporter.reportEvent(appContext, null, RbiCode.ToHorizontal);
        } else {
            statsReporter.reportEvent(appContext, null, RbiCode.ToVertical);
        }
        updateWatermark();
    }

    /**
     * Keeps a copy of the flags as they were before going full screen; restoreWindowFlags writes
     * that exact copy back.
     */
    private void saveAndSetFullscreenFlags() {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        savedWindowFlags = attrs.flags;
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
    }

    private void restoreWindowFlags() {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags = savedWindowFlags;
        activity.getWindow().setAttributes(attrs);
    }

    /**
     * Danmaku starts hidden when disabled in settings; restartPlayback shows it again only in
     * landscape.
     */
    private void initDanmakuView() {
        danmakuFrame = (LinearLayout) activity.findViewById(R.id.sv_danmaku_frame);
        danmakuController.init(activity, danmakuFrame, R.id.sv_danmaku, this);
        if (!DeviceUtil.isDanmakuEnabled()) {
            danmakuController.hide();
        }
    }

    /**
     * Also clears the player's URI, so the next start has to go through playStream, which sets the
     * path again.
     */
    private void stopPlayback() {
        videoView.stopPlayback();
        videoView.setUriNull();
        fullControlLayout.onPlayStopped();
    }

    /**
     * Stops first, then either shows the off-air panel for an initialising stream or replays the
     * last address; only the replay path calls setupStatusButton, which resets playState and
     * restarts polling.
     */
    private void restartPlayback() {
        if (videoView != null) {
            stopPlayback();
            if (roomState.mInfoExtend.videoInfo.IsIniting()) {
                showWaitingStatus();
            } else {
                playCurrentStream();
                setupStatusButton();
                // 竖屏不开弹幕
                if (isFullscreen && DeviceUtil.isDanmakuEnabled()) {
                    danmakuController.show();
                }
            }
        }
    }

    private void playCurrentStream() {
        this.playStream(startupInfo.addrStream);
    }

    /**
     * Needs chatView, so it must run after initChatPager. The gift-show button flips the saved
     * preference, applies it at once and confirms with a toast.
     */
    private void bindViews() {
        personNumText = (TextView) activity.findViewById(R.id.txt_personnum);
        playButton = (ImageView) activity.findViewById(R.id.img_play);
        giftShowButton = (ImageView) activity.findViewById(R.id.gift_show_btn);
        giftShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean visible = !isGiftShowVisible();
                setGiftShowVisible(visible);
                PreferenceUtils.putValue(activity, "LIVE_ROOM_GIFT_SHOW_VISIBLE", Boolean.valueOf(visible));
                ToastUtils.show(activity, visible ? R.string.gift_show_open : R.string.gift_show_close);
            }
        });
        boolean giftShowVisible = isGiftShowVisible();
        setGiftShowVisible(giftShowVisible);
        chatView.setGiftShowVisibile(giftShowVisible);

        activity.findViewById(R.id.button_full_control_return).setOnClickListener(this);
        activity.findViewById(R.id.img_fullscreen).setOnClickListener(this);
        activity.findViewById(R.id.img_return).setOnClickListener(this);
        activity.findViewById(R.id.img_share).setOnClickListener(this);
        activity.findViewById(R.id.img_play).setOnClickListener(this);
    }

    /**
     * The strip is as tall as the status bar and is added straight to the decor view, where it
     * appears with the control layer over the status-bar area.
     */
    private void createCoverView() {
        savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        coverView = new View(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getStatusBarHeight(activity));
        layoutParams.height = DimenUtil.getStatusBarHeight(activity);
        coverView.setLayoutParams(layoutParams);
        coverView.setBackgroundColor(activity.getResources().getColor(R.color.play_control_bar));
        coverView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(coverView);
    }

    private void enterRoomDefault()
    {
        enterRoom("");
    }

    /**
     * The handler binds to the looper of the calling thread, the main thread when reached from
     * onCreate. Messages with what 273 switch the stream source, with failures printed; all other
     * messages get the default handling.
     */
    protected void initHandler() {
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 273:
                        try {
                            switchVideoSource();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    /**
     * The three add methods share one lazily inflated overlay view; it follows the gift-show
     * preference when created and gets the host name only when roomState exists.
     */
    public void addBroadcastAdGift(String senderName, String receiverName, String count, String giftName, String iconUrl) {
        if (giftBroadcastView == null) {
            ViewStub vs = (ViewStub) activity.findViewById(R.id.full_screen_ftq_viewstub);
            giftBroadcastView = (GiftBroadcastView) vs.inflate();
            giftBroadcastView.setVisibility(isGiftShowVisible() ? View.VISIBLE : View.GONE);
            if (roomState != null) {
                giftBroadcastView.setRoomUserName(roomState.mInfoExtend.hostInfo.name);
            }
        }
        giftBroadcastView.addAdGift(senderName, receiverName, count, giftName, iconUrl);
    }

    public void addBroadcastNotifyGift(String text, String iconUrl) {
        if (giftBroadcastView == null) {
            ViewStub vs = (ViewStub) activity.findViewById(R.id.full_screen_ftq_viewstub);
            giftBroadcastView = (GiftBroadcastView) vs.inflate();
            giftBroadcastView.setVisibility(isGiftShowVisible() ? View.VISIBLE : View.GONE);
            if (roomState != null) {
                giftBroadcastView.setRoomUserName(roomState.mInfoExtend.hostInfo.name);
            }
        }
        giftBroadcastView.addNotifyGift(text, iconUrl);
    }

    public void addFtqGift(String senderName, String receiverName, String count) {
        if (giftBroadcastView == null) {
            ViewStub vs = (ViewStub) activity.findViewById(R.id.full_screen_ftq_viewstub);
            giftBroadcastView = (GiftBroadcastView) vs.inflate();
            giftBroadcastView.setVisibility(isGiftShowVisible() ? View.VISIBLE : View.GONE);
            if (roomState != null) {
                giftBroadcastView.setRoomUserName(roomState.mInfoExtend.hostInfo.name);
            }
        }
        giftBroadcastView.addFtqGift(senderName, receiverName, count);
    }

    /**
     * Special-colour messages appear only in landscape with danmaku showing; otherwise nothing is
     * shown here, the chat list entry being added by the caller.
     */
    public void addSpecialDanmu(String text) {
        if (isFullscreen && danmakuController.isDanmakuShowing()) {
            if (specialDanmuView == null) {
                ViewStub vs = (ViewStub) activity.findViewById(R.id.full_screen_special_danmu_viewstub);
                specialDanmuView = (SpecialDanmuView) vs.inflate();
            }
            specialDanmuView.addDanmu(text);
        }
    }

    /**
     * Page order chat, girlsView, presenter matches tab positions 0, 1 and 2, which onClickChat,
     * onClickGiftRank and onClickPresenter select. onPageSelected ignores changes while paging is
     * locked by an open gift or face panel.
     */
    protected void initChatPager() {
        chatView = new ChatPanel(activity, roomState, this, this);
        chatView.setGiftCallback(this);
        chatView.setFaceCallback(this);
        girlsView = new HelloGirlsPanel(activity, roomState, "3018", appContext);
        helloGirlsView = new HelloGirlsView(activity, roomState, this, this, this);
        List<View> pages = new ArrayList<>();
        pages.add(chatView);
        pages.add(girlsView);
        pages.add(helloGirlsView);
        viewPager.setAdapter(new LiveRoomPagerAdapter(pages));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int lastPage = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Syncs the tab highlight, tells the presenter page whether it is visible and hides
            // the keyboard on every page change.
            private void selectPage(int position) {
                switch (position) {
                    case 0:
                        selectTab(0);
                        if(helloGirlsView != null) helloGirlsView.setFragmentShow(false);
                        break;
                    case 1:
                        selectTab(1);
                        girlsView.onShow();
                        if(helloGirlsView != null)  helloGirlsView.setFragmentShow(false);
                        break;
                    case 2:
                        selectTab(2);
                        if(helloGirlsView != null) helloGirlsView.setFragmentShow(true);
                        break;
                    default:
                        break;
                }
                KeyboardUtils.hideKeyboard(activity);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                if (viewPager.isNoScroll()) {
                    return;
                }
                lastPage = position;
                selectPage(position);
            }
        });
        viewPager.setCurrentItem(0);
        selectTab(0);
    }

    /**
     * Opening the face or gift panel locks paging and closing it unlocks it, so no swipe moves
     * pages while a panel is open.
     */
    @Override
    public void faceHided() {
        viewPager.setNoScroll(false);
    }

    @Override
    public void faceShowed() {
        viewPager.setNoScroll(true);
    }

    @Override
    public void finish() {

    }

    @Override
    public void giftHided() {
        viewPager.setNoScroll(false);
    }

    @Override
    public void giftShowed() {
        viewPager.setNoScroll(true);
    }

    /**
     * Must run before onCreate: it stores the app context and Activity, picks up the account,
     * logger and stats services, and creates the request helper that routes replies to onResponse.
     */
    @Override
    public void init(VideoLiveApp appContext, Activity activity, String id) {
        this.appContext = appContext;
        this.activity = activity;
        userManager = appContext.getAccountService();
        logger = appContext.getLogger();
        statsReporter = appContext.getPlaybackStats();
        requestHelper = new HelloGirlsRequestHelper(this.appContext, this);
    }

    /**
     * Request code 768 refreshes the bamboo balance; 272 and any other code do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 272:
                break;
            case 768:
                updateCurrency();
                break;
            default:
                break;
        }
    }

    /**
     * Back is handled in priority order: close the insufficient-balance popup, else refuse while
     * the screen lock is on (showing controls and a toast), else leave full screen, else close the
     * screen.
     */
    public void onBackPressed() {
        if(this.insufficientDialog != null) dismissInsufficientDialog();
        else
        if(fullControlLayout.isScreenLocked())
        {
            showFullControlPanel();
            ToastUtils.show(activity,"请解除锁屏设置");
        } else if (isFullscreen) {
            toggleOrientation();
        }
        else {
            // If the top task holds only this Activity, the main screen is started first, so
            // closing this one lands there instead of leaving the app.
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            if (taskInfoList != null && taskInfoList.size() > 0 && taskInfoList.get(0).numActivities == 1) {
                activity.startActivity(new Intent(activity, MainFragmentActivity.class));
            }
            activity.onBackPressed();
        }
    }

    /**
     * Guests and finished task series only get a toast. With bamboos available it resends the done
     * request in the two done states or else opens the captcha; without them it shows the
     * remaining minutes, clamped to 1..interval.
     */
    @Override
    public void onBtnBammbooTask() {
        if (!userManager.isLogin()) {
            ToastUtils.show(activity, R.string.live_notify_please_login);
            return;
        }
        if (taskState == TASK_STATE.TASK_OVER) {
            ToastUtils.show(activity, R.string.acquire_bamboo_over);
            return;
        }
        if (fullControlLayout.getBambooAvailable()) {
            if (taskState == TASK_STATE.PRE_TASKDONE || taskState == TASK_STATE.PRE_TASKDONE_VERIFY) {
                requestHelper.sendBambooTaskDone(appContext, bamboosTaskDoneAction, bambooList.id);
            } else {
                showBambooTaskDialog();
            }
        } else {
            if (taskStartTime > 0 && taskIntervalMinutes > 0) {
                // Example: a 10-minute task after 3.5 minutes gives 3 whole minutes elapsed and a
                // wait of max(7, 1) = 7; after 12 minutes it gives max(-2, 1) = 1.
                long curDuartion = (System.currentTimeMillis() - taskStartTime) / 60000;
                long waitTime = Math.max(taskIntervalMinutes - curDuartion, 1);
                waitTime = Math.min(waitTime, taskIntervalMinutes);
                String waitTimeStr = String.format(activity.getString(R.string.acquire_bamboo_time), String.valueOf(waitTime));
                ToastUtils.show(activity, waitTimeStr);
            }
        }
    }

    /**
     * Ignored during reform, since the stream stays stopped until the room leaves reform.
     */
    @Override
    public void onBtnPlay() {
        if (reforming) {
            return;
        }
        this.restartPlayback();
    }

    /**
     * Refresh re-enters the room instead of just replaying, so fresh stream addresses and room
     * state are fetched; without a network it shows failure with state 4.
     */
    @Override
    public void onBtnRefresh() {
        if (reforming) {
            return;
        }
        if (NetUtil.isNetworkAvailable(activity)) {
            fullControlLayout.onPlayStarted();
            bufferingIndicator.setVisibility(View.GONE);
            playState = stateReady;
            showLoadingStatus();
            enterRoomDefault();
        } else {
            playState = 4;
            showFailureStatus();
        }
    }

    /**
     * State 3 makes toggleControls show the play button and makes network reconnects leave
     * playback stopped.
     */
    @Override
    public void onBtnStop() {
        stopPlayback();
        playState = 3;
    }

    @Override
    public void onChangeDanmakuViewVisible(boolean visible) {
        setDanmakuVisible(visible);
    }

    /**
     * Replaces the room info pushed by the control layer and refreshes both person-count displays.
     */
    @Override
    public void onChangeRoomInfo(RoomInfo info) {
        roomState.mInfoExtend.roomInfo = info;
        updatePersonNum();
        if (fullControlLayout != null) {
            fullControlLayout.updateRoomInfo();
        }
    }

    /**
     * Sends the captcha answer with the task id from the last task reply; the reward reply decides
     * whether the captcha refreshes or the next task is requested.
     */
    @Override
    public void onCheckCaptchaResult(String checkCode, String checkUUID) {
        requestHelper.sendBambooTaskReward(appContext, bamboosTaskRewardAction, bambooList.my_task_id, checkCode, checkUUID);
    }

    /**
     * The full-screen return button and the portrait full-screen button both toggle orientation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_full_control_return:
            case R.id.img_fullscreen:
                onClickFullscreen(null);
                break;
            case R.id.img_return:
                onClickBack(null);
                break;
            case R.id.img_share:
                onClickShare(null);
                break;
            case R.id.img_play:
                onClickPlay(null);
                break;
            default:
                break;
        }
    }

    /**
     * Reports the leave-landscape event before running the back logic, even when that logic only
     * closes a popup.
     */
    public void onClickBack(View view) {
        statsReporter.reportEvent(appContext, null, RbiCode.HorizontalToQuit);
        onBackPressed();
    }

    @Override
    public void onClickChat() {
        resetPanels();
        viewPager.setCurrentItem(0);
    }

    /**
     * In landscape a tap first closes an open settings panel, otherwise toggles the control layer,
     * showing the system bars with it or going back to immersive when hiding it. In portrait the
     * tap goes to the chat panel and the mini controls.
     */
    @Override
    public void onClickDanmakuView() {
        if (isFullscreen) {
            if (fullControlLayout.isSettingsPanelShowing()) {
                fullControlLayout.hideSettingsPanel();
            } else {
                int fullControlVisiblity = fullControlLayout.getVisibility();
                if (fullControlVisiblity == View.GONE) {
                    showFullControlPanel();
                    fullControlLayout.startAutoHide();
                } else if (fullControlVisiblity == View.VISIBLE) {
                    hideFullControl();
                    setFullScreenFlags(true);
                }
                KeyboardUtils.hideKeyboard(activity);
                fullControlLayout.setInputState(false);
            }
        } else {
            chatView.onPlayerClick();
            toggleControls();
        }
    }

    /**
     * Orientation can't change while the screen lock is on.
     */
    public void onClickFullscreen(View view) {
        if (!fullControlLayout.isScreenLocked()) {
            toggleOrientation();
        }
    }

    @Override
    public void onClickGiftRank() {
        resetPanels();
        viewPager.setCurrentItem(1);
    }

    @Override
    public boolean onClickHelloGirlsGift() {
        return false;
    }

    /**
     * Hides the mini controls and restarts the stream even when it is already playing.
     */
    public void onClickPlay(View view) {
        setMiniControlVisible(false);
        restartPlayback();
    }

    @Override
    public void onClickPresenter() {
        resetPanels();
        viewPager.setCurrentItem(2);
    }

    /**
     * Sharing needs the room name and id from the enter reply; without them a network-error toast
     * is shown. The dialog is sized to the whole visible frame with no window animation.
     */
    public void onClickShare(View view) {
        String name = roomState.mInfoExtend.roomInfo.name;
        String id = roomState.mInfoExtend.roomInfo.id;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            ToastUtils.show(activity, R.string.fail_for_network_error);
            return;
        }
        ShareDialog dialog = new ShareDialog(activity, R.style.simple_bubble_message_dialog, appContext);
        dialog.setShareInfo(new RoomShareInfo(roomState.mInfoExtend.roomInfo.pictures_img, roomState.mInfoExtend.roomInfo.name, NumberFormatUtils.formatNumber(roomState.mInfoExtend.roomInfo.getPersonNumText()), roomState.mInfoExtend.roomInfo.id));
        dialog.setShareUrl(RoomUrlBuilder.getShareUrl(id));

        Window window = dialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        Rect windowFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);
        wlp.width = windowFrame.width();
        wlp.height = windowFrame.height();
        window.setAttributes(wlp);
        window.setWindowAnimations(0);
        dialog.show();
    }

    /**
     * Blocks a second double-tap rotation; onDoubleClickDanmakuView sets it and it is cleared only
     * 600 ms after the next configuration change reaches onConfigurationChanged.
     */
    boolean doubleClickGuard = false;

    /**
     * Only schedules the guard reset; the layout work for rotation is done in toggleOrientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleClickGuard = false;
            }
        }, 600L);
    }

    /**
     * Setup order matters: the chat controller and handler exist before any request, room ids are
     * read before the player starts playing startupInfo.addrStream, the pages need roomState,
     * bindViews needs chatView, and setupStatusButton needs the buffering indicator found by
     * initPlayerListeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadLibrariesOnce loads the player's native libraries only on its first call in the
        // process.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        activity.setContentView(R.layout.activity_live_room);
        // The stats reporter reads bitrate, resolution and stream address through these callbacks
        // at report time, so it sees the live values.
        statsReporter.init(appContext, String.valueOf(appContext.getAccountService().getUserInfo().rid), new StreamInfoProvider() {
            @Override
            public String setBitrate() {
                return String.valueOf(videoView.getVideoBitrate());
            }

            @Override
            public String setResolution() {
                return videoView.getResolutionInline();
            }

            @Override
            public String setStream() {
                return startupInfo.addrStream;
            }
        });
        rootView = activity.findViewById(R.id.root);
        videoView = (IjkVideoView) activity.findViewById(R.id.surface_view);
        videoView.setActualVideoHeight((int) activity.getResources().getDimension(R.dimen.liveroom_miniplayer_size));
        videoView.setVideoHardEncode(DeviceUtil.isHardDecode());
        watermarkView = (ImageView) activity.findViewById(R.id.video_shuiyin);
        playerMask = (LinearLayout) activity.findViewById(R.id.player_background_mask);
        statusLayout = (LinearLayout) activity.findViewById(R.id.live_status_layout);
        miniControlLayout = (RelativeLayout) activity.findViewById(R.id.mini_control_layout);
        fullControlLayout = (LiveRoomFullControlLayout) activity.findViewById(R.id.full_control_layout);
        viewPageLayout = (LinearLayout) activity.findViewById(R.id.viewpage_layout);
        playerLayout = (RelativeLayout) activity.findViewById(R.id.player_layout);
        viewPager = (NoScrollViewPager) activity.findViewById(R.id.vpChart);
        tabView = (LiveRoomTabView) activity.findViewById(R.id.liveroom_tab);
        tabView.setClickListener(this);

        // Held until onDestroy so Wi-Fi stays awake while the room is open.
        WifiManager manager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
        wifiLock = manager.createWifiLock("WifiLock_For_LiveRoom");
        wifiLock.acquire();

        createChatController();
        initHandler();
        // A saved bundle, as after the recreate in onNewIntent, supplies only the room id.
        if (savedInstanceState == null) {
            readIntentExtras();
        } else {
            restoreState(savedInstanceState);
        }
        initPlayerListeners();
        initChatPager();
        initDanmakuView();
        bindViews();
        createCoverView();
        fullControlLayout.setListener(this);
        // The enter request goes out first; the status panel then shows loading (or failure
        // without a network) and polling starts.
        enterRoomDefault();
        setupStatusButton();

        // The follow, remind and colour requests return early for guests; the login broadcast
        // repeats them after login.
        registerReceivers();
        registerEventBus();
        loadFollowInfo();
        loadRoomRemind();
        updateCurrency();
        requestGetDanmuColor();
        DisplayHelper.onExitFullScreen(activity);
        resetHelloGirlsState();
        loadRoomData();
    }

    /**
     * Unregisters the receiver and listeners before releasing chat, danmaku, the Wi-Fi lock, the
     * request helper and the handler, so no callback reaches released objects.
     */
    @Override
    public void onDestroy() {
        dismissInsufficientDialog();
        if (connectivityReceiver != null) {
            activity.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        unregisterEventBus();
        chatConnection.disconnect();
        if(danmakuController!=null){
            danmakuController.release();
            danmakuController=null;
        }
        // -1 marks that no playback state applies any more.
        playState = -1;
        wifiLock.release();
        chatView.closeInputPanels();
        if (fullControlLayout != null) {
            fullControlLayout.onOrientationChanged();
        }
        // A cancelled Timer refuses new tasks, so any later schedule attempt is caught inside
        // scheduleBamboosTask.
        taskTimer.cancel();
        if (requestHelper != null) {
            requestHelper.release();
            requestHelper = null;
        }
        if(mainHandler != null)
        {
            // Dropping every queued run and message and then nulling the handler lets the timer's
            // posted run see that the screen is gone.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        statsReporter.release();
        g_2.a(activity.getApplicationContext()).i();
        EmoticonHelper.release();
        chatView.release();
        chatView.clearAnimations();
    }

    /**
     * Messages for this room are handled by dataType in the first branch. Messages for other rooms
     * matter only as gift broadcasts, lotteries and notices, and act here only when their inner
     * target room is this one or the broadcast is shown platform-wide.
     */
    @Override
    public void onDispatchReceiveChatInfo(MessageDataInfo newMessageInfo) {
        if (newMessageInfo.toRoomId.equalsIgnoreCase(roomState.mRoomId)) {
            if (newMessageInfo.dataType.equalsIgnoreCase("1")) {
                // Type 1 is chat text. When recvId differs from currentId the line is added to the
                // chat list and shown as danmaku in the sender's colour; when they match only
                // danmaku is shown, in the user's own send colour.
                if (!newMessageInfo.recvId.equalsIgnoreCase(newMessageInfo.currentId)) {
                    if (TextUtils.isEmpty(newMessageInfo.fromUserTextColor)) {
                        chatView.addChatMessage(newMessageInfo.fromUserNick, newMessageInfo.contentData, newMessageInfo.userType, newMessageInfo.fromUserLevel, newMessageInfo.recvId, "");
                        showDanmu(newMessageInfo.contentData, 0);
                    } else {
                        // Colours may arrive without a leading #, e.g. ff0000 becomes #ff0000 so
                        // Color.parseColor accepts it; a colour it still rejects throws after the
                        // chat line is added, so only the danmaku is lost.
                        if (!newMessageInfo.fromUserTextColor.startsWith("#")) {
                            newMessageInfo.fromUserTextColor = "#" + newMessageInfo.fromUserTextColor;
                        }
                        try {
                            chatView.addChatMessage(newMessageInfo.fromUserNick, newMessageInfo.contentData, newMessageInfo.userType, newMessageInfo.fromUserLevel, newMessageInfo.recvId, newMessageInfo.fromUserTextColor);
                            if(ConfigUtil.isSpecialColor(newMessageInfo.fromUserTextColor)) {
                                this.addSpecialDanmu(newMessageInfo.contentData);
                            }else
                            showDanmu(newMessageInfo.contentData, Color.parseColor(newMessageInfo.fromUserTextColor));
                        } catch (Exception e) {

                        }
                    }
                } else {
                    // With no send colour chosen, a fixed default colour is used.
                    String sendColor = chatView.getSendTextColor();
                    if (TextUtils.isEmpty(sendColor)) {
                        showDanmu(newMessageInfo.contentData, Color.parseColor("#ffba00"));
                    } else {
                        if(ConfigUtil.isSpecialColor(newMessageInfo.fromUserTextColor)) {
                            this.addSpecialDanmu(newMessageInfo.contentData);
                        }else
                        showDanmu(newMessageInfo.contentData, Color.parseColor(sendColor));
                    }
                }
            } else if (newMessageInfo.dataType.equalsIgnoreCase("206")) {
                chatView.addWelcomeMessage(newMessageInfo.fromUserNick, newMessageInfo.contentData, newMessageInfo.userType, newMessageInfo.recvId);
            } else if (newMessageInfo.dataType.equalsIgnoreCase("207")) {
                // Type 207 carries the new person count as text.
                setPersonNum(newMessageInfo.contentData);
            } else if (newMessageInfo.dataType.equalsIgnoreCase("208")) {
                setHelloGirlsMessage(newMessageInfo.contentData);
            } else if (newMessageInfo.dataType.equalsIgnoreCase("10")) {
                // Type 10 stops the player.
                onStreamStopped();
            } else if (newMessageInfo.dataType.equalsIgnoreCase("306")) {
                chatView.addGiftMessage(newMessageInfo.fromUserNick,newMessageInfo.giftInfo.name,newMessageInfo.giftInfo.combo,newMessageInfo.giftInfo.img,newMessageInfo.userType,newMessageInfo.recvId);
                if(this.danmakuController.isDanmakuShowing()) {
                    // Only the two gift names from string resources get a danmaku line, e.g. the
                    // sender, the send text and X3 for a combo of 3.
                    if(newMessageInfo.giftInfo.name.equalsIgnoreCase(activity.getString(R.string.gift_longxia))||newMessageInfo.giftInfo.name.equalsIgnoreCase(activity.getString(R.string.gift_fuotiaoqiang))) {
                        String prompt = String.format(activity.getString(R.string.send_num_gift), newMessageInfo.giftInfo.name);
                        danmakuController.addGiftDanmaku(newMessageInfo.fromUserNick + " " + prompt + " X" + newMessageInfo.giftInfo.combo);
                    }
                }
            } else if (newMessageInfo.dataType.equalsIgnoreCase("20")) {
                // Types 20 and 21 turn reform mode on and off.
                showReformStatus();
            } else if (newMessageInfo.dataType.equalsIgnoreCase("21")) {
                endReform();
            } else if (newMessageInfo.dataType.equalsIgnoreCase("22")
                    || newMessageInfo.dataType.equalsIgnoreCase("23")
                    || newMessageInfo.dataType.equalsIgnoreCase("601")
                    || newMessageInfo.dataType.equalsIgnoreCase("602")
                    || newMessageInfo.dataType.equalsIgnoreCase("603")) {
                // these message types need no handling in this room
            } else if (newMessageInfo.dataType.equalsIgnoreCase("606")) {
                HelloGirlsListInfo girlsListInfo = (HelloGirlsListInfo) newMessageInfo.object;
                // Type 606 opens the list popup only when the list has entries.
                if (girlsListInfo != null && girlsListInfo.items.size() > 0) {
                    HelloGirlsListPopup popup = new HelloGirlsListPopup(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), activity, girlsListInfo);
                    popup.showPopup();
                }
            } else if (newMessageInfo.dataType.equals("1000")) {
                try {
                    JSONObject jsonObject = new JSONObject(newMessageInfo.contentData);
                    if (jsonObject != null && jsonObject.has("eventid")) {
                        String eventid = jsonObject.getString("eventid");
                        // Type 1000 needs an eventid in its JSON content; the drop box starts at
                        // the current time in seconds with the fixed countdown text given here.
                        showDropBox(String.valueOf(System.currentTimeMillis() / 1000L), "19", "", eventid, DropBoxView.DropBoxType.LPL_LOTTERY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (newMessageInfo.dataType.equalsIgnoreCase("613")) {
                if (newMessageInfo.object != null && newMessageInfo.object instanceof HelloGirlsUpdateInfo) {
                    try {
                        HelloGirlsUpdateInfo updateInfo = (HelloGirlsUpdateInfo) newMessageInfo.object;
                        if (updateInfo != null) {
                            int divCount = Integer.parseInt(updateInfo.data.count, 10);
                            // Vote updates only ever raise the shown count above the stored one;
                            // non-numeric counts are ignored.
                            if (divCount > girlsRoomInfo.voteInfo.count) {
                                helloGirlsView.updateVoteCount(divCount);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (newMessageInfo.dataType.equalsIgnoreCase("616")) {
                if (newMessageInfo.object != null && newMessageInfo.object instanceof HelloGirlsLotteryInfo) {
                    try {
                        HelloGirlsLotteryInfo lotteryInfo = (HelloGirlsLotteryInfo) newMessageInfo.object;
                        // Type 616 applies only to the girl shown in this room.
                        if (lotteryInfo.girlId.equalsIgnoreCase(girlsRoomInfo.girlInfo.id)) {
                            int divCount = Integer.parseInt(lotteryInfo.count, 10);
                            if (divCount > this.girlsRoomInfo.voteInfo.count) {
                                helloGirlsView.updateVoteCount(divCount);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            if (newMessageInfo.dataType.equalsIgnoreCase("311")) {
                String roomshow = newMessageInfo.giftBroadcastInfo.roomshow;
                String platshow = newMessageInfo.giftBroadcastInfo.platshow;
                // Whether the broadcast targets this room; for type 311 both the broadcast text
                // and the drop box need it.
                boolean hasCountDown = newMessageInfo.giftBroadcastInfo.toRoomid.equalsIgnoreCase(roomState.mRoomId);
                if(isGiftShowVisible() && "1".equals(roomshow) && hasCountDown) {
                    String fromName = newMessageInfo.giftBroadcastInfo.fromNickName;
                    String toName = newMessageInfo.giftBroadcastInfo.toNickName;
                    // Landscape shows the broadcast in the overlay view, portrait in the chat
                    // list.
                    if(isFullscreen) {
                        addFtqGift(fromName, toName, newMessageInfo.giftBroadcastInfo.usercombo);
                    }else
                    chatView.addFtqBroadcast(fromName, toName, newMessageInfo.giftBroadcastInfo.usercombo);
                }

                if(hasCountDown)
                showDropBox( newMessageInfo.giftBroadcastInfo.begintime, newMessageInfo.giftBroadcastInfo.countdown, newMessageInfo.giftBroadcastInfo.usercombo, "", DropBoxView.DropBoxType.FTQ_LOTTERY);
            } else if (newMessageInfo.dataType.equalsIgnoreCase("610") || newMessageInfo.dataType.equalsIgnoreCase("611")) {
                boolean hasCountDown = newMessageInfo.giftBroadcastInfo.toRoomid.equalsIgnoreCase(roomState.mRoomId);
                if(hasCountDown) {
                    showDropBox( newMessageInfo.giftBroadcastInfo.begintime, newMessageInfo.giftBroadcastInfo.countdown, newMessageInfo.giftBroadcastInfo.usercombo, "", DropBoxView.DropBoxType.GIRLS_GIFT_LOTTERY);
                }
            } else if (newMessageInfo.dataType.equalsIgnoreCase("666")) {
                String roomshow = newMessageInfo.giftBroadcastInfo.roomshow;
                String platshow = newMessageInfo.giftBroadcastInfo.platshow;
                boolean hasCountDown = newMessageInfo.giftBroadcastInfo.toRoomid.equalsIgnoreCase(roomState.mRoomId);

                // Type 666 needs the preference on and roomshow 1, and then either platshow 1,
                // shown in every room, or platshow 0 for this room only; the drop box still opens
                // only for this room.
                if(isGiftShowVisible() && "1".equals(roomshow) && ("1".equals(platshow)|| ("0".equals(platshow) && hasCountDown))) {
                    String fromName = newMessageInfo.giftBroadcastInfo.fromNickName;
                    String toName = newMessageInfo.giftBroadcastInfo.toNickName;
                    if (TextUtils.isEmpty(toName) || TextUtils.isEmpty(toName.trim())) {
                        // A blank receiver name is replaced by a fixed label.
                        toName = "“Hello！女神”";
                    }
                    if(isFullscreen) {
                        addBroadcastAdGift(fromName, toName, newMessageInfo.giftBroadcastInfo.usercombo, newMessageInfo.giftBroadcastInfo.giftName, newMessageInfo.giftBroadcastInfo.m_icon);
                    }
                    else
                    chatView.addAdBroadcast(fromName, toName, newMessageInfo.giftBroadcastInfo.usercombo, newMessageInfo.giftBroadcastInfo.giftName, newMessageInfo.giftBroadcastInfo.m_icon);
                }

                if(hasCountDown)
                showDropBox( newMessageInfo.giftBroadcastInfo.begintime, newMessageInfo.giftBroadcastInfo.countdown, newMessageInfo.giftBroadcastInfo.usercombo, "", DropBoxView.DropBoxType.FTQ_LOTTERY);
            } else if (newMessageInfo.dataType.equalsIgnoreCase("312") || newMessageInfo.dataType.equalsIgnoreCase("640")) {
                // Notice broadcasts show in every room when the preference is on, but open a drop
                // box only for their target room.
                if(isGiftShowVisible()) {
                    String text = newMessageInfo.giftBroadcastInfo.customMsg;
                    String iconUrl = newMessageInfo.giftBroadcastInfo.m_icon;
                    if(isFullscreen) {
                        addBroadcastNotifyGift(text,iconUrl);
                    }
                    else
                    chatView.addNotifyBroadcast(text,iconUrl);
                }
                if(newMessageInfo.giftBroadcastInfo.toRoomid.equalsIgnoreCase(roomState.mRoomId)) {
                    showDropBox(newMessageInfo.giftBroadcastInfo.begintime, newMessageInfo.giftBroadcastInfo.countdown,
                            newMessageInfo.giftBroadcastInfo.usercombo, "", DropBoxView.DropBoxType.GIRLS_GIFT_LOTTERY);
                }
            }
        }
    }

    /**
     * Ignored while the screen is locked or while the previous rotation's configuration change is
     * still pending.
     */
    @Override
    public void onDoubleClickDanmakuView() {
        if (fullControlLayout.isScreenLocked() || doubleClickGuard) {
            return;
        }
        doubleClickGuard = true;
        toggleOrientation();
    }

    /**
     * Balance events refresh the counters on both control surfaces; a colour-index event sends the
     * new colour to the server.
     */
    public void onEventMainThread(AppEvent event) {
        String type = event.getType();
        if (type.equals("UPDATE_BAMBOO_NUM")) {
            this.fullControlLayout.updateBambooNum();
            this.chatView.updateBambooNum();
        } else if (type.equals("UPDATE_MAOBI_NUM")) {
            this.fullControlLayout.updateMaobiNum();
            this.chatView.updateMaobiNum();
        }
        else if(type.equals("DANMU_COLOR_INDEX"))
        {
            // Data that doesn't parse falls back to -1 and is ignored.
            int index = NumberFormatUtils.parseInt(event.getData(), -1);
            if(index >= 0)
            {
                requestSetDanmuColor(index);
            }
        }
    }

    /**
     * null until the bamboo list reply has been parsed.
     */
    @Override
    public List<String> onGetBambooList() {
        return bambooListInfo != null ? bambooListInfo.allData : null;
    }

    @Override
    public int onGetCurrentScreenLight() {
        return getScreenBrightness();
    }

    @Override
    public int onGetDanmuColorIndex() {
        return danmuColorIndex;
    }

    /**
     * null until a prop or girls gift list reply has been parsed.
     */
    @Override
    public List<PropInfo.PropData> onGetPropList() {
        return propInfo != null ? propInfo.allData : null;
    }

    /**
     * Guests get a toast instead of the pay screen.
     */
    @Override
    public void onGotoPayFromFullScreen() {
        if (this.userManager.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(activity, PayActivity.class);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(activity, R.string.live_notify_please_login);
        }
    }

    @Override
    public void onGotoVote() {

    }

    /**
     * Hiding the control layer also goes back to immersive full screen.
     */
    @Override
    public void onHideFullScreenControl() {
        hideFullControl();
        setFullScreenFlags(true);
    }

    /**
     * Only a completed back-key release, tracked and not cancelled, runs the back logic and is
     * reported as handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if (activity.getApplicationInfo().targetSdkVersion >= 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking()
                && !event.isCanceled()) {
            onBackPressed();
            result = true;
        }
        return result;
    }

    /**
     * Stores the new id, leaves landscape, then recreates the Activity; onSaveInstanceState saves
     * this id and restoreState in the next onCreate reads it, so the recreated screen opens the
     * new room.
     */
    @Override
    public void onNewIntent(Intent intent) {
        roomId = intent.getStringExtra("idRoom");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFullscreen) {
                    toggleOrientation();
                }
                activity.recreate();
            }
        });
    }

    /**
     * Only a ready or playing stream is stopped and marked paused; stopped, errored or waiting
     * states stay as they are, so onResume leaves them alone.
     */
    @Override
    public void onPause() {
        if (stateReady == playState || statePlaying == playState) {
            playState = statePaused;
            stopPlayback();
        }

        stopped = true;
        pauseDepth = 0;
        paused = true;
    }

    @Override
    public void onRefreshMaobiAndBamboo() {
        refreshMaobi();
        updateCurrency();
    }

    @Override
    public void onRefreshMaobiAndBambooFull() {
        refreshMaobi();
        updateCurrency();
    }

    /**
     * Dispatches every reply by its action tag and returns false on every path; bRet only carries
     * the send outcome to onPropSent and decides whether the reward branch restarts the task.
     */
    @Override
    public boolean onResponse(boolean succeeded, String response, String action) {
        boolean bRet = true;
        if (enterRoomAction == action) {
            // Cleared first, so a failed re-entry leaves the screen treated as not in a room.
            roomEntered = false;
            if (succeeded) {
                final ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                final EnterRoomInfo resultInfo = new EnterRoomInfo();
                if (RoomApi.parse(response, resultMsgInfo, resultInfo)) {
                    applyEnterRoomInfo(succeeded, resultMsgInfo, resultInfo);
                    // Set before dismissAllDialogs, so the password and auth dismiss listeners see
                    // the room as entered.
                    roomEntered = true;
                    dismissAllDialogs();
                } else {
                    // Each listed error code opens its popup 100 ms later through the handler;
                    // 4002 and 4006 instead show the message inside the open password or auth
                    // popup, 4004 only toasts, and unlisted codes show the info-failure status.
                    if (resultMsgInfo.error == 200) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoginDialog();
                            }
                        }, 100L);
                    } else if (resultMsgInfo.error == 4001) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPasswordDialog();
                            }
                        }, 100L);
                    } else if (resultMsgInfo.error == 4002) {
                        if (passwordDialog != null) {
                            passwordDialog.showError(resultMsgInfo.errmsg);
                        }
                    } else if (resultMsgInfo.error == 4003) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog(resultMsgInfo.errmsg);
                            }
                        }, 100L);
                    } else if (resultMsgInfo.error == 4004) {
                        ToastUtils.show(activity, R.string.update_to_new_version);
                    } else if (resultMsgInfo.error == 4005) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAuthDialog(resultMsgInfo.errmsg);
                            }
                        }, 100L);
                    } else if (resultMsgInfo.error == 4006) {
                        if (authDialog != null) {
                            authDialog.showError(resultMsgInfo.errmsg);
                        }
                    } else if (resultMsgInfo.error == 4007) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNoticeDialog(resultMsgInfo.errmsg);
                                dismissAuthDialog();
                                KeyboardUtils.hideKeyboard(activity);
                            }
                        }, 100L);
                    } else {
                        showInfoFailureStatus();
                    }
                }
            } else {
                showInfoFailureStatus();
                // A transport failure while the password popup is open also shows a network-error
                // toast.
                if (passwordDialog != null) {
                    ToastUtils.show(activity, R.string.fail_for_network_error);
                }
            }
            // Cleared on every outcome, so the next enterRoom call can send again.
            enterRoomPending = false;
        } else if (sendGroupMsgAction == action) {
            RoomApi.parseResult(response, new ResultMsgInfo(userManager));
        } else if (acquireBamboosTaskAction == action) {
            if (succeeded) {
                final ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                // Resetting first keeps fields of the previous task out of this one if the new
                // reply lacks them.
                bambooList.resetAllData();
                RoomApi.parse(response, resultMsgInfo, bambooList);
                // error 0 disables collecting until the countdown ends.
                if (resultMsgInfo.error == 0) {
                    fullControlLayout.setBambooAvailable(false);
                }
                // A positive interval either counts down or, when done is 2, submits completion at
                // once; zero or less ends the task series. A failed reply leaves the state
                // unchanged, so a later call can ask again.
                if (bambooList.interval > 0) {
                    if (bambooList.done.equalsIgnoreCase("2")) {
                        submitBamboosTaskDone();
                    } else {
                        scheduleBamboosTask(bambooList.interval);
                    }
                } else {
                    taskState = TASK_STATE.TASK_OVER;
                }
            }
        } else if (bamboosTaskDoneAction == action) {
            if (succeeded) {
                // A resend after a failed done request goes straight to the captcha; in both cases
                // the state moves to STARTING_VERIFY.
                if (taskState == TASK_STATE.PRE_TASKDONE_VERIFY) {
                    showBambooTaskDialog();
                }
                taskState = TASK_STATE.STARTING_VERIFY;
            } else {
                // After a failed done request the bamboo button resends it instead of opening the
                // captcha.
                taskState = TASK_STATE.PRE_TASKDONE_VERIFY;
                ToastUtils.show(activity, R.string.fail_for_network_error);
            }
        } else if (bamboosTaskRewardAction == action) {
            if (succeeded) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                String bambooNum = RoomApi.parseBambooReward(response, resultMsgInfo);
                // 601 closes the captcha with a toast; 1001 and an empty reward refresh an open
                // captcha and keep the task for another try; a reward amount updates the balance
                // and shows it.
                if (resultMsgInfo.error == 601) {
                    ToastUtils.show(activity, R.string.acquire_bamboo_by_others);
                    if (captchaDialog != null) {
                        captchaDialog.dismiss();
                    }
                } else if (resultMsgInfo.error == 1001) {
                    ToastUtils.show(activity, R.string.captcha_error);
                    if (captchaDialog != null) {
                        captchaDialog.refreshCaptcha();
                        bRet = false;
                    }
                } else if (!TextUtils.isEmpty(bambooNum)) {
                    updateCurrency();
                    String rewardText = String.format(activity.getString(R.string.acquire_bamboo_num), bambooNum);
                    ToastUtils.show(activity, rewardText);
                    if (captchaDialog != null) {
                        captchaDialog.dismiss();
                    }
                } else {
                    ToastUtils.show(activity, R.string.fail_for_network_busy);
                    if (captchaDialog != null) {
                        captchaDialog.refreshCaptcha();
                        bRet = false;
                    }
                }
                // Unless a captcha retry is pending, the task series restarts: the button is
                // disabled and the next task is requested from PRE_GETTASKLIST.
                if (bRet) {
                    taskState = TASK_STATE.PRE_GETTASKLIST;
                    fullControlLayout.setBambooAvailable(false);
                    requestAcquireBamboosTask();
                }
            } else {
                ToastUtils.show(activity, R.string.fail_for_network_error);
            }
        } else if (followInfoAction == action) {
            if (succeeded) {
                // The presenter page, tab and full-screen layout each get the follow state; the
                // tab's second argument is false here and true after an explicit follow or
                // unfollow.
                boolean hasFollow = new ResultMsgInfo(userManager).readDataBoolean(response);
                if (helloGirlsView != null) {
                    helloGirlsView.setFollowed(hasFollow);
                }
                if (this.tabView != null) {
                    tabView.setFollowed(hasFollow, false);
                }

                if(fullControlLayout!= null)
                {
                    fullControlLayout.setFollowed(hasFollow);
                }
            }
        } else if (setFollowAction == action) {
            if (succeeded) {
                // Only a true reply raises the fan count, posts FOLLOW_CHANGED and turns following
                // and reminding on.
                if (new ResultMsgInfo(userManager).readDataBoolean(response)) {
                    this.roomState.mInfoExtend.roomInfo.setFans(this.roomState.mInfoExtend.roomInfo.getFans() + 1);
                    a.a.a.c_2.a().d(new AppEvent("FOLLOW_CHANGED", ""));

                    if (helloGirlsView != null) {
                        helloGirlsView.setFollowed(true);
                    }
                    if (tabView != null) {
                        tabView.setFollowed(true, true);
                    }

                    fullControlLayout.setFollowed(true);
                    if (helloGirlsView != null) {
                        helloGirlsView.setRemind(true);
                    }
                }
            } else {
                ToastUtils.show(activity, R.string.fail_for_network_error);
            }
        } else if (cancelFollowAction == action) {
            if (succeeded) {
                new ResultMsgInfo(userManager).readDataBoolean(response);
                // The fan count is lowered whether or not the reply data reads true.
                this.roomState.mInfoExtend.roomInfo.setFans(this.roomState.mInfoExtend.roomInfo.getFans() - 1);
                a.a.a.c_2.a().d(new AppEvent("FOLLOW_CHANGED", ""));
                if (tabView != null) {
                    tabView.setFollowed(false, true);
                }

                if (helloGirlsView != null) {
                    helloGirlsView.setFollowed(false);
                }

                if(fullControlLayout!= null)
                {
                    fullControlLayout.setFollowed(false);
                }
            } else {
                ToastUtils.show(activity, R.string.fail_for_network_error);
            }
        } else if (checkRemindAction == action) {
            if (succeeded) {
                boolean bRemind = new ResultMsgInfo(userManager).readDataBoolean(response);
                if(helloGirlsView != null)
                helloGirlsView.setRemind(bRemind);
            }
        } else if (setRemindAction == action) {
            if (succeeded) {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                // A true reply with error 0 turns reminding on; any other result turns it off,
                // with a toast for error 3001 that prefers the server's message.
                if (resultMsgInfo.readDataBoolean(response) && resultMsgInfo.error == 0) {
                    if (helloGirlsView != null)
                        helloGirlsView.setRemind(true);
                } else {
                    if (resultMsgInfo.error == 3001) //超过提醒最大数
                    {
                        if (!TextUtils.isEmpty(resultMsgInfo.errmsg)) {
                            ToastUtils.show(activity, resultMsgInfo.errmsg);
                        } else {
                            ToastUtils.show(activity, R.string.room_remind_failed_max);
                        }
                    }
                    if (helloGirlsView != null)
                        helloGirlsView.setRemind(false);
                }
            } else {
                ToastUtils.show(activity, R.string.fail_for_network_error);
            }
        } else if (setUnremindAction == action) {
            if (succeeded) {
                if (new ResultMsgInfo(userManager).readDataBoolean(response)) {
                    if (helloGirlsView != null)
                        helloGirlsView.setRemind(false);
                }
            }
        } else if (propListAction == action) {
            if (succeeded) {
                final ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                // Replaced before parsing, so a parse failure leaves an empty PropInfo in place of
                // the earlier list.
                propInfo = new PropInfo();
                if (RoomApi.parse(response, resultMsgInfo, propInfo)) {
                    chatView.setPropInfo(propInfo);
                    fullControlLayout.onPropListUpdated();
                }
            }
        } else if (bambooListAction == action) {
            if (succeeded) {
                final ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                bambooListInfo = new BambooListInfo();
                if (RoomApi.parse(response, resultMsgInfo, bambooListInfo)) {
                    chatView.setBambooListInfo(bambooListInfo);
                    fullControlLayout.onBambooListUpdated();
                }
            }
        } else if (sendPropAction == action) {
            // Cleared before parsing so a new gift can be sent whatever the outcome.
            propSending = false;
            if (succeeded) {
                final ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                final SendPropInfo resultInfo = new SendPropInfo();
                if (RoomApi.parse(response, resultMsgInfo, resultInfo)) {
                    try {
                        // A non-numeric money field counts as failure; a positive value refreshes
                        // both balances, zero or less shows the server message or a generic
                        // failure toast.
                        int total = Integer.parseInt(resultInfo.money);
                        if (total > 0) {
                            try {
                                refreshMaobi();
                                updateCurrency();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            bRet = false;
                            if (!TextUtils.isEmpty(resultMsgInfo.errmsg)) {
                                ToastUtils.show(activity, resultMsgInfo.errmsg);
                            } else {
                                ToastUtils.show(activity, R.string.notify_text_send_gift_failed);
                            }
                        }
                    } catch (Exception e) {
                        bRet = false;
                        e.printStackTrace();
                    }
                } else {
                    bRet = false;
                    // Error 2000 opens the insufficient-balance popup instead of a toast.
                    if (resultMsgInfo.error == 2000) {
                        this.showInsufficientDialog();
                    } else {
                        if (!TextUtils.isEmpty(resultMsgInfo.errmsg)) {
                            ToastUtils.show(activity, resultMsgInfo.errmsg);
                        } else {
                            ToastUtils.show(activity, R.string.notify_text_send_gift_failed);
                        }
                    }
                }
            } else {
                bRet = false;
                ToastUtils.show(activity, R.string.fail_for_network_error);
            }
            // The outcome goes to whichever surface sent the gift.
            if (!propFromFullscreen && chatView != null) {
                chatView.onPropSent(bRet);
            } else if (propFromFullscreen && fullControlLayout != null) {
                fullControlLayout.onPropSent(bRet);
            }
        } else if (sendBamboosAction == action) {
            if (succeeded) {
                final ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                // A positive count refreshes the bamboo balance and toasts the number sent; a
                // non-numeric count is ignored without a message.
                String val = HelloGirlsRequestHelper.parseSendBambooResult(response, resultMsgInfo);
                try {
                    if (!TextUtils.isEmpty(val) && Integer.parseInt(val) > 0) {
                        updateCurrency();
                        ToastUtils.show(activity, "成功送出" + val + "个竹子");
                    } else {
                        if (!TextUtils.isEmpty(resultMsgInfo.errmsg)) {
                            ToastUtils.show(activity, resultMsgInfo.errmsg);
                        } else {
                            ToastUtils.show(activity, R.string.notify_text_send_bamboos_failed);
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                ToastUtils.show(activity, R.string.fail_for_network_error);
            }
        } else if (roomOffRecommendAction == action) {
            if (succeeded) {
                try {
                    SubLiveItemInfo.ResponseData resposneData = JsonUtil.fromJson(response, SubLiveItemInfo.ResponseData.class);
                    // Up to three recommended rooms replace the earlier ones; tapping one switches
                    // to it in place through changeRoom.
                    if (resposneData != null && resposneData.errno == 0 && resposneData.data != null) {
                        final ArrayList<SubLiveItemInfo> items = resposneData.data.items;
                        recommendLayout.removeAllViews();

                        LayoutInflater inflater = activity.getLayoutInflater();
                        if (items != null && items.size() > 0) {
                            for (int i = 0; i < items.size() && i < 3; i++) {
                                View subView = inflater.inflate(R.layout.fragment_live_item, null);
                                View liveItemView = subView.findViewById(R.id.liveitem);

                                final int index = i;
                                liveItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        changeRoom(items.get(index).id);
                                    }
                                });

                                ((TextView) subView.findViewById(R.id.liveitemroomname)).setText(items.get(i).name);
                                ((TextView) subView.findViewById(R.id.liveitemusername)).setText(items.get(i).userinfo.nickName);
                                ((TextView) subView.findViewById(R.id.liveitemfanscount)).setText(NumberFormatUtils.formatNumber(items.get(i).person_num));

                                // Rooms without a picture keep the layout's default image.
                                if (items.get(i).pictures.img != null && !items.get(i).pictures.img.equals("")) {
                                    ScaleImageView liveshotView = (ScaleImageView) subView.findViewById(R.id.liveitemimg);
                                    liveshotView.setScaleValue(0.5636f);
                                    g_2.b(activity.getApplicationContext())
                                            .a(items.get(i).pictures.img)
                                            .a(R.drawable.defaultlivebg)
                                            .b(R.drawable.defaultlivebg)
                                            .a(liveshotView);
                                }

                                recommendLayout.addView(liveItemView);
                            }
                            layoutRecommendItems();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (refreshRoomAction == action) {
            if (succeeded) {
                final ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                final EnterRoomInfo resultInfo = new EnterRoomInfo();
                if(RoomApi.parse(response, resultMsgInfo, resultInfo))
                {
                    // A room still initialising stores the new video info and shows the off-air
                    // panel; every other result, including failed or unparsable replies, replays
                    // the last stream.
                    if(resultInfo.videoInfo.IsIniting())
                    {
                        roomState.mInfoExtend.videoInfo = resultInfo.videoInfo;
                        showWaitingStatus();
                    }
                    else {
                        reloadRoomState();
                    }
                } else {
                    reloadRoomState();
                }
            } else {
                reloadRoomState();
            }

        } else if (roomReformAction == action) {
            if (succeeded) {
                final ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                final RoomReformInfo resultInfo = new RoomReformInfo();
                // Status 1 in a parsed reply enters reform mode; anything else leaves playback as
                // it is.
                if (RoomApi.parse(response, resultMsgInfo, resultInfo) && resultInfo.status.equalsIgnoreCase("1")) {
                    showReformStatus();
                }
            }
        } else if (helloGirlsListAction != action) {
            // This block is reached for every action except the hello-girls list action, whose
            // replies get no handling at all.
            if (serverTimeAction == action) {
                if (succeeded) {
                    // The server time is passed on as the lottery query time.
                    String lastUpdateTime = RoomApi.parseServerTime(response, new ResultMsgInfo(userManager));
                    requestRoomLottery(lastUpdateTime);
                }
            } else if (helloGirlsServerTimeAction == action) {
                if (succeeded) {
                    String lastUpdateTime = RoomApi.parseServerTime(response, new ResultMsgInfo(userManager));
                    requestHelloGirlsLottery(lastUpdateTime);
                }
            } else if (roomLotteryAction == action || helloGirlsLotteryAction == action) {
                if (succeeded) {
                    try {
                        ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                        resultMsgInfo.read(response);
                        if (resultMsgInfo.error == 0) {
                            JSONObject jsonObject = new JSONObject(resultMsgInfo.data);
                            if (jsonObject != null) {
                                String begintime = null;
                                String countdown = null;
                                if (jsonObject.has("begintime")) {
                                    begintime = jsonObject.getString("begintime");
                                }
                                if (jsonObject.has("countdown")) {
                                    countdown = jsonObject.getString("countdown");
                                }
                                // Both values must parse to positive integers, so e.g. begintime 0
                                // or a missing countdown shows nothing; the box type follows which
                                // request asked.
                                if(NumberFormatUtils.parseInt(begintime,0)>0&&NumberFormatUtils.parseInt(countdown,0)>0) {
                                    DropBoxView.DropBoxType dropBoxType = DropBoxView.DropBoxType.FTQ_LOTTERY;
                                    if(helloGirlsLotteryAction == action)
                                    {
                                        dropBoxType = DropBoxView.DropBoxType.GIRLS_GIFT_LOTTERY;
                                    }
                                    showDropBox(begintime, countdown, "", "", dropBoxType);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (helloGirlsMessageAction == action) {

            } else if (helloGirlsVoteAction == action) {

            } else if (girlsHostInfoAction == action) {
                // On success the host info is parsed into girlsRoomInfo and handed to both extra
                // pages, and only then is the gift list loaded, because that request needs the
                // gift-list key; any failure gives girlsView null.
                if(succeeded) {
                    ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                        resultMsgInfo.read(response);
                        if (resultMsgInfo.error == 0) {
                            try {
                                JSONObject obj = new JSONObject(resultMsgInfo.data);
                                girlsRoomInfo.parse(obj);
                                helloGirlsView.setGirlsRoomInfo(this.girlsRoomInfo);
                                girlsView.setGirlsRoomInfo(this.girlsRoomInfo);
                                loadGiftList();
                            } catch (Exception e) {
                                girlsView.setGirlsRoomInfo(null);
                            }
                        } else {
                            girlsView.setGirlsRoomInfo(null);
                        }
                }else {
                    girlsView.setGirlsRoomInfo(null);
                }
            } else if (girlsGiftListAction == action ) {
                if(succeeded) {
                    ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                    resultMsgInfo.read(response);
                    if(resultMsgInfo.error == 0)
                    {
                        try {
                            GirlsGiftList giftList = new GirlsGiftList();
                            giftList.parse(new JSONArray(resultMsgInfo.data));

                            // Replaces the regular prop list with the girls gift list, so both
                            // gift panels send through the girls-gift path from then on.
                            propInfo = giftList;
                            chatView.setPropInfo(propInfo);
                            fullControlLayout.onPropListUpdated();
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if(sendGirlsGiftAction == action)
            {
                propSending = false;
                if(succeeded)
                {
                    ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                    HelloGirlsListInfo listInfo = new HelloGirlsListInfo();
                    if(RoomApi.parseSendGirlsGift(response,resultMsgInfo,listInfo))
                    {
                        refreshMaobi();
                        updateCurrency();
                        ToastUtils.show(activity,R.string.notify_text_send_gift_sucess);
                    }
                    else
                    {
                        bRet = false;
                        if (resultMsgInfo.error == 2000) {
                            this.showInsufficientDialog();
                        } else {
                            // The server error message is mapped through ErrorMessageUtils; an
                            // empty result falls back to the generic failure text.
                            String text = ErrorMessageUtils.getErrorText(resultMsgInfo.errmsg);
                            if (!TextUtils.isEmpty(text)) {
                                ToastUtils.show(activity, text);
                            } else {
                                ToastUtils.show(activity, R.string.notify_text_send_gift_failed);
                            }
                        }
                    }
                }
                else
                {
                    bRet = false;
                    ToastUtils.show(activity,R.string.fail_for_network_error);
                }

                if (!propFromFullscreen && chatView != null) {
                    chatView.onPropSent(bRet);
                } else if (propFromFullscreen && fullControlLayout != null) {
                    fullControlLayout.onPropSent(bRet);
                }
            }
            else if(privateRoomPayAction == action)
            {
                if(succeeded)
                {
                    ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                    resultMsgInfo.read(response);
                    if(resultMsgInfo.error == 0)
                    {
                        // A paid entry repeats the normal enter request.
                        enterRoomDefault();
                    }
                    else
                    {
                        if(!TextUtils.isEmpty(resultMsgInfo.errmsg))
                        {
                            // Non-zero errors act only when a message is present: 2000 opens the
                            // insufficient-balance popup, any other code toasts the message.
                            if(resultMsgInfo.error == 2000)
                            {
                                // not enough balance
                                showInsufficientDialog();
                            }
                            else {
                                ToastUtils.show(activity, resultMsgInfo.errmsg);
                            }
                        }
                    }
                }
                else
                {
                    ToastUtils.show(activity,R.string.fail_for_network_error);
                }
                privateRoomPaying = false;
            }
            else if(getDanmuColorAction == action)
            {
                if(succeeded)
                {
                    ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                    resultMsgInfo.read(response);
                    if(resultMsgInfo.error == 0)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(resultMsgInfo.data);
                            // The stored colour string is turned into an index and pushed to both
                            // colour pickers.
                            String strColor = jsonObject.getString("chat_msg_color");
                            danmuColorIndex = ConfigUtil.colorToIndex(strColor);
                            this.chatView.setDanmuColorIndex(danmuColorIndex);
                            this.fullControlLayout.setDanmuColorIndex(danmuColorIndex);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if(setDanmuColorAction == action)
            {
                if(succeeded)
                {
                    ResultMsgInfo resultMsgInfo = new ResultMsgInfo(userManager);
                    resultMsgInfo.read(response);
                    if(resultMsgInfo.error == 0)
                    {
                        try {
                            // A true reply reads the colour back from the server instead of
                            // keeping the local choice.
                            if(resultMsgInfo.data.equalsIgnoreCase("true"))
                            {
                                requestGetDanmuColor();
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        if(resultMsgInfo.canShowErrorTips() && !TextUtils.isEmpty(resultMsgInfo.errmsg))
                        ToastUtils.show(activity,resultMsgInfo.errmsg);
                    }
                }
                else
                {
                    ToastUtils.show(activity,R.string.fail_for_network_error);
                }
            }
        }

        return false;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

        // Only a stream paused by onPause is restarted; chat is resumed every time.
        if (statePaused == playState) {
            restartPlayback();
        }
        chatConnection.resume();

        stopped = false;
        pauseDepth = 0;
        paused = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the room id is saved; restoreState rebuilds the rest from it.
        outState.putString("idRoom", roomId);
    }

    @Override
    public void onScreenLock(boolean isLock) {

    }

    @Override
    public void onSendBambooGift(String sendMsg) {
        sendBambooGift(sendMsg);
    }

    /**
     * Returns true when the chat input box exists, meaning the text was handed over, not that it
     * was delivered.
     */
    @Override
    public boolean onSendMessage(String sendMsg) {
        boolean bRet = false;
        if (this.chatView.inputBox != null) {
            this.chatView.inputBox.sendMessage(sendMsg);
            bRet = true;
        }
        return bRet;
    }

    /**
     * Full-screen variant of sendPropGift; the reply goes back to the full-screen layout.
     */
    public boolean onSendPropGift(String msg) {
        return sendPropById(msg, true);
    }

    @Override
    public boolean onSendPropGiftEx(PropInfo.PropData data) {
        // A null entry returns false without a request.
        return data == null ? false : sendPropData(data, true);
    }

    /**
     * Each danmaku setting is ignored once onDestroy has released the controller.
     */
    @Override
    public void onSetDanmakuSpeed(int speed) {
        if(danmakuController!=null) {
            danmakuController.setSpeed((long) speed);
        }
    }

    @Override
    public void onSetDanmuAlpha(int alpha) {
        if(danmakuController!=null) {
            danmakuController.setAlpha(alpha);
        }
    }

    @Override
    public void onSetDanmuFontSize(int fontSize) {
        if(danmakuController!=null){
            danmakuController.setFontSize(fontSize);
        }
    }

    @Override
    public void onSetDanmuPos(int pos) {
        if(danmakuController!=null) {
            danmakuController.setPosition(pos);
        }
    }

    /**
     * Only the follow direction is reported to stats.
     */
    @Override
    public void onSetFollowHost(boolean isFollow) {
        if (isFollow) {
            statsReporter.reportEvent(appContext, RbiCode.FOCUS_Horizontal, RbiCode.FOCUS);
            SetFollow();
        } else {
            CancelFollow();
        }
    }

    @Override
    public void onSetScreenLight(int val) {
        setScreenBrightness(val);
    }

    /**
     * Reports the current stream each time the screen becomes visible.
     */
    @Override
    public void onStart() {
        statsReporter.reportStream(appContext, startupInfo.idRoom, startupInfo.addrStream, String.valueOf(videoView.getVideoBitrate()), videoView.getResolutionInline());
    }

    @Override
    public void onStop() {
        statsReporter.onStop();
    }

    @Override
    public void onSwitchVideoStream() {
        if (reforming) {
            return;
        }
        switchVideoSource();
    }

    /**
     * Handles vertical drags on the player: the left fifth changes brightness, the right fifth
     * changes volume and the middle does nothing. With the screen locked only ACTION_UP is
     * processed, so an open HUD can still close.
     */
    @Override
    public boolean onTouchDanmakuView(MotionEvent ev) {
        boolean result = false;

        if (!this.fullControlLayout.isScreenLocked() || ev.getAction() == MotionEvent.ACTION_UP) {
            AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int maxVol = audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchEnded = false;
                touchStartX = ev.getX();
                touchStartY = ev.getY();
                startVolume = audioService.getStreamVolume(AudioManager.STREAM_MUSIC);
                startBrightness = getScreenBrightness();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                touchEnded = true;
                // UP is consumed only when it ends a drag that had a HUD showing.
                result = touchOverlay != null;
                if (touchOverlay != null) {
                    touchOverlay.dismiss();
                    touchOverlay = null;
                }
                if (danmakuFrame != null) {
                    danmakuFrame.requestDisallowInterceptTouchEvent(false);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // A move of under 2 px vertically changes nothing, but every move event is still
                // consumed.
                if (Math.abs(ev.getY() - touchStartY) >= 2.0f) {
                    int viewWidth = videoView.getWidth();
                    int viewHeight = videoView.getHeight();
                    String content;
                    if (ev.getX() < viewWidth / 5) {
                        // Half the player height spans the full 0-255 range. Example: height 600
                        // gives 600 / 2 / 255 ≈ 1.18 px per step, so dragging 60 px down gives
                        // delta 51 and lowers brightness by 51, clamped to 0..255.
                        int delta = (int) ((ev.getY() - touchStartY) / (viewHeight / 2.0f / 255.0f));
                        int newBrightness = Math.max(Math.min(255, startBrightness - delta), 0);
                        if (newBrightness != startBrightness) {
                            setScreenBrightness(newBrightness);
                        }
                        // Shown as a whole percentage, e.g. 128 * 100 / 255 = 50%.
                        content = newBrightness * 100 / 255 + "%";
                        if (this.touchOverlay == null) {
                            touchOverlay = new GestureHud(activity, videoView, R.drawable.brightness, content);
                            touchOverlay.show();
                        } else {
                            touchOverlay.setText(content);
                        }
                    } else if (ev.getX() > viewWidth * 4 / 5) {
                        // Same scale for volume: with maxVol 15 and height 600 one step is 20 px,
                        // so dragging 100 px up raises the volume by 5, clamped to 0..maxVol.
                        int delta = (int) ((ev.getY() - touchStartY) / (viewHeight / 2.0f / maxVol));
                        int newVolume = Math.max(Math.min(maxVol, startVolume - delta), 0);
                        if (newVolume != startVolume) {
                            audioService.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                        }
                        // e.g. volume 10 of 15 shows 10 * 100 / 15 = 66%.
                        content = newVolume * 100 / maxVol + "%";
                        if (this.touchOverlay == null) {
                            touchOverlay = new GestureHud(activity, videoView, R.drawable.vol, content);
                            touchOverlay.show();
                        } else {
                            touchOverlay.setText(content);
                        }
                    }
                    // Once a HUD is up the parent views are told not to intercept, so the drag
                    // isn't taken over by scrolling.
                    if (touchOverlay != null && danmakuFrame != null) {
                        danmakuFrame.requestDisallowInterceptTouchEvent(true);
                    }
                }

                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onTouchSoundOnlyButton(MotionEvent event) {
        return false;
    }

    public void refreshMaobi() {
        userManager.refreshMaobi();
    }

    /**
     * Guests keep the default colour index; only a logged-in user's colour is read.
     */
    public void requestGetDanmuColor()
    {
        if(this.userManager.isLogin()) {
            this.requestHelper.getDanmuColor(appContext, this.getDanmuColorAction);
        }
    }

    /**
     * The index is turned into the colour string the server stores.
     */
    public void requestSetDanmuColor(int index)
    {
        if(this.userManager.isLogin()) {
            this.requestHelper.setDanmuColor(appContext, this.setDanmuColorAction, ConfigUtil.indexToColor(index));
        }
    }

    /**
     * Sending to the host's own rid is refused with a toast, as is any call before roomState
     * exists.
     */
    @Override
    public void sendBambooGift(String bambooCount) {
        if (roomState != null && roomState.mInfoExtend.hostInfo.rid != userManager.getUserInfo().rid) {
            requestHelper.sendBamboos(appContext, String.valueOf(bambooCount), String.valueOf(roomState.mInfoExtend.hostInfo.rid), roomState.mRoomId, sendBamboosAction);
        } else {
            ToastUtils.show(activity, R.string.send_bamboo_toself);
        }
    }

    @Override
    public boolean sendPropGift(String msg) {
        return sendPropById(msg, false);
    }

    @Override
    public boolean sendPropGiftEx(PropInfo.PropData data) {
        return sendPropData(data, false);
    }

    @Override
    public void setRemind() {
        requestHelper.setRoomRemind(appContext, this.roomState.mRoomId, this.setRemindAction);
    }

    @Override
    public void setUnremind() {
        requestHelper.setRoomUnRemind(appContext, this.roomState.mRoomId, this.setUnremindAction);
    }

    /**
     * Delegates to the chat panel's login flow and returns its result.
     */
    @Override
    public boolean showLogin() {
        return chatView.showLogin();
    }

}
