/*
 * Drives a live-room screen on behalf of a FragmentActivity. init must come first to hand over the
 * activity and app services; onCreate then inflates the layout, wires the views, injects the
 * presenter and starts loading room data. Room data comes back through setRoomInfo,
 * onRoomTempStatus and onActivityInfoLoaded, which set up the tabs, gift panel, marquees, luck
 * packs, PK state and activity banner. Playback runs in an IjkVideoView whose info, error and
 * completion callbacks report statistics and reload the room status after a failure, while two
 * self-rescheduling Runnables send periodic heartbeats. Most later UI changes arrive as
 * onEventMainThread handlers on XYEventBus, and they share flags such as pkInProgress,
 * hasActivities, keyboardShowing and currentTab to decide which overlays may show.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.inject.Inject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.bean.CommonActivityInfo;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.HostWarningInfo;
import tv.panda.hudong.library.bean.MsgLittleWarning;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.PlayPauseInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.VideoInfo;
import tv.panda.hudong.library.bean.XXTab;
import tv.panda.hudong.library.biz.bamboo.BambooController;
import tv.panda.hudong.library.biz.bamboo.BambooInit;
import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.controller.RoomMsgController;
import tv.panda.hudong.library.biz.enterani.GiftMarqueeLayout;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.biz.enterani.SpecialGiftMarqueeLayout;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.hero.HeroBulletNeatEvent;
import tv.panda.hudong.library.biz.hero.HeroExp;
import tv.panda.hudong.library.biz.hero.HeroTogetherMsgEvent;
import tv.panda.hudong.library.biz.hero.WorldMarqueeLayout;
import tv.panda.hudong.library.biz.hourrank.HourRankGoFragmentEvent;
import tv.panda.hudong.library.biz.luckpack.NewLuckPackLayout;
import tv.panda.hudong.library.biz.notice.RoomNoticeMarqueeLayout;
import tv.panda.hudong.library.biz.quickgift.QuickGiftModel;
import tv.panda.hudong.library.biz.redpacket.RedPacketProgressView;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendDialog;
import tv.panda.hudong.library.biz.redpacket.RedPacketSendEvent;
import tv.panda.hudong.library.biz.redpacket.RedPacketStatusEvent;
import tv.panda.hudong.library.biz.three_year.ThreeYearEntranceLayout;
import tv.panda.hudong.library.biz.three_year.ThreeYearTempStatus;
import tv.panda.hudong.library.biz.weekrank.WeekRankGoFragmentEvent;
import tv.panda.hudong.library.bootstrap.HDLibrary;
import tv.panda.hudong.library.eventbus.AnchorOffLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AnchorPauseLiveMsgEvent;
import tv.panda.hudong.library.eventbus.AnchorResumeLiveMsgEvent;
import tv.panda.hudong.library.eventbus.BambooGiftMsgEvent;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.CommonActivityCloseEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.FollowHostHdEvent;
import tv.panda.hudong.library.eventbus.GuideBambooEvent;
import tv.panda.hudong.library.eventbus.GuideFollowEvent;
import tv.panda.hudong.library.eventbus.GuideGiftEvent;
import tv.panda.hudong.library.eventbus.GuideMsgEvent;
import tv.panda.hudong.library.eventbus.GuideShareEvent;
import tv.panda.hudong.library.eventbus.KeyBoardEvent;
import tv.panda.hudong.library.eventbus.LoginEvent;
import tv.panda.hudong.library.eventbus.LuckpackEvent;
import tv.panda.hudong.library.eventbus.LuckyCloseEvent;
import tv.panda.hudong.library.eventbus.MsgEvent;
import tv.panda.hudong.library.eventbus.NewLuckpackEvent;
import tv.panda.hudong.library.eventbus.NewLuckyCloseEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.RoomLittleWarnEvent;
import tv.panda.hudong.library.eventbus.RoomRectificationMsgEvent;
import tv.panda.hudong.library.eventbus.RoomRoleEvent;
import tv.panda.hudong.library.eventbus.RoomStartMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.LevelAnim.LevelAnimLayout;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.ChinaJoyCardLayout;
import tv.panda.hudong.library.ui.HeadlineLuckPackLayout;
import tv.panda.hudong.library.ui.LotteryLayout;
import tv.panda.hudong.library.ui.NationalDayActiveLayout;
import tv.panda.hudong.library.ui.WarnLittleView;
import tv.panda.hudong.library.ui.banner.CBNetworkImageHolderView;
import tv.panda.hudong.library.ui.banner.ConvenientBanner;
import tv.panda.hudong.library.ui.dialog.BindPhoneDialog;
import tv.panda.hudong.library.ui.dialog.LiveRoomShareDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.CountdownTimer;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.bamboo.BambooTextView;
import tv.panda.hudong.xingxiu.liveroom.di.DaggerLiveRoomComponent;
import tv.panda.hudong.xingxiu.liveroom.di.module.ActivityModule;
import tv.panda.hudong.xingxiu.liveroom.presenter.FollowController;
import tv.panda.hudong.xingxiu.liveroom.presenter.HeroExpCountdownPresenter;
import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;
import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter.LiveState;
import tv.panda.hudong.xingxiu.liveroom.presenter.RoomActiveHelper;
import tv.panda.hudong.xingxiu.liveroom.state.ConfigState;
import tv.panda.hudong.xingxiu.liveroom.state.MuteState;
import tv.panda.hudong.xingxiu.liveroom.state.PlaceholderState;
import tv.panda.hudong.xingxiu.liveroom.state.QuickGiftState;
import tv.panda.hudong.xingxiu.liveroom.state.SelectionState;
import tv.panda.hudong.xingxiu.liveroom.state.TextState;
import tv.panda.hudong.xingxiu.liveroom.state.VisibilityState;
import tv.panda.hudong.xingxiu.liveroom.view.FollowStatusView;
import tv.panda.hudong.xingxiu.liveroom.view.HostInfoView;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.LiveRoomTabsAdapter;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.ChatFragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.H5Fragment;
import tv.panda.hudong.xingxiu.liveroom.view.widget.LiveView;
import tv.panda.hudong.xingxiu.liveroom.view.widget.LuckPackLayout;
import tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkBattleView;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.utils.event.ThirdPartyShareEvent;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.IMiniVideoService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ShareDelegate;
import tv.panda.videoliveplatform.ralvevel.ActivityLifecycleHandler;
import tv.panda.videoliveplatform.event.CategoryEvent;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Implements the lifecycle hooks from ActivityLifecycleHandler plus the tab, pager, bamboo,
 * countdown, follow, host-info and PK callbacks, so this one object is registered as the listener
 * for all of them and also as an XYEventBus subscriber.
 */
