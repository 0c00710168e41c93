/*
 * Runs a vertically paged live-room screen for a host FragmentActivity, which hands its lifecycle,
 * key, result and new-intent callbacks to this handler. init must run before onCreate: it sets up
 * statistics and the hudong library, injects the RoomDataPresenter and gives it this instance,
 * whose showSlideList later fills the pager. onCreate turns the launch extras into a placeholder
 * RoomInfo, builds the pager with paging off, registers a broadcast receiver and the XYEventBus
 * subscriber, and starts a two-minute heartbeat; onDestroy undoes these. Most shared state lives
 * in the RoomInfoHelper singleton, and leaving the room goes through requestWindowPermission,
 * which either finishes or hands the stream to a floating mini player.
 */
package tv.panda.xingyan.xingyan_glue.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.bamboo.BambooController;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.bootstrap.HDLibrary;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.CommonMessageEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.RoomRectificationMsgEvent;
import tv.panda.hudong.library.eventbus.RoomRoleEvent;
import tv.panda.hudong.library.eventbus.WindowPermissionEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.eventbus.XingyanShowBaseInfoEvent;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.SlideRoomInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.dialog.BindPhoneDialog;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.NetUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.LiveRoomPagerAdapter;
import tv.panda.hudong.xingyan.liveroom.injection.XyLiveRoomActivityComponentImpl;
import tv.panda.hudong.xingyan.liveroom.numbers.NumberBitmapCache;
import tv.panda.hudong.xingyan.liveroom.support.RoomDataPresenter;
import tv.panda.hudong.xingyan.liveroom.net.api.XingyanApi;
import tv.panda.hudong.xingyan.liveroom.view.LiveRoomViewPager;
import tv.panda.hudong.xingyan.liveroom.view.ViewPagerListeners;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.IMiniVideoService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ShareDelegate;
import tv.panda.videoliveplatform.ralvevel.ActivityLifecycleHandler;
import tv.panda.videoliveplatform.event.CategoryEvent;
import tv.panda.videoliveplatform.model.UserInfo2;
import tv.panda.utils.event.ThirdPartyShareEvent;

/**
 * Has no window of its own: every Activity call goes to the host stored in mActivity by init, so
 * that call must come first.
 */
public class XYLiveRoomActivityImpl implements ViewPagerListeners.OnPageChangeListener, ActivityLifecycleHandler {

    private static final int DELYED = 120000;
    private static final String TAG = "XYLiveRoomActivityImpl";
    /**
     * Intent extra key read in onCreate, defaulting to true, that decides whether leaving the room
     * steers the app back to the list; the value is kept both here and in RoomInfoHelper.
     */
    public static final String KEY_TO_XINGYAN_LIST = "ToXingYanList";
    /**
     * Extra that finish() puts on the main-activity intent, always with the value false, whenever
     * toXingYanList is set.
     */
    public static final String INTENT_OPENXINGYAN_LIST = "openxingyanlist";
    private FragmentActivity mActivity;
    private AppServices mPandaApp;
    private LoginBroadcastReceiver mLoginBroadcastReceiver;
    private HeartBeatHandler mHeartBeatRunable;
    /**
     * True only while onNewIntent calls mActivity.finish(), so that finish() below returns early
     * if it is reached during that call.
     */
    private boolean isNewIntent;
    /**
     * Filled by XyLiveRoomActivityComponentImpl in init and null before that; the request methods
     * below dereference it without checks.
     */
    @Inject
    RoomDataPresenter mXYLiveRoomPresenter;
    private BindPhoneDialog mBindPhoneDialog;

    private LiveRoomPagerAdapter mLiveRoomPagerAdapter;
    private LiveRoomViewPager mLiveRoomViewPager;
    /**
     * Starts at the same middle index that onCreate selects (Integer.MAX_VALUE / 2 = 1073741823),
     * leaving room to page both ways; onPageSelected compares against it to tell swipe direction.
     */
    private int mCurrentPos = Integer.MAX_VALUE / 2;
    private CommonDialog confirmDialog;
    /**
     * Set once the user accepts the mobile-data dialog, which then stops reappearing on later
     * connectivity broadcasts; reset in onDestroy.
     */
    private boolean isConfirmedUseMobile;
    private String xid;
    private String displayType;
    private String styleType;
    private int mFrom;
    /**
     * Whether leaving should open the mini player. Starts true; requestWindowPermission recomputes
     * it only while it is still true, and rectification events can switch it either way.
     */
    private boolean isStartMini = true;
    private Dialog windowPermissionDialog;
    private boolean toXingYanList;

    /**
     * 分享到QQ
     */
    IUiListener qqShareListener = new IUiListener() {
        // All three callbacks only log, so a share result from the Tencent SDK has no further
        // effect here.
        @Override
        public void onComplete(Object o) {
            HDLogger.t(TAG).d("shareToQQ onComplete");
        }

        @Override
        public void onError(UiError uiError) {
            HDLogger.t(TAG).d("shareToQQ onError");
        }

        @Override
        public void onCancel() {
            HDLogger.t(TAG).d("shareToQQ onCancel");
        }
    };

    /**
     * The casts assume the host is a FragmentActivity and the services object is an Application;
     * either mismatch throws ClassCastException. Later code uses mActivity, mPandaApp and the
     * injected presenter without null checks, so no other callback may run before this one.
     */
    @Override
    public void init(AppServices pandaApp, Activity activity, String tag) {
        this.mPandaApp = pandaApp;
        mActivity = (FragmentActivity) activity;
        StatisticController.getInstance().Init(mPandaApp, mActivity.getApplicationContext());
        AccountIconUtil.init(activity.getApplicationContext());
        HDLibrary.init((Application) mPandaApp);
        XyLiveRoomActivityComponentImpl.builder()
                .build().inject(this);
        mXYLiveRoomPresenter.setRoomActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HDLogger.t(TAG).d("onCreate");
        // Portrait is locked, which lets onCreate treat the measured point.y as the screen height.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.setContentView(R.layout.xy_activity_live);

        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // ADJUST_NOTHING keeps the soft keyboard from resizing or panning the live layout.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // getExtras() is dereferenced unchecked, so the launching intent must carry extras; any
        // missing string key just yields null.
        xid = mActivity.getIntent().getExtras().getString("idRoom");
        String photo = mActivity.getIntent().getExtras().getString("photo");
        String streamurl = mActivity.getIntent().getExtras().getString("streamurl");

        displayType = mActivity.getIntent().getExtras().getString("display_type");
        styleType = mActivity.getIntent().getExtras().getString("style_type");

        // A null or other orientation leaves ptype unset on the placeholder room; only VOICEONLY
        // maps to the radio ptype.
        IMiniVideoService.Orientation orientationmode = (IMiniVideoService.Orientation) mActivity.getIntent()
                .getExtras().getSerializable("orientationmode");
        toXingYanList = mActivity.getIntent().getExtras().getBoolean(KEY_TO_XINGYAN_LIST, true);
        mFrom = mActivity.getIntent().getExtras().getInt("from", 0);

        HDLogger.t(TAG).d("xid:" + xid + ", photo:" + photo + ", streamurl:" + streamurl + ", toXingYanList:" +
                toXingYanList + ", mFrom:" + mFrom + ", orientationmode:" + orientationmode);

        // Placeholder room built from the intent so the adapter can show the first page at once;
        // showSlideList later replaces it with the full list.
        RoomInfo roomInfoTemp = new RoomInfo();
        roomInfoTemp.setXid(xid);
        roomInfoTemp.setStreamurl(streamurl);
        roomInfoTemp.setPhoto(photo);
        String ptype = getPtypeByOrientation(orientationmode);
        if (ptype != null) {
            roomInfoTemp.setPtype(ptype);
        }
        RoomInfoHelper.getInstance().setCurrentXid(xid);
        RoomInfoHelper.getInstance().setToXingYanList(toXingYanList);

        mLiveRoomViewPager = (LiveRoomViewPager) mActivity.findViewById(R.id.live_room_viewpager);
        mLiveRoomPagerAdapter = new LiveRoomPagerAdapter(mActivity.getSupportFragmentManager(), mLiveRoomViewPager,
                roomInfoTemp);
        mLiveRoomViewPager.setAdapter(mLiveRoomPagerAdapter);
        // Paging stays off until showSlideList holds more than one room. The start item is the
        // middle of the int range, matching mCurrentPos.
        mLiveRoomViewPager.setPagingEnabled(false);
        mLiveRoomViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        mLiveRoomViewPager.addOnPageChangeListener(this);
        int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.pagemargin);
        mLiveRoomViewPager.setPageMargin(margin);