public class XXLiveRoomActivityImpl implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, BambooController.OnBambooDataListener,
        CountdownTimer.CountdownTimerListener, LiveRoomPresenter.ActivityListener, FollowStatusView, HostInfoView, PkBattleView.PkStatusListener, ActivityLifecycleHandler {
    private LiveView liveView;
    private View festivalViewContainer;
    private LinearLayout festivalEntranceContainer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout liveRoomLayout;
    private IjkVideoView videoView;
    private WarnLittleView littleWarningView;
    /**
     * Headline luck-pack parent obtained from luckPackController in updateLuckPackLayout; it stays
     * null until initViews reaches that call, so pager and keyboard handlers rely on initViews
     * having run.
     */
    private FrameLayout luckPackContainer;
    public View chatCloseView;
    public ConvenientBanner banner;
    private ImageView chinaJoyIcon;
    private View chatFollowLayout;
    private ImageView chatFollowAvatar;
    private TextView chatFollowHostName;
    private ImageView chatFollowHostLevel;
    private TextView chatFollowHostHeight;
    private TextView chatFollowFansNum;

    private BambooTextView bambooButton;
    private GiftMarqueeLayout giftMarquee;
    private WorldMarqueeLayout worldMarquee;
    private FollowController followHelper;
    private TextView followButton;
    private LevelAnimLayout levelAnimLayout;
    private RedPacketProgressView redPacketProgressView;
    private RoomNoticeMarqueeLayout roomNoticeMarquee;
    private LotteryLayout lotteryLayout;
    private LinearLayout chatConvenientLayout;
    private ChinaJoyCardLayout chinaJoyCard;
    private View entryIconLayout;
    private CountdownTimer guideCountdownTimer;
    private NationalDayActiveLayout nationalDayLayout;
    private ThreeYearEntranceLayout threeYearEntrance;
    private ThreeYearTempStatus threeYearStatus;
    private RoomActiveHelper luckPackController;
    private SpecialGiftMarqueeLayout specialGiftMarquee;
    private LinearLayout activeContainer;
    private HeroExpCountdownPresenter heroExpController;
    /**
     * Filled by the Dagger component built in onCreate; it is null until that injection, which is
     * why several event handlers check it before use.
     */
    @Inject
    LiveRoomPresenter presenter;

    private BindPhoneDialog bindPhoneDialog;
    private RedPacketSendDialog redPacketSendDialog;
    private LiveRoomTabsAdapter tabsAdapter;
    private RoomMsgController roomMsgController;
    private FragmentActivity activity;
    private AppServices videoApp;
    private GiftTemplateController giftTemplateController;
    private RoomBaseInfo roomBaseInfo;
    /**
     * Set in onPause and cleared in onResume; while true, startPlay ignores new stream URLs.
     */
    private boolean paused;
    private Context applicationContext;
    /**
     * Wall-clock millis of the last MEDIA_INFO_BUFFERING_START, paired with bufferEndTime to
     * measure one stall.
     */
    private long bufferStartTime;
    private long bufferEndTime;
    /**
     * Mirrors the cj status from the last room temp status; keyboard, tab and orientation handlers
     * use it to decide whether chinaJoyIcon may be shown again.
     */
    private boolean chinaJoyEnabled;
    private String roomId;
    private String displayType;
    private String styleType;
    /**
     * Tab most recently selected in the TabLayout; the keyboard handler forces overlays to GONE
     * whenever its type is not "chatlist".
     */
    private XXTab currentTab;
    /**
     * Read from the "ToXingYanList" extra with a default of true; finish() uses it to decide the
     * extra on the main-screen intent and whether to post the category switch event.
     */
    private boolean toXingYanList;
    private Dialog miniWindowDialog;
    private HeartBeatTask heartBeatTask;

    /**
     * True only while the last activity info had a non-empty list and the banner was not closed;
     * gates every place that shows chatConvenientLayout.
     */
    private boolean hasActivities = false;

    /**
     * Wall-clock millis when startPlay last started the video; connect durations in onVideoInfo
     * and onVideoError are measured from here.
     */
    private long playStartTime;
    private long playConnectTime;

    /**
     * Created once, on the first rendering-start event, so later reconnects reuse the same
     * reporter and its original data source.
     */
    private PlayerHeartBeatTask playerHeartBeatTask;

    /**
     * Receives the result of a share forwarded from onActivityResult through
     * Tencent.onActivityResultData; each outcome is only logged.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            HDLogger.t("LiveRoomActivity").e("shareToQQ onCancel", new Object[0]);
        }
        @Override
        public void onComplete(Object response) {
            HDLogger.t("LiveRoomActivity").e("shareToQQ onComplete", new Object[0]);
        }
        @Override
        public void onError(UiError e) {
            HDLogger.t("LiveRoomActivity").e("shareToQQ onError", new Object[0]);
        }
    };

    /**
     * Whether back should try to open the floating mini player. handleExit clears it when nothing
     * is playing, and only the rectification handler sets it true again.
     */
    private boolean miniWindowAllowed = true;
    /**
     * Tracks the keyboard as reported by KeyBoardEvent states -4 (shown) and -5 (hidden); while
     * true, states -3 and -2 are ignored.
     */
    private boolean keyboardShowing = false;
    /**
     * Last follow state passed to setFollowStatus; the follow guide and guide countdown read it.
     */
    private boolean followed = false;
    /**
     * True between onPkStatus and a PlaceholderState event; suppresses the gift guide and keeps
     * banner and three-year entries hidden during a PK.
     */
    private boolean pkInProgress = false;
    /**
     * Raised only around activity.finish() in onNewIntent so finish() skips its return-to-main
     * logic while the room is being replaced.
     */
    private boolean newIntentInProgress;

    /**
     * Returns false so the player's own default handling still runs. For example, if rendering
     * starts 1,500 ms after playStartTime, the connect statistic reports "1.5" seconds with status
     * "0".
     */
    private boolean onVideoInfo(IMediaPlayer mp, int what, int extra) {
        Log.e("LiveRoomActivity", "OnInfoListener what:" + what);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                liveView.onLiveStateChanged(LiveState.LIVE_START);
                // The stream URL reported in statistics is read back from the player rather than
                // from presenter state.
                String steamUrl = mp.getDataSource();
                playConnectTime = new Date().getTime();
                double connectDuration = ((double) (playConnectTime - playStartTime)) / 1000;
                StatisticController.getInstance().ConnectStatistic(steamUrl, "0", String.valueOf(videoView.getVideoBitrate()), String.valueOf(connectDuration), roomId);

                // Guarded so repeated rendering-start events, such as after a reconnect, do not
                // stack a second 2-second reporting loop.
                if (null == playerHeartBeatTask) {
                    playerHeartBeatTask = new PlayerHeartBeatTask(roomId, steamUrl, videoView);
                    new Handler().post(playerHeartBeatTask);
                }
                break;
            // Only the start time is stored here; the stall is reported when the matching
            // BUFFERING_END arrives.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferStartTime = new Date().getTime();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                String steamUrl1 = mp.getDataSource();
                bufferEndTime = new Date().getTime();
                // Stall length in seconds, e.g. a start at 10,000 ms and end at 12,250 ms gives
                // 2.25, sent with type "1".
                double duration = ((double) (bufferEndTime - bufferStartTime)) / 1000;
                StatisticController.getInstance().PlayerCartoun(steamUrl1, String.valueOf(duration), "1", String.valueOf(videoView.getVideoBitrate()), roomId);
                break;
            default:
                break;
        }

        return false;
    }


    /**
     * Asks the presenter to fetch the room's status again; used as the retry step after playback
     * errors or completion.
     */
    final void reloadRoomStatus() {
        presenter.loadRoomStatus(roomId);
    }

    /**
     * Recovery path for a player error: tear down the player, show loading, and 5 seconds later
     * reload room status so the presenter can decide whether to play again. The connect statistic
     * is sent with status "1" to mark the failed attempt.
     */
    final boolean onVideoError(IMediaPlayer mp, int what, int extra) {
        Log.e("LiveRoomActivity", "OnErrorListener what:" + what);
        releasePlayer();
        liveView.onLiveStateChanged(LiveState.LIVE_LOADING);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                XXLiveRoomActivityImpl.this.reloadRoomStatus();
            }
        }, 5000L);

        // Data source is read after releasePlayer; the statistic still uses the wall-clock gap
        // since playStartTime.
        String steamUrl = mp.getDataSource();
        playConnectTime = new Date().getTime();
        double connectDuration = ((double) (playConnectTime - playStartTime)) / 1000;
        if (null != videoView) {
            StatisticController.getInstance().ConnectStatistic(steamUrl, "1", String.valueOf(videoView.getVideoBitrate()), String.valueOf(connectDuration), roomId);
        }
        return false;
    }

    /**
     * Sends an "hb" statistic for the room and reposts itself every 120 seconds on the current
     * thread's Handler. setEnabled(false) does not remove the pending post; the next run simply
     * stops rescheduling.
     */
    private static class HeartBeatTask implements Runnable {
        boolean enabled = true;
        private String roomId;

        public HeartBeatTask(String roomId) {
            this.roomId = roomId;
        }

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void run() {
            try {
                if (enabled) {
                    StatisticController.getInstance().HeartBeat("hb", roomId);
                    (new Handler()).postDelayed(this, 120 * 1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the current room instead of reusing it: the activity is finished with
     * newIntentInProgress raised so finish() does not reopen the main screen, then the new room is
     * launched from the intent's extras. Without extras the activity is still finished and nothing
     * new is opened.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        newIntentInProgress = true;
        activity.finish();
        newIntentInProgress = false;
        Bundle extras = newIntent.getExtras();
        if (extras != null) {
            roomId = extras.getString("idRoom");
            displayType = extras.getString("display_type");
            styleType = extras.getString("style_type");
            GotoUtil.goRoom(activity, roomId, styleType, displayType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
    }

    @Override
    public void onRestoreInstanceState(Bundle paramBundle) {
    }

    @Override
    public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; only a tracked, non-canceled back release is
        // consumed, and only for apps targeting SDK 5 or later.
        if ((this.activity.getApplicationInfo().targetSdkVersion >= 5) && (paramInt == 4) && (paramKeyEvent.isTracking()) && (!paramKeyEvent.isCanceled())) {
            handleBackKey();
            return true;
        }

        return false;
    }

    @Override
    public void init(AppServices videoApp, Activity activity, String set_display_type) {
        this.videoApp = videoApp;
        this.activity = (FragmentActivity) activity;
        this.applicationContext = activity.getApplicationContext();
        StatisticController.getInstance().Init(videoApp, applicationContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Status bar starts non-translucent in portrait; the landscape switches turn it back
            // on.
            setTranslucentStatus(false);
        }

        activity.setContentView(R.layout.xx_activity_xingxiu_live_room);
        // Keyboard stays hidden on entry and the window resizes when it appears, which the
        // KeyBoardEvent handling depends on.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = activity.getIntent();
        roomId = intent.getStringExtra("idRoom");
        displayType = intent.getStringExtra("display_type");
        styleType = intent.getStringExtra("style_type");
        // Reads the extras Bundle directly, unlike the three getStringExtra calls above.
        toXingYanList = activity.getIntent().getExtras().getBoolean("ToXingYanList", true);

        initViews();

        // Registered before the presenter is injected, so handlers that can run early check
        // presenter for null.
        XYEventBus.getEventBus().register(this);

        DaggerLiveRoomComponent.builder().activityModule(new ActivityModule(this, liveView, this)).build().inject(this);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // Screen size and density go into the shared RoomInfoHelper singleton for other room
        // components to read.
        RoomInfoHelper.getInstance().setScreenHeight(screenSize.y);
        RoomInfoHelper.getInstance().setScreenWidth(screenSize.x);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        RoomInfoHelper.getInstance().setDensity(dm.density);

        HDLibrary.init((Application) videoApp);

        presenter.loadRoomBaseInfo(roomId);
        presenter.loadActivity(roomId, getHostRid(roomBaseInfo));
        presenter.loadBambooConf();
        presenter.loadAppShareMsg();

        if (null == roomMsgController) {
            roomMsgController = new RoomMsgController(applicationContext);
        }
        // Height comes first in the resolution string, e.g. a 1080×1920 portrait screen gives
        // "1920x1080".
        StatisticController.getInstance().setResoluetion(String.format("%dx%d", screenSize.y, screenSize.x));
        StatisticController.getInstance().HeartBeat("online", roomId);

        if (null == heartBeatTask) {
            heartBeatTask = new HeartBeatTask(roomId);
        }

        (new Handler()).postDelayed(heartBeatTask, 120 * 1000L);

        if (null == bindPhoneDialog) {
            bindPhoneDialog = new BindPhoneDialog(videoApp, activity);
        }

        followHelper = new FollowController(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    /**
     * Looks up every view from the activity layout and attaches listeners. Order matters: liveView
     * must be bound before onCreate hands it to Dagger, and liveRoomLayout must be found before
     * updateLuckPackLayout posts work onto it.
     */
    private void initViews() {
        heroExpController = new HeroExpCountdownPresenter();
        liveView = (LiveView) activity.findViewById(R.id.live_layout);
        liveView.bindRoom(this, heroExpController);
        tabLayout = (TabLayout) activity.findViewById(R.id.tl_tab);
        viewPager = (ViewPager) activity.findViewById(R.id.tabs_vp);
        tabsAdapter = new LiveRoomTabsAdapter(activity.getSupportFragmentManager());
        // Keeps up to 10 pages on each side alive, so tab fragments keep their state when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(tabsAdapter);
        viewPager.addOnPageChangeListener(this);
        // setupWithViewPager builds tabs from the adapter; the extra selected listener lets
        // onTabSelected track currentTab and toggle overlays.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        specialGiftMarquee = (SpecialGiftMarqueeLayout) activity.findViewById(R.id.sgl_marquee_layout);

        festivalViewContainer = activity.findViewById(R.id.festival_view_container);
        festivalEntranceContainer = (LinearLayout) activity.findViewById(R.id.festival_entrance_container);

        if (null == redPacketSendDialog) {
            redPacketSendDialog = new RedPacketSendDialog(activity, "1", false);
        }
        entryIconLayout = activity.findViewById(R.id.xx_entry_icon_layout);
        redPacketProgressView = (RedPacketProgressView) activity.findViewById(R.id.xx_red_packet_view);
        chatConvenientLayout = (LinearLayout) activity.findViewById(R.id.chat_convenient_layout);
        lotteryLayout = (LotteryLayout) activity.findViewById(R.id.layout_lottery);
        lotteryLayout.setXType("1");

        bambooButton = (BambooTextView) activity.findViewById(R.id.xx_bamboo_btn);
        bambooButton.setOnClickListener(this::onBambooClick);
        // Registers with the BambooController singleton; onDestroy calls its destrory method
        // rather than removing this listener.
        BambooController.getInstance().addOnBambooDataListener(this);
        activeContainer = (LinearLayout) activity.findViewById(R.id.active_container);
        banner = (ConvenientBanner) activity.findViewById(R.id.chat_convenient_banner);
        chatCloseView = activity.findViewById(R.id.chat_convenient_close);
        chatCloseView.setOnClickListener(this::onBannerCloseClick);
        chinaJoyIcon = (ImageView) activity.findViewById(R.id.cj_icon);
        chinaJoyCard = (ChinaJoyCardLayout) activity.findViewById(R.id.cj_layout);
        chinaJoyIcon.setOnClickListener(this::onChinaJoyIconClick);
        littleWarningView = (WarnLittleView) activity.findViewById(R.id.little_warning_view);
        initVideoView();
        liveRoomLayout = (RelativeLayout) this.activity.findViewById(R.id.live_room_layout);

        // The helper looks up its luck-pack views in the window's decor view; its callback hands
        // it the current RoomBaseInfo on demand.
        luckPackController = new RoomActiveHelper(activity.getWindow().getDecorView(), RoomType.XINGXIU_LIVE_ROOM);
        luckPackController.setCallback(this::getRoomBaseInfo);
        updateLuckPackLayout();
        chatFollowLayout = activity.findViewById(R.id.chat_follow_layout);
        chatFollowAvatar = (ImageView) activity.findViewById(R.id.chat_follow_avatar_iv);
        chatFollowAvatar.setOnClickListener(this::onAvatarClick);
        chatFollowHostName = (TextView) activity.findViewById(R.id.chat_follow_host_name_iv);
        chatFollowHostName.setOnClickListener(this::onHostNameClick);
        chatFollowHostLevel = (ImageView) activity.findViewById(R.id.chat_follow_host_level_img);
        chatFollowHostHeight = (TextView) activity.findViewById(R.id.chat_follow_host_height_iv);
        chatFollowFansNum = (TextView) activity.findViewById(R.id.chat_follow_host_fans_num_iv);
        // Elevation of 2 dp converted to pixels for the follow card shadow.
        ViewCompat.setElevation(this.chatFollowLayout, PxUtil.dip2px(this.activity, 2.0F));
        followButton = (TextView) activity.findViewById(R.id.host_follow_btn);
        followButton.setOnClickListener(this::onFollowClick);
        giftMarquee = (GiftMarqueeLayout) activity.findViewById(R.id.gift_marquee_layout);
        giftMarquee.setRoomType(RoomType.XINGXIU_LIVE_ROOM);
        worldMarquee = (WorldMarqueeLayout) activity.findViewById(R.id.layout_hero_world_bullet);
        worldMarquee.setRoomType(RoomType.XINGXIU_LIVE_ROOM);
        levelAnimLayout = (LevelAnimLayout) activity.findViewById(R.id.level_anim_layout);
        nationalDayLayout = (NationalDayActiveLayout) activity.findViewById(R.id.national_day_layout);
        threeYearEntrance = (ThreeYearEntranceLayout) activity.findViewById(R.id.threeYearEntranceLayout);
        roomNoticeMarquee = (RoomNoticeMarqueeLayout) activity.findViewById(R.id.layout_room_notice);
    }

    final void onBambooClick(View v) {
        openBambooGift();
    }

    /**
     * Hides the banner and its close button and clears hasActivities, so later keyboard, tab or
     * selection events will not show the convenient layout again.
     */
    private void onBannerCloseClick(View v) {
        if (null != banner) {
            hasActivities = false;
            banner.setVisibility(View.INVISIBLE);
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the card for the current room and hides the icon until the card's hide listener
     * restores it. It reads roomBaseInfo without a null check, so room info must have loaded
     * first.
     */
    private void onChinaJoyIconClick(View v) {
        RoomInfo roomInfo = roomBaseInfo.getRoominfo();
        if (null != roomInfo) {
            chinaJoyCard.setId(roomInfo.getRid(), roomInfo.getXid(), false);
            chinaJoyCard.show();
            chinaJoyIcon.setVisibility(View.INVISIBLE);
            chinaJoyCard.setOnHideListener(this::onChinaJoyCardHidden);
        }
    }

    final void onChinaJoyCardHidden() {
        chinaJoyIcon.setVisibility(View.VISIBLE);
    }

    final RoomBaseInfo getRoomBaseInfo() {
        return roomBaseInfo;
    }

    private void onAvatarClick(View v) {
        openHostCard();
    }

    private void onHostNameClick(View v) {
        openHostCard();
    }

    private void onFollowClick(View v) {
        toggleFollow();
    }

    private void openHostCard() {
        CardHelper.get().startHostCardDialog(activity, getXid2(), getRid(), false, "1");
    }

    /**
     * The button's text decides the action: setFollowStatus writes the unfollow string when
     * followed, so matching it means the user is unfollowing. The dot event records 1 for unfollow
     * and 0 for follow.
     */
    private void toggleFollow() {
        String text = followButton.getText().toString();

        if (text != null) {
            if (activity.getResources().getString(R.string.xx_live_unfollow).equals(text)) {
                DotUtil.dot(activity, "gbxx1006", 1);
                followHelper.unfollow(activity, getXid2(), getRid());
            } else {
                DotUtil.dot(activity, "gbxx1006", 0);
                followHelper.follow(activity, getXid2(), getRid());
            }
        }
    }

    @Override
    public void onBambooInitChanged(BambooInit bambooInit) {
        updateBambooButton(bambooInit);
    }

    @Override
    public void onBambooNumChanged(long bambooNum) {
    }

    /**
     * Hides the bamboo button once the controller reports completion; onBambooInitChanged shows it
     * again on new data.
     */
    @Override
    public void onBambooDone() {
        if (bambooButton != null) {
            bambooButton.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards the quick-gift model to both the tab adapter and the live view, but only after the
     * adapter exists.
     */
    public void onQuickGift(QuickGiftModel model) {
        if (null != tabsAdapter) {
            tabsAdapter.setQuickGiftModel(model);
            liveView.setQuickGiftData(model);
        }
    }

    /**
     * Driven by the 5-minute, 1-second guide countdown from startCountdown; remaining seconds are
     * truncated, e.g. 270,400 ms gives 270. At 270 (30 s in) it offers a follow guide unless the
     * user is logged in and following, at 240 the gift guide unless a PK runs, and at 1 the bamboo
     * guide at most once per 86,400,000 ms.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        int time = (int) (millisUntilFinished / 1000);
        String msg = null;
        String id = null;
        HDLogger.t("LiveRoomActivity").w("current guide count down %d", time);

        switch (time) {
            case 240: {
                if (pkInProgress) {
                    break;
                }
                msg = activity.getString(R.string.hd_guide_gift_text);
                id = "open_guide_gift";
                break;
            }
            case 270:
                if (videoApp.getAccountService() == null ||
                        !videoApp.getAccountService().isLoggedIn() ||
                        !followed) {
                    msg = activity.getString(R.string.hd_guide_follow_text);
                    id = "open_guide_follow";
                }
                break;
            case 1: {
                // the bamboo tip is shown at most once a day
                long last = DataPreferences.getLongValue(activity, "guide_bamboo_tip");
                if (last <= 0 || System.currentTimeMillis() - last >= 86400000L) {
                    DataPreferences.saveLongValue(activity, "guide_bamboo_tip", System.currentTimeMillis());
                    msg = activity.getString(R.string.hd_guide_bamboo_text);
                    id = "open_guide_bamboo";
                }
                break;
            }
        }

        // msg and id stay null for every other second, and postGuideMessage ignores that case.
        postGuideMessage(msg, id);
    }

    @Override
    public void onFinish() {
    }

    /**
     * Builds a "guide" chat message with white text whose action id names the guide, serializes it
     * to JSON, and posts it keyed by the room xid for the chat to render. Both msg and id must be
     * non-null.
     */
    private void postGuideMessage(String msg, String id) {
        if (msg != null && id != null) {
            XYMsg xyMsg = new XYMsg<>();
            xyMsg.type = "guide";

            XYMsg.GuideMsg data = new XYMsg.GuideMsg();
            data.text = msg;
            data.color = "#FFFFFF";

            XYMsg.MsgAction action = new XYMsg.MsgAction();
            action.id = id;
            data.action = action;

            xyMsg.data = data;

            String json = GsonUtils.toJson(xyMsg);
            XYEventBus.getEventBus().post(new GuideMsgEvent(getXid2(), json));
        }
    }

    /**
     * Follows the host unless already followed, in which case it only shows a toast; the dot type
     * "0" is recorded for a follow.
     */
    public void onEventMainThread(GuideFollowEvent e) {
        if (e != null) {
            if (followed) {
                ToastUtil.show(activity, "已订阅");
            } else {
                followHelper.follow(activity, getXid2(), getRid());
                DotUtil.dotAndType(activity, "gbxx1011", "0");
            }
        }
    }

    public void onEventMainThread(GuideGiftEvent e) {
        if (e != null) {
            // During a PK the gift panel is not opened directly; the TextState posted here is also
            // delivered to this class's own TextState handler.
            if (pkInProgress) {
                XYEventBus.getEventBus().post(new TextState(getRid(), false));
            } else {
                presenter.showGiftPanel(activity);
            }

            DotUtil.dotAndType(activity, "gbxx1011", "1");
        }
    }

    /**
     * Opens the bamboo gift for a logged-in user; otherwise clears the login state and starts
     * login. The dot is recorded only when an account service exists.
     */
    public void onEventMainThread(GuideBambooEvent e) {
        if (e != null) {
            PlayerService playerService = ((AppServices) activity.getApplicationContext()).getAccountService();
            if (playerService != null) {
                if (playerService.isLoggedIn()) {
                    openBambooGift();
                } else {
                    playerService.clearLoginState();
                    playerService.login(activity);
                }

                DotUtil.dotAndType(activity, "gbxx1011", "3");
            }
        }
    }

    public void onEventMainThread(GuideShareEvent e) {
        if (e != null) {
            showShareDialog();

            DotUtil.dotAndType(activity, "gbxx1011", "2");
        }
    }

    /**
     * Needs room and host info or does nothing. The message is picked at random from the app share
     * messages, and may be null when there are none. The title is one of three templates filled
     * with room name then host nickname; the first two are identical, so that one is chosen two
     * times in three.
     */
    private void showShareDialog() {
        if (roomBaseInfo != null && roomBaseInfo.getRoominfo() != null && roomBaseInfo.getHostinfo() != null) {
            String[] appShareMsg = RoomInfoHelper.getInstance().getAppShareMsg(activity);
            String msg = null;
            if (!CommonUtil.isEmptyStringArray(appShareMsg)) {
                msg = appShareMsg[new Random().nextInt(appShareMsg.length)];
            }

            String[] rnd = new String[]{
                    "%s正在直播%s！", "%s正在直播%s！", "不信点开%s看看%s！"
            };
            String mSharePic = roomBaseInfo.getRoominfo().getShareimg();
            String mShareUrl = roomBaseInfo.getRoominfo().getShareurl();

            String title = String.format(rnd[new Random().nextInt(rnd.length)], roomBaseInfo.getRoominfo().getName(), roomBaseInfo.getHostinfo().getNickName());

            new LiveRoomShareDialog(activity, getXid2(), msg, title, mSharePic, mShareUrl).show();
        }
    }

    /**
     * A msgId of -1 means there is no dialog to show.
     */
    public void onEventMainThread(BindPhoneDialogShowEvent e) {
        if (e.msgId != -1 && bindPhoneDialog != null) {
            bindPhoneDialog.show(e.msgId);
        }
    }

    /**
     * Selecting the gift entry opens the gift panel and hides the national-day layout; deselecting
     * shows it again. The banner and three-year entry are hidden while selected, but only when not
     * in a PK.
     */
    public void onEventMainThread(SelectionState e) {
        if (e != null && presenter != null) {
            if (e.selected) {
                presenter.showGiftPanel(activity);
                nationalDayLayout.dismiss();
            } else {
                nationalDayLayout.show();
            }

            if (hasActivities && !pkInProgress) {
                chatConvenientLayout.setVisibility(e.selected ? View.INVISIBLE : View.VISIBLE);
            }

            if (threeYearEntrance != null && threeYearEntrance.canShow() && !pkInProgress) {
                threeYearEntrance.setVisibility(e.selected ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Only a non-highlighted state opens the gift panel targeted at the state's text.
     */
    public void onEventMainThread(TextState e) {
        if (e != null && presenter != null && !e.highlighted) {
            presenter.showGiftPanelFor(activity, e.text);
        }
    }

    /**
     * Polls the player every 2 seconds, keeping the peak TCP speed, and sends a player heartbeat
     * once more than 120 seconds have passed since the last one. lastBeatTime starts at 0, so the
     * first poll reports at once. The WeakReference lets the view be collected; the loop stops
     * once it is gone or running is cleared.
     */
    private static class PlayerHeartBeatTask implements Runnable {
        WeakReference<IjkVideoView> videoViewRef;
        String roomId;
        String dataSource;
        long startTime;
        long lastBeatTime;
        long maxTcpSpeed;

        boolean running = true;

        PlayerHeartBeatTask(String roomId, String dataSource, IjkVideoView videoView) {
            this.roomId = roomId;
            this.dataSource = dataSource;
            this.videoViewRef = new WeakReference<>(videoView);
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            try {
                if (videoViewRef.get() != null && running) {
                    long current = System.currentTimeMillis();
                    long interval = current - lastBeatTime;
                    long tcpSpeed = videoViewRef.get().getTcpSpeed();
                    if (tcpSpeed > maxTcpSpeed) {
                        maxTcpSpeed = tcpSpeed;
                    }

                    if (interval > 120 * 1000L) { // 120s
                        lastBeatTime = current;
                        long size = videoViewRef.get().getTrafficStatisticByteCount();

                        long time = (current - startTime) / 1000L;
                        // Average speed is total bytes over whole seconds since creation, e.g.
                        // 6,000,000 bytes after 60 s gives 100,000. In the first second the
                        // divisor is 0, so the current speed is used.
                        long avgSpeed = time == 0 ? tcpSpeed : size / time;

                        long bitRate = videoViewRef.get().getVideoBitrate();
                        StatisticController.getInstance().PlayerHeartBeat(dataSource, String.valueOf(bitRate),
                                roomId, String.valueOf(tcpSpeed), String.valueOf(avgSpeed), String.valueOf(maxTcpSpeed));
                    }

                    (new Handler()).postDelayed(this, 2000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fewer than 5 tabs are centered at fixed width, exactly 5 fill the bar, and 6 or more scroll.
     * Called again whenever PK tabs are shown or hidden, because the tab count changes.
     */
    private void updateTabLayoutMode() {
        if (tabsAdapter != null) {
            int tabCount = tabsAdapter.getCount();
            if (tabCount < 5) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else if (tabCount == 5) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        }
    }

    /**
     * The follow card shows only while live has started and the state is animated; any other mode
     * hides it.
     */
    public void onEventMainThread(ConfigState e) {
        if (e != null) {
            if (e.mode != LiveState.LIVE_START) {
                chatFollowLayout.setVisibility(View.GONE);
            } else {
                chatFollowLayout.setVisibility(e.animated ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void onEventMainThread(FollowHostEvent e) {
        setFollowStatus(e.getFollow() == 1);
    }

    public void onEventMainThread(FollowHostHdEvent e) {
        setFollowStatus(e.getFollow() == 1);
    }

    /**
     * Updates the host height line from a bamboo message addressed to this room's xid; malformed
     * or unrelated messages leave it unchanged.
     */
    public void onEventMainThread(BambooGiftMsgEvent e) {
        String content = e.getMsgBody(getXid2());
        if (content != null) {
            XYMsg<XYMsg.BambooMsg> xyMsg = (XYMsg<XYMsg.BambooMsg>) GsonUtil.fromJson(content, new TypeToken<XYMsg<XYMsg.BambooMsg>>(){}.getType());
            if (xyMsg != null) {
                XYMsg.BambooMsg data = xyMsg.data;
                if (data != null) {
                    String height = formatHeight(data.height);
                    chatFollowHostHeight.setText(activity.getString(R.string.xx_live_room_height_txt, height));
                }
            }
        }
    }

    /**
     * Input is a whole number of thousandths of a millimetre, scaled by 1,000 per unit step. For
     * example, "123456" gives 123.456 and "123.46mm", "5000000" gives 5.00m, and 5,000,000,000
     * gives 5.00km. Unparsable input is caught and null is returned.
     */
    private String formatHeight(String h) {
        String formatHeight = null;
        try {
            long _h = Long.valueOf(h);
            float height = (float) _h / 1000;
            if (height < 1000) {
                formatHeight = String.format(Locale.getDefault(), "%.2fmm", height);
            } else {
                height = height / 1000;
                if (height < 1000) {
                    formatHeight = String.format(Locale.getDefault(), "%.2fm", height);
                } else {
                    height = height / 1000;
                    formatHeight = String.format(Locale.getDefault(), "%.2fkm", height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatHeight;
    }

    @Override
    public void setFollowStatus(boolean follow) {
        followed = follow;

        if (follow) {
            followButton.setText(activity.getResources().getString(R.string.xx_live_unfollow));
            followButton.setBackgroundResource(R.drawable.xx_live_shape_unfollow_bg);
            followButton.setTextColor(activity.getResources().getColor(R.color.grey54));
        } else {
            followButton.setText(activity.getResources().getString(R.string.xx_live_follow));
            followButton.setBackgroundResource(R.drawable.xx_live_shape_follow_bg);
            followButton.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void showHostInfo(HostInfo info) {
        if (info != null) {
            String photo = info.getAvatar();
            ImageHelper.loadCircleImage(chatFollowAvatar, R.drawable.xy_user_info_host_default_avatar, R.drawable.xy_user_info_host_default_avatar, photo);
            String height = formatHeight(info.getHeight());
            chatFollowHostHeight.setText(activity.getString(R.string.xx_live_room_height_txt, height));
            chatFollowFansNum.setText(activity.getString(R.string.xx_live_room_fans_txt, info.getFansnum()));
            chatFollowHostName.setText(info.getNickName());
            UserLevelController.loadAnchorLevel(chatFollowHostLevel, info.getRoomlevelicon(), info.getRoomlevel());
        }
    }

    /**
     * After login the follow state is re-checked, and bamboo data is refreshed 2 seconds later.
     */
    public void onEventMainThread(LoginEvent e) {
        if (followHelper != null) {
            followHelper.checkFollowStatus(getRid());
        }

        (new Handler()).postDelayed(this::refreshBambooInitData, 2000L);
    }

    final void refreshBambooInitData() {
        BambooController.getInstance().refreshBambooInitData(applicationContext, roomId, getHostRid(roomBaseInfo));
    }

    public void onEventMainThread(QuickGiftState e) {
        onQuickGift(e.getModel());
    }

    /**
     * Claims bamboo only when the controller's status is "1", the same status that shows the
     * button as selected in updateBambooButton.
     */
    private void openBambooGift() {
        BambooInit bambooInit = BambooController.getInstance().getBambooInit();
        if (bambooInit != null && "1".equals(bambooInit.getStatus())) {
            presenter.receiveBamboo(activity, null, "", bambooInit.getToken(), roomId, getRid());
        }
    }

    /**
     * Maps keyboard states to a visibility for the room overlays. -3 (keyboard opened from a
     * landscape listener) hides them and dismisses the card, -2 restores them, -4 marks the
     * keyboard as shown and sets GONE, and -5 marks it hidden and restores. Outside the chat tab
     * the result is forced to GONE, even for states that would otherwise change nothing.
     */
    public void onEventMainThread(KeyBoardEvent event) {
        int state = event.state;
        int visibility;

        if (!keyboardShowing && state == -3) {
            chinaJoyCard.dismiss();
            chinaJoyIcon.setVisibility(View.INVISIBLE);
            keyboardShowing = false;
            visibility = View.INVISIBLE;
        } else if (!keyboardShowing && state == -2) {
            if (chinaJoyEnabled) {
                chinaJoyIcon.setVisibility(View.VISIBLE);
            }
            visibility = View.VISIBLE;
        } else if (state == -4) {
            if (chinaJoyCard.isShowing()) {
                chinaJoyCard.dismiss();
            }
            keyboardShowing = true;
            visibility = View.GONE;
        } else if (state == -5) {
            keyboardShowing = false;
            visibility = View.VISIBLE;
        } else {
            // -100 marks a state that leaves the views untouched
            visibility = -100;
        }

        if (currentTab != null && !"chatlist".equals(currentTab.type)) {
            visibility = View.GONE;
        }

        if (visibility != -100) {
            entryIconLayout.setVisibility(visibility);
            // The banner stays hidden while the gift panel is open, even when the keyboard state
            // would show it.
            if (hasActivities && !presenter.isGiftPanelShowing()) {
                chatConvenientLayout.setVisibility(visibility);
            }

            setViewsVisibility(visibility, festivalEntranceContainer, festivalViewContainer, luckPackContainer, worldMarquee);
            // The national-day layout reappears only on VISIBLE with no gift panel; GONE and
            // INVISIBLE both dismiss it.
            if (visibility == View.VISIBLE && !presenter.isGiftPanelShowing()) {
                nationalDayLayout.show();
            } else {
                nationalDayLayout.dismiss();
            }

            if (threeYearEntrance != null && threeYearEntrance.canShow() && !pkInProgress) {
                threeYearEntrance.setVisibility(visibility);
            }
        }
    }

    private void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Wires the player callbacks to this class's methods and passes false to setVideoHardEncode
     * before any playback starts.
     */
    private void initVideoView() {
        videoView = (IjkVideoView) activity.findViewById(R.id.ijk_video_view);
        videoView.setVideoHardEncode(false);
        videoView.setOnErrorListener(this::onVideoError);
        videoView.setOnCompletionListener(this::onVideoCompletion);
        videoView.setOnInfoListener(this::onVideoInfo);
    }

    final void showLuckPackLayout() {
        liveView.setLuckPackLayoutVisible(View.VISIBLE);
    }

    /**
     * Used as the luck-pack helper's show listener: the chat tab's luck pack and the live view's
     * copy are hidden while the helper's content shows.
     */
    private void hideLuckPackForHeadline(LuckPackLayout layout) {
        layout.setVisibility(View.INVISIBLE);
        liveView.setLuckPackLayoutVisible(View.GONE);
    }

    /**
     * Same hiding as hideLuckPackForHeadline, attached to the headline layout's show event; its
     * dismiss listener brings the live view's luck pack back.
     */
    private void hideLuckPackOnHeadlineShow(LuckPackLayout luckpack) {
        liveView.setLuckPackLayoutVisible(View.GONE);
        luckpack.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Utils.hideSoftInput(activity);
        currentTab = tabsAdapter.getTab(tab.getPosition());

        if (currentTab != null) {
            if ("chatlist".equals(currentTab.type)) {
                if (null != chatConvenientLayout && hasActivities) {
                    chatConvenientLayout.setVisibility(View.VISIBLE);
                }
                if (threeYearEntrance != null && threeYearEntrance.canShow() && !pkInProgress) {
                    threeYearEntrance.setVisibility(View.VISIBLE);
                }
                DotUtil.dot(applicationContext, "xxzbj0002", 0);
            } else if ("hostinfo".equals(currentTab.type)) {
                if (null != chatConvenientLayout && hasActivities) {
                    chatConvenientLayout.setVisibility(View.INVISIBLE);
                }
                if (threeYearEntrance != null) {
                    threeYearEntrance.setVisibility(View.INVISIBLE);
                }
                DotUtil.dot(getContext2(), "xxzbj0002", 1);
            } else if ("ranklist".equals(currentTab.type)) {
                if (null != chatConvenientLayout && hasActivities) {
                    chatConvenientLayout.setVisibility(View.INVISIBLE);
                }
                if (threeYearEntrance != null) {
                    threeYearEntrance.setVisibility(View.INVISIBLE);
                }
                DotUtil.dot(getContext2(), "xxzbj0002", 2);
            } else {
                if (null != chatConvenientLayout) {
                    chatConvenientLayout.setVisibility(View.INVISIBLE);
                }
                if (threeYearEntrance != null) {
                    threeYearEntrance.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * After onTabChanged shows or hides the chat overlays, the luck pack is forced visible only on
     * page 0, and an open emotion panel in the chat fragment is closed when leaving that page.
     */
    @Override
    public void onPageSelected(int position) {
        onTabChanged(position);
        if (position == 0) {
            luckPackContainer.setVisibility(View.VISIBLE);
        } else {
            luckPackContainer.setVisibility(View.GONE);
        }

        ChatFragment chatFragment = (ChatFragment) tabsAdapter.getChatFragment();
        if (chatFragment != null && position != 0) {
            if (chatFragment.emotionContainer != null && chatFragment.emotionContainer.getVisibility() == View.VISIBLE) {
                chatFragment.setEmotionPanelVisible(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Hides all chat-only overlays first, then shows them again only if the new tab's type is
     * "chatlist".
     */
    private void onTabChanged(int position) {
        if (tabsAdapter != null) {
            XXTab tab = tabsAdapter.getTab(position);
            hideChatTab();
            if (tab != null && "chatlist".equals(tab.type)) {
                showChatTab();
            }
        }
    }

    private void showChatTab() {
        if (chinaJoyEnabled) {
            chinaJoyIcon.setVisibility(View.VISIBLE);
        }
        nationalDayLayout.show();
        setViewsVisibility(View.VISIBLE, entryIconLayout, luckPackContainer, festivalViewContainer, festivalEntranceContainer);
    }

    private void hideChatTab() {
        chinaJoyIcon.setVisibility(View.INVISIBLE);
        entryIconLayout.setVisibility(View.INVISIBLE);
        nationalDayLayout.dismiss();
        setViewsVisibility(View.GONE, luckPackContainer, festivalViewContainer, festivalEntranceContainer);
    }

    public void startPlay(String url) {
        if (!paused && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url).buildUpon().scheme("http").build();
            videoView.removeAllViews();
            videoView.setRender(1);
            videoView.addView(liveView.getBigAnimView(), -1, -1);
            videoView.setVideoURI(uri);
            videoView.start();
            playStartTime = new Date().getTime();
        }
    }

    /**
     * Stops and fully releases the current stream but keeps the listeners, so a later startPlay
     * can reuse the same callbacks.
     */
    public void releasePlayer() {
        videoView.releaseWithoutStop();
        videoView.stopPlayback();
        videoView.setUriNull();
        videoView.release(true);
    }

    /**
     * Used on destroy: clears the prepared, completion and error listeners first so no callback
     * reaches this object during teardown, then releases like releasePlayer.
     */
    public void detachPlayer() {
        videoView.setOnPreparedListener(null);
        videoView.setOnCompletionListener(null);
        videoView.setOnErrorListener(null);
        videoView.releaseWithoutStop();
        videoView.stopPlayback();
        videoView.setUriNull();
        videoView.release(true);
    }

    /**
     * Shows the loading state and asks the presenter to start the stream again.
     */
    public void showLoadingState() {
        liveView.onLiveStateChanged(LiveState.LIVE_LOADING);
        presenter.playStream();
    }

    /**
     * End of stream is handled like an error without statistics: release, show loading, and reload
     * room status after 5 seconds.
     */
    private void onVideoCompletion(IMediaPlayer mp) {
        releasePlayer();
        liveView.onLiveStateChanged(LiveState.LIVE_LOADING);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                XXLiveRoomActivityImpl.this.reloadRoomStatus();
            }
        }, 5000L);
    }

    public void pausePlayer() {
        videoView.pause();
    }

    /**
     * Full restart: release the current player, then go back through the loading path.
     */
    public void resetPlayback() {
        releasePlayer();
        showLoadingState();
    }

    /**
     * The new URL is stored in the presenter before the reset, so the restart uses it.
     */
    public void restartStream(String streamUrl) {
        this.presenter.setStreamUrl(streamUrl);
        resetPlayback();
    }

    /**
     * Reloads the viewer's own info after a role change, but only once room info and its host id
     * are known.
     */
    public final void onEventMainThread(RoomRoleEvent e) {
        if (roomBaseInfo != null) {
            presenter.loadMyInfo(activity, roomId, getHostRid(roomBaseInfo), "1");
        }
    }

    public void onBackPressed() {
        handleExit();
    }

    /**
     * If mini-window is still allowed, it stays allowed only while video is playing. When allowed,
     * a null permission dialog lets the activity finish and start the mini player at once;
     * otherwise the dialog result comes back to onActivityResult with code 1200. Without a
     * mini-video service the activity just finishes.
     */
    private void handleExit() {
        if (miniWindowAllowed) {
            if (videoView != null && videoView.isPlaying()) {
                miniWindowAllowed = true;
            } else {
                miniWindowAllowed = false;
            }
        }

        if (!miniWindowAllowed) {
            activity.finish();
        } else if (videoApp != null && activity != null) {
            IMiniVideoService miniVideoService = videoApp.getMiniVideoService();
            if (miniVideoService != null) {
                miniWindowDialog = miniVideoService.showPermissionDialog(activity);
                if (miniWindowDialog == null) {
                    activity.finish();
                    startMiniWindow();
                }
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Needs room info, video info and the mini-video service, or does nothing. The start is
     * delayed 500 ms and uses the application context because the activity is finishing.
     */
    private void startMiniWindow() {
        if (videoApp != null) {
            final IMiniVideoService miniVideoService = videoApp.getMiniVideoService();
            Log.i("LiveRoomActivity", "startMiniWindow, miniVideoService:" + miniVideoService + ", roomBaseInfo:" + roomBaseInfo +
                    ", roomBaseInfo.getRoominfo():" + (roomBaseInfo != null ? roomBaseInfo.getRoominfo() : null) +
                    ", roomBaseInfo.getVideoinfo():" + (roomBaseInfo != null ? roomBaseInfo.getVideoinfo() : null));
            if (roomBaseInfo != null && roomBaseInfo.getRoominfo() != null &&
                    roomBaseInfo.getVideoinfo() != null && miniVideoService != null) {
                final RoomInfo roomInfo = roomBaseInfo.getRoominfo();
                final VideoInfo videoInfo = roomBaseInfo.getVideoinfo();

                Log.i("LiveRoomActivity", "startMiniWindow, xid:" + roomInfo.getXid() + ", photo:" + roomInfo.getPhoto() +
                        ", streamurl:" + videoInfo.getStreamurl() + ", isToXingyanList:" + true + ", display_type:" + displayType + ", style_type:" + styleType);

                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        miniVideoService.startMiniVideo(activity.getApplicationContext(), roomInfo.getXid(), roomInfo.getPhoto(), null,
                                videoInfo.getStreamurl(), false, displayType, styleType, IMiniVideoService.Orientation.HORIZONTAL);
                    }
                }, 500L);
            }
        }
    }

    /**
     * Back to portrait: the pager and live layout return and the status bar stops being
     * translucent before the orientation request.
     */
    public void switchToPortrait() {
        Utils.hideSoftInput(activity);
        liveView.showLive();
        viewPager.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(false);
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Sensor landscape hides the pager, switches to danmu mode, and maps keyboard expansion from
     * the live view onto KeyBoardEvent states -3 and -2.
     */
    public void switchToSensorLandscape() {
        Utils.hideSoftInput(activity);
        liveView.showDanmu();
        liveView.setOnKeyExpandListener(this::onKeyboardVisibilityChanged);
        viewPager.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * Feeds the keyboard handler directly instead of posting to the bus: -3 when the keyboard
     * opens, -2 when it closes.
     */
    private void onKeyboardVisibilityChanged(boolean visible) {
        onEventMainThread(new KeyBoardEvent(visible ? -3 : -2));
    }

    /**
     * Same as switchToSensorLandscape but locks to fixed landscape.
     */
    public void switchToLandscape() {
        Utils.hideSoftInput(activity);
        liveView.showDanmu();
        liveView.setOnKeyExpandListener(this::onKeyboardStateChanged);
        viewPager.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Same mapping as onKeyboardVisibilityChanged, registered for the fixed-landscape mode.
     */
    private void onKeyboardStateChanged(boolean visible) {
        onEventMainThread(new KeyBoardEvent(visible ? -3 : -2));
    }

    /**
     * Shows or hides the gift, world and room-notice marquees together; INVISIBLE keeps their
     * layout space.
     */
    public void onEventMainThread(VisibilityState e) {
        if (giftMarquee != null) {
            giftMarquee.setVisibility(e.isVisible() ? View.VISIBLE : View.INVISIBLE);
        }

        if (worldMarquee != null) {
            worldMarquee.setVisibility(e.isVisible() ? View.VISIBLE : View.INVISIBLE);
        }

        if (roomNoticeMarquee != null) {
            roomNoticeMarquee.setVisibility(e.isVisible() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        XYEventBus.getEventBus().unregister(this);
        roomMsgController.releaseRoom();
        detachPlayer();
        StatisticController.getInstance().HeartBeat("offline", roomId);
        if (heartBeatTask != null) {
            heartBeatTask.setEnabled(false);
        }

        if (playerHeartBeatTask != null) {
            playerHeartBeatTask.running = false;
        }

        BambooController.getInstance().destrory();

        if (guideCountdownTimer != null) {
            guideCountdownTimer.cancel();
            guideCountdownTimer.setCountdownTimerListener(null);
        }

        if (heroExpController != null) {
            heroExpController.cancel();
            heroExpController = null;
        }

        CardHelper.get().dismissDialog();
    }

    /**
     * On the chat page the first back press only closes an open emotion panel; otherwise, or on
     * any other page, the live view is released.
     */
    public void handleBackKey() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                ChatFragment chatFragment = (ChatFragment) tabsAdapter.getChatFragment();
                if (chatFragment != null) {
                    if (!chatFragment.hideEmotionPanelIfShown()) {
                        liveView.release();
                    }
                } else {
                    liveView.release();
                }
            } else {
                liveView.release();
            }
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS, leaving the other window flags unchanged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Re-reads the headline container and posts the repositioning to liveRoomLayout, so it runs
     * after layout when the parent's width and height are known. The orientation is captured now,
     * not when the post runs.
     */
    private void updateLuckPackLayout() {
        if (luckPackController == null) {
            return;
        }

        luckPackContainer = luckPackController.getHeadlineParentLayout();

        int orientation = activity.getRequestedOrientation();
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) luckPackContainer.getLayoutParams();
        liveRoomLayout.post(() -> adjustLuckPackLayout(orientation, lp));
    }

    private void adjustLuckPackLayout(int orientation, RelativeLayout.LayoutParams lp) {
        RelativeLayout.LayoutParams marqueeParams = (RelativeLayout.LayoutParams) specialGiftMarquee.getLayoutParams();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            // Landscape places the container 154.8 dp above the shorter side, scaled to 0.8 around
            // its top centre.
            lp.topMargin = (liveRoomLayout.getHeight() < liveRoomLayout.getWidth() ? liveRoomLayout.getHeight() : liveRoomLayout.getWidth()) - PxUtil.dip2px(activity, 154.8f);
            marqueeParams.topMargin = PxUtil.dip2px(activity, 35f);
            luckPackContainer.setVisibility(View.VISIBLE);
            luckPackContainer.setScaleX(0.8f);
            luckPackContainer.setScaleY(0.8f);
            luckPackContainer.setPivotX(luckPackContainer.getWidth() / 2);
            luckPackContainer.setPivotY(0);
        } else {
            // Portrait uses the longer side minus 215.8 dp, e.g. height 1920 px at density 3 gives
            // about 1920 − 647. It is visible only on page 0 and scales around its bottom centre.
            lp.topMargin = (liveRoomLayout.getHeight() > liveRoomLayout.getWidth() ? liveRoomLayout.getHeight() : liveRoomLayout.getWidth()) - PxUtil.dip2px(activity, 215.8f);
            marqueeParams.topMargin = PxUtil.dip2px(activity, 90f);
            int visibility = (viewPager.getCurrentItem() == 0 ? View.VISIBLE : View.GONE);
            luckPackContainer.setVisibility(visibility);
            luckPackContainer.setScaleX(1);
            luckPackContainer.setScaleY(1);
            luckPackContainer.setPivotX(luckPackContainer.getWidth() / 2);
            luckPackContainer.setPivotY(luckPackContainer.getHeight());
        }

        luckPackContainer.setLayoutParams(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = activity.getRequestedOrientation();
        if (tabsAdapter == null || tabsAdapter.getChatFragment() == null) {
            HDLogger.d("adapter is null or chatfragment is null");
        } else {
            ChatFragment fragment = (ChatFragment) tabsAdapter.getChatFragment();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                HDLogger.d("landscape");
                postLuckPackEvent(fragment.luckPackLayout);
                postNewLuckPackEvent(fragment.bambooLuckPack);
                postNewLuckPackEvent(fragment.propLuckPack);
                postNewLuckPackEvent(fragment.yylLuckPack);
            }
        }

        updateGiftMarqueeMargin(orientation);
        updateWorldMarqueeMargin(orientation);
        updateRoomNoticeMargin(orientation);

        if (chinaJoyIcon != null && chinaJoyCard != null) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                chinaJoyIcon.setVisibility(View.INVISIBLE);
                chinaJoyCard.dismiss();
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                chinaJoyIcon.setVisibility(chinaJoyEnabled ? View.VISIBLE : View.INVISIBLE);
            }

            // The luck-pack relayout and tab scroll resync run only when both card views exist.
            updateLuckPackLayout();
            tabLayout.setScrollPosition(tabLayout.getSelectedTabPosition(), 0, true);
        }
    }

    /**
     * Both orientations use the same 20 dp top margin; any other requested orientation leaves the
     * margin unchanged.
     */
    private void updateRoomNoticeMargin(int orientation) {
        if (roomNoticeMarquee != null) {
            RelativeLayout.LayoutParams roomNoticeParam = (RelativeLayout.LayoutParams)
                    roomNoticeMarquee.getLayoutParams();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                roomNoticeParam.topMargin = PxUtil.dip2px(activity, 20);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                roomNoticeParam.topMargin = PxUtil.dip2px(activity, 20);
            }
        }
    }

    /**
     * 90 dp from the top in landscape and 142.8 dp in portrait; other orientation values leave the
     * margin unchanged.
     */
    private void updateGiftMarqueeMargin(int orientation) {
        if (giftMarquee != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) giftMarquee.getLayoutParams();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                param.topMargin = PxUtil.dip2px(activity, 90);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                param.topMargin = PxUtil.dip2px(activity, 142.8f);
            }
        }
    }

    /**
     * 90 dp in landscape and 412 dp in portrait, placing the world marquee far lower in portrait.
     */
    private void updateWorldMarqueeMargin(int orientation) {
        if (worldMarquee != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) worldMarquee.getLayoutParams();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                param.topMargin = PxUtil.dip2px(activity, 90);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                param.topMargin = PxUtil.dip2px(activity, 412);
            }
        }
    }

    /**
     * A visible luck pack is re-posted with its pack, index and progress; a hidden or missing
     * layout posts a close event instead.
     */
    private void postLuckPackEvent(LuckPackLayout layout) {
        if (layout != null) {
            if (layout.getVisibility() == View.VISIBLE) {
                XYEventBus.getEventBus().post(new LuckpackEvent(layout.getLuckpack(),
                        layout.getIndex(),
                        layout.getProgress()));
            } else {
                XYEventBus.getEventBus().post(new LuckyCloseEvent(true));
            }
        } else {
            XYEventBus.getEventBus().post(new LuckyCloseEvent(true));
        }
    }

    /**
     * A visible pack is re-posted; a hidden one posts a close event carrying its queue; a null
     * layout posts nothing.
     */
    private void postNewLuckPackEvent(NewLuckPackLayout layout) {
        if (layout != null) {
            if (layout.getVisibility() == View.VISIBLE) {
                XYEventBus.getEventBus().post(new NewLuckpackEvent(layout.getLuckpack()));
            } else {
                XYEventBus.getEventBus().post(new NewLuckyCloseEvent(layout.getQueue()));
            }
        }
    }

    public void onEventMainThread(RefreshTokenEvent e) {
        presenter.refreshToken4();
    }

    /**
     * Hides the banner and its close button only when the event asks to close; hasActivities is
     * left unchanged.
     */
    public final void onEventMainThread(CommonActivityCloseEvent e) {
        if (e != null) {
            if (banner != null && e.isClose()) {
                banner.setVisibility(View.INVISIBLE);
            }

            if (chatCloseView != null && e.isClose()) {
                chatCloseView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Jumps to the "pkrank" tab, if the adapter has one, and passes the mute flag to that tab.
     */
    public final void onEventMainThread(MuteState e) {
        if (e != null && tabsAdapter != null) {
            int index = tabsAdapter.indexOfTabType("pkrank");
            if (index != -1) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }

                tabsAdapter.setPkRankFlag(index, e.muted);
            }
        }
    }

    @Override
    public void onResume() {
        paused = false;
        if (roomBaseInfo != null) {
            HDLogger.e("onResume" + roomBaseInfo + "doing");
            presenter.loadMyInfo(activity, roomId, getHostRid(roomBaseInfo), "1");
        }

        presenter.refreshToken4();
        liveView.onResume();
        if (giftMarquee != null) {
            giftMarquee.start();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        liveView.onPause();
        if (presenter != null) {
            presenter.closeGiftPanel();
        }
    }

    @Override
    public void onStop() {
        if (giftMarquee != null) {
            giftMarquee.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1200://小窗返回
                startMiniWindow();
                if (miniWindowDialog != null) {
                    miniWindowDialog.dismiss();
                }
                break;
            case 1000:
                if (presenter != null) {
                    presenter.updateNickname(applicationContext, intent);
                }
                break;
            case 10103:
            case 10104:
                Tencent.onActivityResultData(requestCode, resultCode, intent, qqShareListener);
                break;
            default:
                break;
        }
    }

    public Context getContext2() {
        return applicationContext;
    }

    public boolean isActivityFinishing() {
        return activity.isFinishing();
    }

    @Override
    public void onActivityInfoLoaded(CommonActivityInfo ainfo) {
        if (null != ainfo && null != ainfo.activitylist && ainfo.activitylist.size() > 0) {
            hasActivities = true;
            DotUtil.dot(activity, "xxzbj0007", 0);
            banner.setVisibility(View.VISIBLE);
            chatCloseView.setVisibility(View.VISIBLE);
            if (isChatListVisible()) {
                chatConvenientLayout.setVisibility(View.VISIBLE);
            } else {
                chatConvenientLayout.setVisibility(View.INVISIBLE);
            }

            List<String> networkImages = new ArrayList<>();
            for (CommonActivityInfo.ListBean bean : ainfo.activitylist) {
                networkImages.add(bean.icon);
            }

            int interval = 0;
            try {
                interval = Integer.parseInt(ainfo.interval) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            banner.setPages(CBNetworkImageHolderView::new, networkImages)
                    .setPageIndicator(new int[]{R.drawable.xy_shape_room_activity_pager_indicator_normal, R.drawable.xy_shape_room_activity_pager_indicator_selected})
                    .startTurning(interval)
                    .setOnItemClickListener(position -> onActivityItemClick(ainfo, position))
                    .setPointViewVisible(networkImages.size() > 1)
                    .setCanLoop(networkImages.size() > 1);
        } else {
            hasActivities = false;
            banner.setVisibility(View.INVISIBLE);
            chatCloseView.setVisibility(View.INVISIBLE);
            chatConvenientLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Item positions index ainfo.activitylist directly, since the banner pages were built from
     * that list in the same order.
     */
    private void onActivityItemClick(CommonActivityInfo ainfo, int index) {
        DotUtil.dot(activity, "xxzbj0007", 1);
        CommonActivityInfo.ListBean bean = ainfo.activitylist.get(index);
        if (null != bean) {
            handleActivityAction(bean);
        }
    }

    /**
     * A null action type becomes "" and falls to the no-op default. "appurl" and "threeurl" open
     * the value in the in-app or the system web view when it is non-empty; "intoroom" reopens the
     * current roomId.
     */
    private void handleActivityAction(CommonActivityInfo.ListBean bean) {
        if (null != bean) {
            switch (bean.actiontype == null ? "" : bean.actiontype) {
                case "appurl":
                    if (!TextUtils.isEmpty(bean.actionvalue)) {
                        WebViewUtil.openPandaWebViewActivity(activity, bean.actionvalue);
                    }
                    break;
                case "intoroom":
                    gotoXingxiuRoom(roomId);
                    break;
                case "threeurl":
                    if (!TextUtils.isEmpty(bean.actionvalue)) {
                        WebViewUtil.openSystemWebViewActivity(activity, bean.actionvalue);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finishes this room before starting the target, so finish() runs its return-to-main check
     * first; an empty id does nothing.
     */
    private void gotoXingxiuRoom(String mroomId) {
        if (!TextUtils.isEmpty(mroomId)) {
            activity.finish();
            GotoUtil.goXingxiuRoom(activity, mroomId);
        }
    }

    private void gotoRoomById(String mroomId) {
        if (!TextUtils.isEmpty(mroomId)) {
            activity.finish();
            GotoUtil.goRoom(activity, mroomId, false);
        }
    }

    @Override
    public void finish() {
        Log.i("LiveRoomActivity", "finish, toXingYanList:" + toXingYanList);

        if (!newIntentInProgress && activity != null) {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first entry, the current top task, is inspected.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(10);
            if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = runningTaskInfoList.get(0);
                int num = taskInfo.numActivities;
                String baseActivityName = taskInfo.baseActivity.getClassName();

                ShareDelegate appUtils = videoApp.getAppUtils();
                if (appUtils != null) {
                    Class shareDelegate = appUtils.getMainActivityClass();
                    if (num == 1) {
                        Log.i("LiveRoomActivity", "finish, num == 1");
                        Intent intent = new Intent(activity, shareDelegate);
                        if (toXingYanList) {
                            intent.putExtra("openxingyanlist", false);
                        }
                        activity.startActivity(intent);
                    } else if (num == 2 && !shareDelegate.getCanonicalName().equals(baseActivityName)) {
                        Log.i("LiveRoomActivity", "finish, num == 2");
                        Intent intent = new Intent(activity, shareDelegate);
                        if (toXingYanList) {
                            intent.putExtra("openxingyanlist", false);
                        }
                        activity.startActivity(intent);
                    }
                }
            }

            if (toXingYanList) {
                EventBus.getDefault().post(new CategoryEvent("SWITCH_TO_FUN_FRAGMENT", "xingxiu"));
            }
        }
    }

    public void setSpecialGiftVisibility(int visibility) {
        if (specialGiftMarquee != null) {
            specialGiftMarquee.setVisibility(visibility);
        }
    }

    /**
     * Called with loaded room info. An xtype of "2" redirects to another room by xid, but setup
     * below still runs. The gift template controller is built only once and its data loaded with
     * "1". Each call then reloads temp status, viewer info and quick gifts, pushes the info into
     * every widget, selects the adapter's default tab, starts room messages and restarts the guide
     * countdown.
     */
    public void setRoomInfo(RoomBaseInfo info) {
        this.roomBaseInfo = info;

        if (info != null) {
            RoomInfo roomInfo = info.getRoominfo();
            if (roomInfo != null && roomInfo.getXtype() != null) {
                if ("2".equals(roomInfo.getXtype())) {
                    gotoRoomById(roomInfo.getXid());
                }
            }

            if (null == giftTemplateController) {
                giftTemplateController = new GiftTemplateController(applicationContext, getHostRid(info), roomId);
                giftTemplateController.setInXingxiuRoom(true);
                giftTemplateController.loadGiftData("1");
                giftTemplateController.loadParcelData("1");
                giftTemplateController.loadGlobalData("1");
                if (presenter != null) {
                    presenter.createGiftPanel(activity, giftTemplateController, getXid2(), getRid());
                }
            }

            CardHelper.get().setAnchor(false);
            if (presenter != null) {
                presenter.loadRoomTempStatus(roomId, getHostRid(info));
                presenter.loadMyInfo(activity, roomId, getHostRid(info), "1");
                presenter.loadQuickGift(getRid());
            }

            String mhostId = getHostRid(info);
            redPacketProgressView.setData(info, getXid2(), getRid(), false);
            presenter.loadRoomExpPower(mhostId);
            if (redPacketSendDialog != null) {
                redPacketSendDialog.setHostId(mhostId);
            }

            if (lotteryLayout != null) {
                if (roomInfo != null) {
                    lotteryLayout.setXid(roomInfo.getXid());
                }

                lotteryLayout.setHostId(mhostId);
            }

            if (roomInfo != null) {
                specialGiftMarquee.setData(roomId, giftTemplateController);
            }

            if (liveView != null) {
                liveView.setRoomInfo(giftTemplateController, info);
            }

            if (levelAnimLayout != null) {
                levelAnimLayout.setData(giftTemplateController, roomId);
            }

            if (tabsAdapter != null) {
                tabsAdapter.setRoomInfo(info);
                tabsAdapter.setGiftTemplateController(giftTemplateController);
                int tabIndex = tabsAdapter.getDefaultTabIndex();
                viewPager.setCurrentItem(tabIndex);
                onTabChanged(tabIndex);
                updateTabLayoutMode();
            }

            // Bamboo data is refreshed 2 seconds later using the host id from this info rather
            // than from the field.
            new Handler().postDelayed(() -> refreshBambooInitData2(info), 2000L);
            RoomInfoHelper.getInstance().setCurrentHostId(getHostRid(info));
            if (info.getHostinfo() != null) {
                RoomInfoHelper.getInstance().setCurrentHostNickname(info.getHostinfo().getNickName());
            }

            if (roomMsgController != null) {
                roomMsgController.startRoom(roomId);
            }

            followHelper.checkFollowStatus(getRid());
            if (giftMarquee != null) {
                giftMarquee.setXid(getXid2());
                giftMarquee.setGiftTemplateController(giftTemplateController);
                giftMarquee.start();
            }

            if (worldMarquee != null) {
                worldMarquee.setData(getXid2());
            }

            if (roomNoticeMarquee != null) {
                roomNoticeMarquee.setXid(getXid2());
            }

            startCountdown();
        }
    }

    private void refreshBambooInitData2(RoomBaseInfo info) {
        BambooController.getInstance().refreshBambooInitData(applicationContext, roomId, getHostRid(info));
    }

    /**
     * Any previous countdown is stopped first so a status change does not leave an old timer
     * running. Status "1" means claimable, with the label chosen by auth; any other status counts
     * down to availability and unselects the button.
     */
    private void updateBambooButton(BambooInit bambooInit) {
        if (bambooInit != null) {
            String status = bambooInit.getStatus();
            bambooButton.setVisibility(View.VISIBLE);
            bambooButton.stopCountdown();
            if (!"1".equals(status)) {
                bambooButton.startCountdown(bambooInit.getTime(), bambooInit.getStarTime());
                bambooButton.setSelected(false);
            } else {
                if (bambooInit.isAuth()) {
                    bambooButton.setText("可领取");
                } else {
                    bambooButton.setText("认证领取");
                }

                bambooButton.setSelected(true);
            }
        }
    }

    /**
     * True only if activities exist, the layout exists, and the adapter's default tab, not the
     * current tab, is the chat tab; used when the banner first loads.
     */
    private boolean isChatListVisible() {
        boolean isChatListVisible = false;

        if (tabsAdapter != null) {
            int defTabIndex = tabsAdapter.getDefaultTabIndex();
            XXTab tab = tabsAdapter.getTab(defTabIndex);
            if (tab != null && chatConvenientLayout != null && hasActivities) {
                if ("chatlist".equals(tab.type)) {
                    isChatListVisible = true;
                }
            }
        }

        return isChatListVisible;
    }

    /**
     * Returns null until room info with a room object has loaded; callers pass that null straight
     * on.
     */
    private String getXid2() {
        String xid = null;
        if (roomBaseInfo != null) {
            RoomInfo roomInfo = roomBaseInfo.getRoominfo();
            if (roomInfo != null) {
                xid = roomInfo.getXid();
            }
        }

        return xid;
    }

    private String getRid() {
        String rid = null;
        if (roomBaseInfo != null) {
            RoomInfo roomInfo = roomBaseInfo.getRoominfo();
            if (roomInfo != null) {
                rid = roomInfo.getRid();
            }
        }

        return rid;
    }

    /**
     * Applies one room temp status snapshot in a fixed order. A host warning with status 1 posts a
     * 2403 rectification event and a pause status 1 releases the player and posts a 2405 pause
     * event; this class's own handlers act on both. Gift pack, watermark, PK, feature toggles,
     * warnings, luck packs, hero exp, the three-year entry, bullet settings and room notice are
     * then updated.
     */
    public void onRoomTempStatus(RoomTempStatusInfo info) {
        if (info != null) {
            updateGiftPack(info.giftpack);
            HostWarningInfo hostWarningInfo = info.getHostWarningInfo();
            if (hostWarningInfo != null && hostWarningInfo.getStatus() == 1) {
                // 封停
                XYEventBus.getEventBus().post(new RoomRectificationMsgEvent(2403, roomId, "", true));
            }

            PlayPauseInfo playPauseInfo = info.getPlayPauseInfo();
            if (playPauseInfo != null && playPauseInfo.getStatus() == 1) {
                // 暂停流已推送
                releasePlayer();
                XYEventBus.getEventBus().post(new AnchorPauseLiveMsgEvent(2405, roomId, ""));
            }

            RoomTempStatusInfo.WaterMarkStatus waterMarkStatus = info.watermark;
            // The watermark shows only when its status is exactly "1"; a missing block hides it.
            liveView.setWaterMark(waterMarkStatus != null && "1".equals(waterMarkStatus.status));

            updatePkState(info.pk, hostWarningInfo, playPauseInfo);

            if (nationalDayLayout != null && info.guoqing != null) {
                nationalDayLayout.updateStatus(info.guoqing);
            }

            if (info.cj != null) {
                // Only a cj block with status 1 enables the icon; a missing block leaves the
                // previous state.
                chinaJoyEnabled = info.cj.status == 1;
                chinaJoyIcon.setVisibility(chinaJoyEnabled ? View.VISIBLE : View.INVISIBLE);
            }

            updateLotteryLayout(info);
            updateShopConf(info.shopconf);
            handleLittleWarn(info.mild);

            if (null != luckPackController) {
                // The chat fragment's luck pack is captured once, and the show and dismiss
                // listeners below toggle it around the headline pack.
                final LuckPackLayout luckPackLayout = ((ChatFragment) tabsAdapter.getChatFragment()).luckPackLayout;

                luckPackController.setOnShowListener(() -> hideLuckPackForHeadline(luckPackLayout));
                HeadlineLuckPackLayout headlineLayout = luckPackController.getHeadlineLuckPackLayout();
                headlineLayout.setOnDismissListener(this::showLuckPackLayout);
                headlineLayout.setOnShowListener(() -> hideLuckPackOnHeadlineShow(luckPackLayout));
                luckPackController.updateTempStatus(info);
            }

            int index = tabsAdapter.indexOfTabType("h5");
            Fragment fragment = tabsAdapter.getItem(index);
            if (fragment instanceof H5Fragment) {
                ((H5Fragment) fragment).updateCmdList(info);
            }

            handleHeroExp(info.heroexp);
            tabsAdapter.setRoomTempStatus(info);
            if (threeYearEntrance != null) {
                // Kept so a PlaceholderState event can re-apply the same three-year state when a
                // PK ends.
                threeYearStatus = info.dati;
                threeYearEntrance.handleThreeYear(info.dati);
                threeYearEntrance.setHostId(getHostRid(roomBaseInfo));
                threeYearEntrance.setRoomType(RoomType.XINGXIU_LIVE_ROOM);
            }
            postBulletNeatEvent(info.bulletneat);
            updateRoomNotice(info.roomnotice);
        }
    }

    /**
     * Status 1 shows the marquee, in empty mode when the text is empty, otherwise with the
     * interval and text; any other status or a missing block hides it.
     */
    private void updateRoomNotice(RoomTempStatusInfo.RoomNotice notice) {
        if (notice != null && notice.status == 1) { // 显示房间公告
            if (roomNoticeMarquee != null) {
                roomNoticeMarquee.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(notice.notice)) {
                    roomNoticeMarquee.setEmptyNotice(true);
                } else {
                    roomNoticeMarquee.setData(notice.interval, notice.notice);
                }
            }
        } else {
            roomNoticeMarquee.setVisibility(View.GONE);
        }
    }

    /**
     * The red packet status event is posted even when giftPack is null; the template controller is
     * updated only with a real pack.
     */
    private void updateGiftPack(RoomTempStatusInfo.GiftPack giftPack) {
        XYEventBus.getEventBus().post(new RedPacketStatusEvent(getXid2(), giftPack));

        if (liveView != null) {
            liveView.setGiftPack(giftPack);
        }

        if (giftPack != null && giftTemplateController != null) {
            giftTemplateController.setGiftPack(giftPack);
        }
    }

    /**
     * Sent only once the room xid is known, with code 2448 and the settings serialized to JSON.
     */
    private void postBulletNeatEvent(RoomTempStatusInfo.BulletNeat bulletNeat) {
        if (getXid2() != null) {
            XYEventBus.getEventBus().post(new HeroBulletNeatEvent(2448,
                    getXid2(), GsonUtils.toJson(bulletNeat)));
        }
    }

    /**
     * Applies hero exp only when its status is 1 and either torid is 0 or its rid matches the
     * logged-in account's rid. For example, torid 5 with rid "42" applies only for account rid
     * "42". The presenter is added as a listener before it is told the countdown state.
     */
    private void handleHeroExp(HeroExp heroExp) {
        if (heroExp != null && heroExp.status == 1 && (heroExp.torid == 0
                || (!TextUtils.isEmpty(getAccountRid()) && getAccountRid().equals(heroExp.rid)))) {
            if (heroExpController != null) {
                heroExpController.start(heroExp);
                heroExpController.addListener(presenter);
            }

            if (presenter != null) {
                presenter.updateHeroExp(heroExpController.isCounting(), heroExpController.getHeroExp());
            }
        }
    }

    /**
     * Acts only when the room status is not "2" and the play status is not "0". A warning status
     * 1, or status 0 with pause status 1, returns early. It can only switch PK on; ending a PK
     * goes through PlaceholderState.
     */
    private void updatePkState(RoomTempStatusInfo.PK pk, HostWarningInfo hostWarning, PlayPauseInfo playPause) {
        if (roomBaseInfo != null && roomBaseInfo.getRoominfo() != null
                && !"2".equals(roomBaseInfo.getRoominfo().getStatus())
                && !"0".equals(roomBaseInfo.getRoominfo().getPlaystatus())) {
            if (hostWarning != null && hostWarning.getStatus() == 1) {
                return;
            }

            // 封停且暂停流，主播暂时离开状态
            if (hostWarning != null && hostWarning.getStatus() == 0 && playPause != null && 1 == playPause.getStatus()) {
                return;
            }

            if (pk != null && pk.status == 1 && !TextUtils.isEmpty(pk.sid) && liveView != null) {
                liveView.updatePkState(true, pk.sid);
            }
        }
    }

    /**
     * Pushes both lottery payloads and the activity into the layout, then asks it to rebuild.
     */
    private void updateLotteryLayout(RoomTempStatusInfo info) {
        if (info != null) {
            lotteryLayout.setLotteryXy(info.hlottery_xy);
            lotteryLayout.setLotteryXx(info.hlottery_xx);
            lotteryLayout.setActivity(activity);
            lotteryLayout.setup();
        }
    }

    private void updateShopConf(RoomTempStatusInfo.ShopConf shopConf) {
        if (shopConf != null && presenter != null) {
            presenter.setShopConf(shopConf);
        }
    }

    /**
     * Shown when the warned user is "0", the current user's level is 90, or the user matches the
     * current account's rid. A logged-out viewer has rid null and level 0, so they see only
     * warnings whose user is "0".
     */
    private void handleLittleWarn(RoomTempStatusInfo.LittleWarn littleWarn) {
        if (littleWarn != null && littleWarn.status == 1) {
            AppServices app = (AppServices) activity.getApplicationContext();
            String rid = null;
            int level = 0;
            if (app != null && app.getAccountService() != null && app.getAccountService().getUserInfo() != null) {
                rid = String.valueOf(app.getAccountService().getUserInfo().rid);
                level = app.getAccountService().getUserInfo().level;
            }

            if ("0".equals(littleWarn.user) || level == 90
                    || (rid != null && rid.equals(littleWarn.user))) {
                showLittleWarning(littleWarn.nickName, littleWarn.reason, littleWarn.s_lefttime);
            }
        }
    }

    private void showLittleWarning(String nickName, String reason, long leftTime) {
        if (littleWarningView != null) {
            littleWarningView.show(nickName, reason, leftTime);
        }
    }

    /**
     * Ignores events for other rooms. A warning start parses the body and shows it, with parse
     * errors only logged; a warning end dismisses it.
     */
    public final void onEventMainThread(RoomLittleWarnEvent event) {
        boolean open = event.isWarning();
        if (event.getXid() != null && roomBaseInfo != null && roomBaseInfo.getRoominfo() != null
                && event.getXid().equals(roomBaseInfo.getRoominfo().getXid())) {
            if (open) {
                String json = event.getMsgBody(event.getXid());
                try {
                    MsgLittleWarning littleWarnModel = new Gson().fromJson(json, MsgLittleWarning.class);
                    if (null != littleWarnModel) {
                        showLittleWarning(littleWarnModel.getNickName(), littleWarnModel.getReason(), littleWarnModel.getS_lefttime());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dismissLittleWarning();
            }
        }
    }

    private void dismissLittleWarning() {
        if (littleWarningView != null) {
            littleWarningView.dismiss();
        }
    }

    /**
     * Host rid from the room's host info, or null before the info arrives.
     */
    private String getHostRid(RoomBaseInfo info) {
        String hostId = null;
        if (info != null && info.getHostinfo() != null) {
            hostId = info.getHostinfo().getRid();
        }

        return hostId;
    }

    /**
     * Null unless an account service exists, the user is logged in, and user info is present.
     */
    private String getAccountRid() {
        String accountRid = null;
        if (videoApp != null && videoApp.getAccountService() != null && videoApp.getAccountService().isLoggedIn()) {
            UserInfo2 userInfo = videoApp.getAccountService().getUserInfo();
            if (userInfo != null) {
                accountRid = String.valueOf(userInfo.rid);
            }
        }

        return accountRid;
    }

    /**
     * Matches the event xid against roomId, the same value the temp-status code posts with 2403. A
     * warning enters the rectification state and blocks the mini window; the end restores both.
     */
    public final void onEventMainThread(RoomRectificationMsgEvent e) {
        if (e != null) {
            String xid = e.getXid();
            if (!TextUtils.isEmpty(xid) && xid.equals(roomId)) {
                if (e.isWarning()) {
                    liveView.onLiveStateChanged(LiveState.LIVE_RECTIFICATION);
                    miniWindowAllowed = false;
                } else {
                    liveView.onLiveStateChanged(LiveState.LIVE_RECTIFICATION_END);
                    miniWindowAllowed = true;
                }
            }
        }
    }

    /**
     * Pause, resume and off-live messages are acted on only when they carry a body for this
     * roomId; a pause keeps the player so resume can reset it.
     */
    public final void onEventMainThread(AnchorPauseLiveMsgEvent event) {
        if (hasMsgBody(event)) {
            pausePlayer();
            liveView.onLiveStateChanged(LiveState.LIVE_HOST_LEAVE);
        }
    }

    public final void onEventMainThread(AnchorResumeLiveMsgEvent event) {
        if (hasMsgBody(event)) {
            liveView.onLiveStateChanged(LiveState.LIVE_HOST_COME);
            resetPlayback();
        }
    }

    /**
     * Off-live releases the player fully and shows the ended state; only a resume or room start
     * brings playback back.
     */
    public final void onEventMainThread(AnchorOffLiveMsgEvent event) {
        if (hasMsgBody(event)) {
            releasePlayer();
            liveView.onLiveStateChanged(LiveState.LIVE_END);
        }
    }

    /**
     * A room start message with a non-empty stream URL restarts playback on that URL; a missing
     * body or URL is ignored.
     */
    public final void onEventMainThread(RoomStartMsgEvent event) {
        String json = event.getMsgBody(roomId);
        if (json != null) {
            XYMsg.RoomStartMsg roomStartMsg = (XYMsg.RoomStartMsg) GsonUtil.fromJson(json, new TypeToken<XYMsg.RoomStartMsg>(){}.getType());
            if (roomStartMsg != null && !TextUtils.isEmpty(roomStartMsg.streamurl)) {
                restartStream(roomStartMsg.streamurl);
            }
        }
    }

    /**
     * Ends a PK: the reverse of onPkStatus. Tabs become writable, the PK tab is hidden, the gift
     * panel closes, and the saved three-year state is re-applied.
     */
    public final void onEventMainThread(PlaceholderState e) {
        if (e != null) {
            pkInProgress = false;
            liveView.setPK(false);
            tabsAdapter.setReadOnly(false);
            tabsAdapter.hidePkTab();
            updateTabLayoutMode();
            if (presenter != null) {
                presenter.hideGiftPanel();
            }

            if (threeYearEntrance != null) {
                threeYearEntrance.setClickable(true);
                threeYearEntrance.handleThreeYear(threeYearStatus);
            }
        }
    }

    /**
     * Reports a completed share to the presenter only for a logged-in user on a live activity, and
     * only for the two known share actions.
     */
    public final void onEventMainThread(ThirdPartyShareEvent e) {
        if (activity != null && !activity.isFinishing()
                && ((AppServices) activity.getApplicationContext()).getAccountService().isLoggedIn()) {
            RoomInfo roomInfo = roomBaseInfo.getRoominfo();
            if (roomInfo != null) {
                switch (e.getAction()) {
                    case "THIRD_SENDMESSAGE_WECHAT_OK":
                        presenter.postShare2("wechat", roomInfo.getXid());
                        break;
                    case "THIRD_SENDMESSAGE_WEIBO_OK":
                        presenter.postShare2("weibo", roomInfo.getXid());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Parses the hero-together body for this room and applies it through the same rules as the
     * temp-status hero exp.
     */
    public final void onEventMainThread(HeroTogetherMsgEvent event) {
        if (event != null) {
            if (event.getMsgBody(getXid2()) != null) {
                handleHeroExp((HeroExp) GsonUtil.fromJson(event.getMsgBody(getXid2()), HeroExp.class));
            }
        }
    }

    /**
     * Room-level messages count as for this room when a body can be fetched for roomId.
     */
    private boolean hasMsgBody(MsgEvent event) {
        return event.getMsgBody(roomId) != null;
    }

    /**
     * Cancels and detaches any previous timer so its ticks no longer reach onTick, then starts a
     * new 5-minute timer with 1-second ticks; each setRoomInfo call restarts it.
     */
    private void startCountdown() {
        if (guideCountdownTimer != null) {
            guideCountdownTimer.cancel();
            guideCountdownTimer.setCountdownTimerListener(null);
        }
        guideCountdownTimer = new CountdownTimer(5 * 60 * 1000L, 1000L);
        guideCountdownTimer.setCountdownTimerListener(this);
        guideCountdownTimer.start();
    }

    /**
     * Jumps to the hourly rank tab only if it exists and its hide flag is 0.
     */
    public final void onEventMainThread(HourRankGoFragmentEvent event) {
        if (event != null && viewPager != null) {
            int index = tabsAdapter.indexOfTabType("hourrank");
            if (index != -1) {
                boolean enabled = tabsAdapter.getTab(index).hide == 0;
                if (!enabled) {
                    return;
                }

                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Same rule for the "h5" tab with key "weekly".
     */
    public final void onEventMainThread(WeekRankGoFragmentEvent event) {
        if (event != null && viewPager != null) {
            int index = tabsAdapter.indexOfTab("h5", "weekly");
            if (index != -1) {
                boolean enabled = tabsAdapter.getTab(index).hide == 0;
                if (!enabled) {
                    return;
                }

                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Shows the send dialog unless the activity is finishing.
     */
    public void onEventMainThread(RedPacketSendEvent event) {
        if (event != null && redPacketSendDialog != null && !activity.isFinishing()) {
            redPacketSendDialog.show();
        }
    }

    @Override
    public void onPkStatus(String pkSessionId, PkHostInfo mhost, PkHostInfo oppositeHost, int pkTimeRemain) {
        pkInProgress = true;
        liveView.setPK(true);
        tabsAdapter.setReadOnly(true);
        tabsAdapter.setPkInfo(pkSessionId, mhost, oppositeHost, pkTimeRemain);
        tabsAdapter.showPkTab();
        updateTabLayoutMode();
        if (presenter != null) {
            presenter.setPkHostInfos(mhost, oppositeHost);
        }

        if (threeYearEntrance != null) {
            threeYearEntrance.setClickable(false);
            threeYearEntrance.setVisibility(View.GONE);
            threeYearEntrance.setDialogDismiss();
        }
    }
}