        // Both requests run asynchronously and nothing here waits for them; share messages end up
        // in RoomInfoHelper through handleAppShareMsgResponse.
        requestBamboo();
        requestAppShareMsg();
        // One receiver handles both the login action and connectivity changes; onDestroy
        // unregisters it, so it must pair with a completed onCreate.
        mLoginBroadcastReceiver = new LoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.pridatra.videoliveplatform.action.LOGIN");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mActivity.registerReceiver(mLoginBroadcastReceiver, intentFilter);
        XYEventBus.getEventBus().register(this);

        // Screen size is captured once. Example: a 1080x1920 portrait display gives point (1080,
        // 1920) and the resolution string "1920x1080", height first.
        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        RoomInfoHelper.getInstance().setScreenHeight(point.y);
        RoomInfoHelper.getInstance().setScreenWidth(point.x);
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        RoomInfoHelper.getInstance().setDensity(metrics.density);
        StatisticController.getInstance().setResoluetion(String.format("%dx%d", point.y, point.x));
        // An online beat is sent immediately; HeartBeatHandler then repeats every 2 * 60 * 1000 =
        // 120000 ms.
        StatisticController.getInstance().HeartBeat("online", xid);

        if (mHeartBeatRunable == null) {
            mHeartBeatRunable = new HeartBeatHandler();
        }
        // new Handler() binds to the calling thread's looper, here the main thread; the runnable
        // keeps reposting itself until setRunAble(false).
        new Handler().postDelayed(mHeartBeatRunable, 2 * 60 * 1000);
        if (mBindPhoneDialog == null) {
            mBindPhoneDialog = new BindPhoneDialog(mPandaApp, mActivity);
        }
    }

    /**
     * Returns RoomInfo.PTYPE_RADIO for VOICEONLY and null for everything else, including a null
     * orientation.
     */
    private String getPtypeByOrientation(IMiniVideoService.Orientation orientationmode) {
        if (orientationmode != null && IMiniVideoService.Orientation.VOICEONLY.equals(orientationmode)) {
            return RoomInfo.PTYPE_RADIO;
        }
        return null;
    }

    @Override
    public void onStart() {
        HDLogger.t(TAG).d("onStart");
    }

    @Override
    public void onRestart() {
        HDLogger.t(TAG).d("onRestart");
    }

    @Override
    public void onResume() {
        HDLogger.t(TAG).d("onResume");
    }

    @Override
    public void onPause() {
        HDLogger.t(TAG).d("onPause");
    }

    @Override
    public void onStop() {
        HDLogger.t(TAG).d("onStop");
    }

    /**
     * Undoes onCreate. The offline beat re-reads idRoom from the launch intent instead of using
     * the currently paged room.
     */
    @Override
    public void onDestroy() {
        HDLogger.t(TAG).d("onDestroy");
        XYEventBus.getEventBus().unregister(this);
        mActivity.unregisterReceiver(mLoginBroadcastReceiver);
        String roomId = mActivity.getIntent().getExtras().getString("idRoom");
        StatisticController.getInstance().HeartBeat("offline", roomId);
        // RoomInfoHelper and the bitmap cache are singletons that outlive this screen, so their
        // room-specific flags and bitmaps are reset here.
        clearData();
        isConfirmedUseMobile = false;
        // The pending post is not removed; the flag turns its next run into a no-op that also
        // stops reposting.
        if (mHeartBeatRunable != null) {
            mHeartBeatRunable.setRunAble(false);
        }
        if (windowPermissionDialog != null) {
            windowPermissionDialog.dismiss();
        }
        BambooController.getInstance().destrory();
    }

    /**
     * Chooses between finishing and the mini player. While isStartMini is true it is recomputed
     * from whether the current fragment is playing; once false it stays false until a non-warning
     * rectification event resets it. If checkWindowPermission returns a dialog, the host stays
     * open and a later result with request code 1200 starts the mini window; a null return
     * finishes and starts it at once.
     */
    private void requestWindowPermission() {
        if (isStartMini) {
            if (mLiveRoomPagerAdapter != null && mLiveRoomPagerAdapter.currentFragment != null) {
                boolean isAllowed = mLiveRoomPagerAdapter.currentFragment.isCurrentPlaying();
                if (isAllowed) {
                    isStartMini = true;
                } else {
                    isStartMini = false;
                }
            } else {
                isStartMini = false;
            }
        }
        if (!isStartMini) {
            mActivity.finish();
        } else {
            // With no services object nothing happens and the host stays open.
            if (mPandaApp != null && mActivity != null) {
                IMiniVideoService miniVideoService = mPandaApp.getMiniVideoService();
                if (miniVideoService != null) {
                    windowPermissionDialog = miniVideoService.checkWindowPermission(mActivity);
                    if (windowPermissionDialog == null) {
                        mActivity.finish();
                        startMiniWindow();
                    }
                } else {
                    mActivity.finish();
                }
            }
        }
    }

    /**
     * Does nothing unless the current fragment has loaded base room info. Radio rooms get a
     * bundled background image URI, the host avatar and VOICEONLY; all other rooms use the room
     * photo, no avatar and VERTICAL.
     */
    private void startMiniWindow() {
        if (mPandaApp != null && mLiveRoomPagerAdapter.currentFragment != null) {
            RoomBaseInfo roomInfo = mLiveRoomPagerAdapter.currentFragment.getRoomBaseInfo();
            final IMiniVideoService miniVideoService = mPandaApp.getMiniVideoService();
            if (roomInfo != null && roomInfo.getRoominfo() != null && miniVideoService != null) {
                final RoomInfo roominfo = roomInfo.getRoominfo();
                final HostInfo hostinfo = roomInfo.getHostinfo();

                Log.i(TAG, "startMiniWindow, xid:" + roominfo.getXid() + ", photo:" + roominfo.getPhoto() + ", " +
                        "streamurl:" + roominfo.getStreamurl() + ", isToXingyanList:" + RoomInfoHelper.getInstance()
                        .isToXingYanList() + ", display_type:" + displayType + ", style_type:" + styleType);
                // The launch is posted 500 ms later using the final locals captured now, so it
                // uses the room as it was when scheduled, after finish() has already been called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (roominfo != null && RoomInfo.PTYPE_RADIO.equals(roominfo.getPtype()) && hostinfo != null) {
                            String photoBg = imageTranslateUri(R.drawable.hd_radio_live_mini_bg);
                            miniVideoService.startMiniVideo(mActivity.getApplicationContext(), roominfo.getXid(), photoBg,
                                    hostinfo.getAvatar(), roominfo.getStreamurl(), RoomInfoHelper.getInstance()
                                    .isToXingYanList(), displayType, styleType, IMiniVideoService.Orientation
                                    .VOICEONLY);
                        } else {
                            miniVideoService.startMiniVideo(mActivity.getApplicationContext(), roominfo.getXid(), roominfo
                                    .getPhoto(), null, roominfo.getStreamurl(), RoomInfoHelper.getInstance()
                                    .isToXingYanList(), displayType, styleType, IMiniVideoService.Orientation
                                    .VERTICAL);
                        }
                    }
                }, 500);
            }
        }
    }

    private String imageTranslateUri(int res) {
        if (mActivity == null) {
            return null;
        }
        Resources r = mActivity.getResources();
        Uri uri =
                Uri.parse(
                        ContentResolver.SCHEME_ANDROID_RESOURCE +
                                "://" + r.getResourcePackageName(res)
                                + "/" + r.getResourceTypeName(res) + "/" + r.getResourceEntryName(res)
                );
        return uri.toString();
    }

    /**
     * Restores the shared defaults: clear mode off and the list flag back to true.
     */
    private void clearData() {
        NumberBitmapCache.getInstance().clear();
        RoomInfoHelper.getInstance().setClearMode(false);
        RoomInfoHelper.getInstance().setToXingYanList(true);
    }

    /**
     * A new room request does not reuse this screen: the host is finished and the room reopened
     * through GotoUtil.goRoom with the new extras.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        HDLogger.t(TAG).d("onNewIntent");
        isNewIntent = true;
        mActivity.finish();
        isNewIntent = false;

        Bundle bundle1 = intent.getExtras();

        // An intent without extras only finishes the host and reopens nothing.
        if (bundle1 != null) {
            String idRoom = bundle1.getString("idRoom");
            String display_type = bundle1.getString("display_type");
            String style_type = bundle1.getString("style_type");
            GotoUtil.goRoom(mActivity, idRoom, style_type, display_type);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Routes results by request code: 10103 and 10104 go to the Tencent SDK with qqShareListener,
     * and 1000 with RESULT_OK goes to the nickname update. Every other code is forwarded to the
     * current fragment, and 1200 also starts the mini window and dismisses the permission dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            handleModifyNickname(data);
        } else {
            if (mLiveRoomPagerAdapter != null && mLiveRoomPagerAdapter.currentFragment != null) {
                mLiveRoomPagerAdapter.currentFragment.onActivityResult(requestCode, resultCode, data);
            }
            // This branch runs whatever the resultCode is; startMiniWindow still needs loaded room
            // info to do anything.
            if (requestCode == 1200) {
                startMiniWindow();
                if (windowPermissionDialog != null) {
                    windowPermissionDialog.dismiss();
                }
            }
        }
    }

    /**
     * Writes the returned nickname into the cached UserInfo2 in place, then reloads my-info for
     * the current room; a null intent, an empty name or a missing account service changes nothing.
     */
    private void handleModifyNickname(Intent data) {
        if (data != null) {
            String nickname = data.getStringExtra("nickname");
            if (!TextUtils.isEmpty(nickname) && mPandaApp != null) {
                PlayerService accountService = mPandaApp.getAccountService();
                if (accountService != null) {
                    UserInfo2 info2 = accountService.getUserInfo();
                    if (info2 != null) {
                        info2.nickName = nickname;
                        requestMineInfo();
                    }
                }
            }
        }
    }

    /**
     * Consumes back-key releases that were tracked and not cancelled, routing them to
     * onBackPressed; every other key returns false so the host handles it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking() && !event.isCanceled()) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Back never finishes directly; it always goes through the mini-window decision.
     */
    public void onBackPressed() {
        requestWindowPermission();
    }

    /**
     * Decides where the user lands after this screen closes by inspecting the top running task.
     * With one activity the main activity is launched; with two, only if the task's base activity
     * is not the main class. Example: entering from an external link into a fresh task gives
     * numActivities 1, so the main activity is started. When toXingYanList is set, a CategoryEvent
     * is also posted on the default EventBus, which is separate from XYEventBus.
     */
    @Override
    public void finish() {
        Log.i(TAG, "finish, toXingYanList:" + toXingYanList);
        if (isNewIntent || mActivity == null) {
            return;
        }
        ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> running = manager.getRunningTasks(10);
        if (running != null && running.size() > 0) {
            ActivityManager.RunningTaskInfo taskInfo = running.get(0);
            int numActivity = taskInfo.numActivities;
            String cls = taskInfo.baseActivity.getClassName();
            ShareDelegate shareDelegate = mPandaApp.getAppUtils();
            if (shareDelegate != null) {
                Class<?> mainUI = shareDelegate.getMainActivityClass();
                if (numActivity == 1) {
                    Log.i(TAG, "finish, num == 1");
                    Intent intent = new Intent(mActivity, mainUI);
                    if (toXingYanList) {
                        intent.putExtra(INTENT_OPENXINGYAN_LIST, false);
                    }
                    mActivity.startActivity(intent);
                } else if (numActivity == 2) {
                    // Compares the canonical name with the component's class name; the two match
                    // for a top-level activity class.
                    if (!(mainUI.getCanonicalName().equals(cls))) {
                        Log.i(TAG, "finish, num == 2");
                        Intent intent = new Intent(mActivity, mainUI);
                        if (toXingYanList) {
                            intent.putExtra(INTENT_OPENXINGYAN_LIST, false);
                        }
                        mActivity.startActivity(intent);
                    }
                }
            }
        }
        if (toXingYanList) {
            EventBus.getDefault().post(new CategoryEvent("SWITCH_TO_FUN_FRAGMENT", "xingyan"));
        }
    }

    /**
     * Loads the slide list only once: after the adapter holds more than one room, later base-info
     * events return early. A null event falls back to the video ptype, and the xid comes from the
     * launch intent, not from the paged room.
     */
    public final void onEventMainThread(XingyanShowBaseInfoEvent event) {
        String ptype = RoomInfo.PTYPE_VIDEO;
        if (event != null) {
            ptype = event.ptype;
        }
        if (mLiveRoomPagerAdapter == null) {
            return;
        }
        List<RoomInfo> oldList = mLiveRoomPagerAdapter.getRoomInfos();
        if (oldList != null && oldList.size() > 1) {
            return;
        }
        requestSlideRoomList(xid, ptype);
    }

    private void requestSlideRoomList(String xid, String ptype) {
        mXYLiveRoomPresenter.loadSlideList(xid, ptype);
    }

    /**
     * Does nothing when logged out. The ids come from RoomInfoHelper; onPageSelected resets the
     * host id to an empty string and does not set it again here.
     */
    private void requestMineInfo() {
        if (mPandaApp.getAccountService().isLogin()) {
            String currentXid = RoomInfoHelper.getInstance().getCurrentXid();
            String currentHostId = RoomInfoHelper.getInstance().getCurrentHostId();
            mXYLiveRoomPresenter.loadMyInfo(mPandaApp, currentXid, currentHostId, "2");

        }
    }

    private void requestBamboo() {
        mXYLiveRoomPresenter.loadBambooConf();
    }

    /**
     * Only onSuccess is overridden, so this code changes nothing when the request yields no
     * result.
     */
    private void requestAppShareMsg() {
        Api.getService(XingyanApi.class).requestAppShareMsg().startSub(new XYObserver<String[]>() {
            @Override
            public void onSuccess(String[] result) {
                handleAppShareMsgResponse(result);
            }
        });
    }

    /**
     * Replaces the adapter's rooms with the loaded list; a null or empty list keeps the single
     * placeholder room. Paging turns on only when the adapter reports more than one page, and the
     * current fragment is flagged when mFrom is 1.
     */
    public void showSlideList(SlideRoomInfo data) {
        if (data == null) {
            return;
        }
        List<RoomInfo> rooms = data.getItems();
        if (rooms == null || rooms.size() <= 0) {
            return;
        }
        mLiveRoomPagerAdapter.updateRoomInfos(rooms);
        mLiveRoomPagerAdapter.notifyDataSetChanged();
        if (mLiveRoomPagerAdapter.currentFragment != null) {
            boolean isRecommend = mFrom == 1 || mFrom == 1;
            mLiveRoomPagerAdapter.currentFragment.setFragmentFlag(isRecommend);
        }
        if (mLiveRoomPagerAdapter.getCount() > 1) {
            mLiveRoomViewPager.setPagingEnabled(true);
        }
    }

    private void handleAppShareMsgResponse(String[] result) {
        // Empty arrays are ignored so messages already stored in RoomInfoHelper survive.
        if (!CommonUtil.isEmptyStringArray(result)) {
            RoomInfoHelper.getInstance().setAppShareMsg(result);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Clears the current room fields and the cached role before storing the newly selected room,
     * so nothing from the previous anchor carries over; only xid and room id are filled back in.
     * Direction comes from mCurrentPos: going from 1073741823 to 1073741824 reports "2", going to
     * 1073741822 reports "1", and the same index reports nothing.
     */
    @Override
    public void onPageSelected(int i) {
        RoomInfoHelper.getInstance().setCurrentXid("");
        RoomInfoHelper.getInstance().setCurrentHostId("");
        RoomInfoHelper.getInstance().setCurrentHostNickname("");
        RoomInfoHelper.getInstance().setCurrentRoomid("");
        MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
        if (mineInfo != null) {
            mineInfo.setRole(null);
        }
        RoomInfo roomInfo = mLiveRoomPagerAdapter.getRoomInfo(i);
        if (roomInfo != null) {
            RoomInfoHelper.getInstance().setCurrentXid(roomInfo.getXid());
            RoomInfoHelper.getInstance().setCurrentRoomid(roomInfo.getRoomid());
        }
        if (i > mCurrentPos) {
            StatisticController.getInstance().SwitchAnchor("2");
        } else if (i < mCurrentPos) {
            StatisticController.getInstance().SwitchAnchor("1");
        }
        mCurrentPos = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Ignored before init or while the host is finishing. The application context is cast to
     * AppServices, so the app class must implement it; isLogin is true from the login broadcast
     * and false from a RefreshTokenEvent.
     */
    private void refreshToken(final boolean isLogin) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        AppServices appServices = (AppServices) mActivity.getApplicationContext();
        if (appServices.getAccountService().isLogin()) {
            mXYLiveRoomPresenter.refreshToken7(isLogin);
        }
    }

    /**
     * Built once and reused, and an outside touch does not dismiss it. One button records consent
     * for the rest of this screen's life, the other finishes the host.
     */
    private void showMobileConnectDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog.Builder(mActivity)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(R.string.live_room_mobile_connect_remind_message)
                    .setPositiveButton(R.string.live_room_mobile_connect_remind_negative, (dialog, which) -> {
                        isConfirmedUseMobile = true;
                    })
                    .setNegativeButton(R.string.live_room_mobile_connect_remind_positive, (dialog, which) -> {
                        mActivity.finish();
                    })
                    .create();
        }
        // The isShowing check keeps repeated connectivity broadcasts from stacking show calls.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * A non-static inner class, so it can call the room's request and dialog methods directly.
     */
    class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            switch (intent.getAction()) {
                // After a login, both my-info and the token are refreshed.
                case "com.pridatra.videoliveplatform.action.LOGIN":
                    requestMineInfo();
                    refreshToken(true);
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // The dialog appears only when the network is usable over mobile data while
                    // the app is in the foreground, and only until the user has accepted it once.
                    if (NetUtil.isNetworkAvailable(context) && NetUtil.isConnectedMobile(context)
                            && CommonUtil.isAppOnForeground(context)) {
                        if (!isConfirmedUseMobile) {
                            showMobileConnectDialog();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Lets other components trigger the same exit path as the back key.
     */
    public final void onEventMainThread(WindowPermissionEvent event) {
        requestWindowPermission();
    }

    /**
     * A role change reloads my-info so the current user's role for this room is fetched again.
     */
    public final void onEventMainThread(RoomRoleEvent event) {
        requestMineInfo();
    }

    /**
     * Only logs the command; no state changes.
     */
    public final void onEventMainThread(CommonMessageEvent event) {
        HDLogger.e("XYData", "event bus receive:" + event.getCmd());
    }

    public final void onEventMainThread(RefreshTokenEvent event) {
        refreshToken(false);
    }

    /**
     * Only a non-empty message body for the current room changes isStartMini: a warning turns the
     * mini player off for the exit, any other notice turns it back on, and an empty body leaves it
     * unchanged.
     */
    public final void onEventMainThread(RoomRectificationMsgEvent event) {
        String msg = event.getMsgBody(RoomInfoHelper.getInstance().getCurrentXid());
        if (!TextUtils.isEmpty(msg)) {
            if (event.isWarning()) {
                isStartMini = false;
            } else {
                isStartMini = true;
            }
        }
    }

    /**
     * For a logged-in user, a successful third-party send reports the share of the room at
     * mCurrentPos to the presenter with a platform tag; other actions, a finishing host or an
     * unresolved room are ignored.
     */
    public final void onEventMainThread(ThirdPartyShareEvent event) {
        HDLogger.t(TAG).d("ThirdAuthEvent " + event.getAction());
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        AppServices appServices = (AppServices) mActivity.getApplicationContext();
        if (appServices.getAccountService().isLogin()) {
            RoomInfo roomInfo = mLiveRoomPagerAdapter.getRoomInfo(mCurrentPos);
            if (roomInfo != null) {
                switch (event.getAction()) {
                    case "THIRD_SENDMESSAGE_WECHAT_OK":
                        mXYLiveRoomPresenter.postShare3(roomInfo.getXid(), "wechat");
                        break;
                    case "THIRD_SENDMESSAGE_WEIBO_OK":
                        mXYLiveRoomPresenter.postShare3(roomInfo.getXid(), "weibo");
                        break;
                }
            }
        }

    }

    /**
     * Shows the bind-phone dialog with the event's message id unless that id is -1.
     */
    public void onEventMainThread(BindPhoneDialogShowEvent event) {
        if (event.msgId != -1 && mBindPhoneDialog != null) {
            mBindPhoneDialog.show(event.msgId);
        }
    }

    /**
     * Static, so the posted runnable keeps no reference to the room screen. Each run sends an hb
     * beat for the current RoomInfoHelper xid and reposts itself two minutes later; clearing
     * isRunAble stops the chain at its next run. An exception is printed and also ends the chain,
     * since the repost is skipped.
     */
    private static class HeartBeatHandler implements Runnable {

        boolean isRunAble = true;

        void setRunAble(boolean runAble) {
            isRunAble = runAble;
        }

        @Override
        public void run() {
            try {
                if (isRunAble) {
                    StatisticController.getInstance().HeartBeat("hb", RoomInfoHelper.getInstance().getCurrentXid());
                    new Handler().postDelayed(this, 2 * 60 * 1000);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }
}
