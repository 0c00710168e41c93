/*
 * Runs the app's main screen: a tabbed MainPageLayout beside a DrawerLayout that holds the
 * AccountLayout account panel. onCreate wires up the page, the drawer and the status bar,
 * registers with EventBus and a login broadcast receiver, and starts several app-wide managers,
 * which onDestroy releases again. Tab changes requested by a CategoryEvent happen at once while
 * resumed; otherwise they wait in pendingTabIndex until onPostResume. The avatar red dot is
 * recomputed from per-user preferences and a user cache, goes through the listener, and is
 * broadcast as a HeadAvatarRedPointEvent. Back presses close popups first, then the drawer, and
 * exit only on a second press within two seconds.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigFetcher;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.config3.RepoWarmup;
import com.pridatra.videoliveplatform.dataplan.event.EventMessage;
import com.pridatra.videoliveplatform.dataplan.flow.FlowStatus;
import com.pridatra.videoliveplatform.freeplay.FreePlayTracker;
import com.pridatra.videoliveplatform.giftdisplay.ActivityInfoManager;
import com.pridatra.videoliveplatform.group.picture.PictureUtils;
import com.pridatra.videoliveplatform.mainpage.AppInitializer;
import com.pridatra.videoliveplatform.mainpage.JumpIntentHandler;
import com.pridatra.videoliveplatform.mainpage.PopupManager;
import com.pridatra.videoliveplatform.mainpage.base.ItemVisibilityManager;
import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;
import com.pridatra.videoliveplatform.mainpage.base.view.ad.MelroniaAdManager;
import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.params.PageParams;
import com.pridatra.videoliveplatform.mainpage.main.view.MainPageLayout;
import com.pridatra.videoliveplatform.mainpage.skin.model.BooleanResult;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinManager;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinViews;
import com.pridatra.videoliveplatform.model.event.HeadAvatarRedPointEvent;
import com.pridatra.videoliveplatform.model.event.LightweightLoginEvent;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.pandasocket.ChatMessageHandler;
import com.pridatra.videoliveplatform.room.presenter.LiveRoomPresenter;
import com.pridatra.videoliveplatform.thirdsdkimp.login.ThirdPartyLoginManager;
import com.pridatra.videoliveplatform.util.UserListCache;
import com.pridatra.videoliveplatform.view.drawer.AccountLayout;
import com.pridatra.videoliveplatform.view.drawer.DrawerContract;
import com.pridatra.videoliveplatform.wukong.manager.NoticeManager;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.File;

import rx.functions.Action1;
import com.pridatra.videoliveplatform.activity.MobileNotBindActivity;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.carrier.OneKeyLogin;
import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.data.repository.DataItem;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.update.UpdateManager;
import tv.panda.utils.FileUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;
import tv.panda.venice.Venice;
import tv.panda.venice.statistics.P2pReportScheduler;
import tv.panda.videoliveplatform.callback.AppUpdateListener;
import tv.panda.videoliveplatform.callback.UpdateCheckListener;
import tv.panda.videoliveplatform.event.CategoryEvent;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.event.TabSwitchEvent;
import tv.panda.videoliveplatform.model.UserInfo2;

public class MainFragmentActivity extends BaseActivity {

    /**
     * Preference keys for the unread system message flag are the user's rid followed by this
     * suffix, so rid 123 uses "123_system_message". The callback in onCreate writes the flag and
     * hasAccountRedPoint reads it.
     */
    public static String systemMessageKeySuffix = "_system_message";
    private final String logTag = "MainFragmentActivity";
    /**
     * Holds the latest tab request. onCreate may set it from the "openxingyanlist" extra. The
     * CategoryEvent handler overwrites it and clears it only when the home tab is already current
     * and the category is non-empty.
     */
    public CategoryEvent pendingTabEvent;
    /**
     * Built in createMainFragmentListener and handed to the AccountLayout; the chat send listener
     * and updateAccountPoint also call through it.
     */
    public MainFragmentActivity.MainFragmentActivityListener listener;
    private DrawerLayout drawerLayout;
    private MainPageLayout mainPageLayout;
    private BroadcastReceiver loginReceiver;
    //主页onResume
    private boolean resumed;
    private ImmersionBar immersionBar;
    private DrawerContract.View2 accountLayout;
    /**
     * Shows and dismisses the popups; onBackPressed closes any showing popup before doing anything
     * else.
     */
    private PopupManager operationHelper;
    /**
     * Runs the delayed red dot refresh and the delayed finish on exit; onDestroy drops all of its
     * pending tasks.
     */
    private Handler handler = new Handler();
    /**
     * The last red dot state sent in a HeadAvatarRedPointEvent.
     */
    private boolean accountPointVisible = false;
    /**
     * Zero means there was no earlier press, so the first back press always takes the toast branch
     * because the elapsed time exceeds 2000 ms.
     */
    private long lastBackPressTime = 0L;
    /**
     * The tab to select in onPostResume when a CategoryEvent arrived while not resumed; -1 means
     * there is none.
     */
    private int pendingTabIndex = -1;


    @Override
    protected boolean shouldSetStatusBarColor() {
        // The status bar is styled with ImmersionBar in onCreate.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fragment2);
        AppInitializer initializer = new AppInitializer(pandaApp);
        initializer.start();
        operationHelper = new PopupManager(this);
        mainPageLayout = (MainPageLayout) findViewById(R.id.mainlayout);
        mainPageLayout.setMainPageInfoCallback(new MainPageLayout.MainPageInfoCallback() {
            @Override
            public void checkUnreadInteractionMessageCountCallback(int count) {
                //nothing
            }

            @Override
            public void checkUnreadSystemMessageCountCallback(int count) {
                // A positive count stores true under the current user's key. A zero count stores
                // false only when logged in, so a logged-out user's flag is left alone. Every
                // branch refreshes the account panel, and the first two also schedule a red dot
                // refresh.
                if (count > 0) {
                    PreferenceUtils2.putDefaultBoolean(appContext, accountService.getUserInfo().rid+systemMessageKeySuffix, true);
                    accountLayout.showRefresh();
                    updateAccountPoint();
                } else if (accountService.isLogin()) {
                    PreferenceUtils2.putDefaultBoolean(appContext, accountService.getUserInfo().rid+systemMessageKeySuffix, false);
                    accountLayout.showRefresh();
                    updateAccountPoint();
                } else {
                    accountLayout.showRefresh();
                }
            }

            @Override
            public void queryApplyHostAwardCallback(OpenLiveInfo rewardInfo) {
                if (operationHelper != null) {
                    operationHelper.showStartLivePopup(rewardInfo);
                }
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                //nothing
            }

            @Override
            public void onDrawerOpened(View view) {
                // Opening the drawer shows the panel, reloads the page data and posts
                // HOME_DRAWER_SWITCH with true; closing posts it with false, so subscribers can
                // track the drawer state.
                accountLayout.showContent();
                accountLayout.showOffline();
                refreshAccountState();
                statisticService.reportEvent(pandaApp, null, "10063");
                EventBus.getDefault().post(new MessageEvent2("HOME_DRAWER_SWITCH", "", true));
            }

            @Override
            public void onDrawerClosed(View view) {
                EventBus.getDefault().post(new MessageEvent2("HOME_DRAWER_SWITCH", "", false));
            }

            @Override
            public void onDrawerStateChanged(int i) {
                //nothing
            }
        });
        accountLayout = (AccountLayout) findViewById(R.id.nav_view);
        // The listener must exist before it is passed to the AccountLayout, or the panel would
        // receive null.
        createMainFragmentListener();
        accountLayout.setMainFragmentActivityListener(listener);
        immersionBar = ImmersionBar.with(this);
        // Where supported, the bar is white with dark icons. Otherwise, on KitKat and later, it is
        // white with light icons and 0.2 passed to ImmersionBar as the darkening alpha. On older
        // releases only fitsSystemWindows is applied.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            immersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            immersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(false, 0.2f).init();
        } else {
            immersionBar.fitsSystemWindows(true).init();
        }
        // Required for the onEventMainThread handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        accountService.refreshUserInfo();
        // Each chat message sent posts the activity red-point message and forces the avatar red
        // dot on.
        ChatMessageHandler.setMessageSendListener(new ChatMessageHandler.MessageSendListener() {
            @Override
            public void MessageSend() {
                EventBus.getDefault().post(new MessageEvent2("SHOW_MESSAGE_HUODONG_REDPOINT", ""));
                if (listener != null) {
                    listener.setAccountPoint(true);
                }
            }
        });

        new JumpIntentHandler(this).handleJumpIntent();

        // Writes true only when the key is absent, so any stored value, including false, is kept.
        if (!PreferenceUtils2.hasKey(appContext, LiveRoomPresenter.intervalOnceKey)) {
            PreferenceUtils2.putDefaultBoolean(appContext, LiveRoomPresenter.intervalOnceKey, true);
        }

        boolean toxingyan = getIntent().getBooleanExtra("openxingyanlist", false);

        // The extra opens the fun tab (index 2) and also leaves a CategoryEvent with category
        // "xingyan" in pendingTabEvent; the meta flag alone opens the tab without that event.
        if (toxingyan || (pandaApp.getAppMetaInfoService().isOpenFunTab())) {
            if (toxingyan) {
                this.pendingTabEvent = new CategoryEvent("SWITCH_TO_FUN_FRAGMENT", "xingyan");
            }
            this.selectTab(2);
        }
        UpdateManager.checkUpdate(this, findViewById(R.id.mainlayout), pandaApp, R.drawable.ic_launcher);
        refreshUserInfo();
        ActivityInfoManager.getInstance().init(pandaApp);
        registerLoginReceiver();

        // For a logged-out user the statistics user id is left as it is here; the LOGIN broadcast
        // sets it later.
        if (accountService.isLogin()) {
            int uId = accountService.getUserInfo().rid;
            statisticService.setUserId(uId);
        }
        // Sets the initial red dot state, computed 200 ms later through the handler.
        updateAccountPoint();
        ThirdPartyLoginManager.getInstance(getApplicationContext()).login(this);
        ItemVisibilityManager.getInstance().setContext(this);
        pandaApp.getRuntimeConfigService().putBoolean(3, ConfigManager.isPayShareEnabled());
        // Applies the tab bar background skin; a successful BooleanResult repeats this.
        loadSkinView(false);
        MelroniaAdManager.getInstance().init(this);
        P2pReportScheduler.getInstance().start(getApplicationContext());
    }



    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup is requested only once the window is attached and only when the activity is
        // not finishing.
        if (this.mainPageLayout != null && !isFinishing()) {
            showOperationDialog();
        }

    }

    /**
     * Loads "mainpage_conf". The popup shows only when the data exists, has a non-empty image URL
     * and has a showTimes above zero.
     */
    public void showOperationDialog() {
        if (operationHelper != null) {
            RepoProvider.provideMainPageRepo(pandaApp)
                    .get("mainpage_conf")
                    .subscribe(new Action1<DataItem<PageConfig>>() {
                        @Override
                        public void call(DataItem<PageConfig> pageConfigDataItem) {
                            if (pageConfigDataItem != null && pageConfigDataItem.data != null && !TextUtils.isEmpty(pageConfigDataItem.data.indexPop.img) && pageConfigDataItem.data.indexPop.showTimes > 0) {
                                operationHelper.showRecommendPopup(pageConfigDataItem.data.indexPop);
                            }
                        }
                    });
        }
    }

    /**
     * Asks the page to refresh; refreshAccountState calls this right after loadMainPageData.
     */
    private void resetMainPage() {
        if (mainPageLayout != null) {
            mainPageLayout.refresh();
        }
    }

    private void loadMainPageData() {
        if (mainPageLayout != null) {
            // Requests page data with PageParams(1, 1); does nothing before the layout is found.
            mainPageLayout.loadData(new PageParams(1, 1));
        }
    }


    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Login, logout and password-change broadcasts go to the inner BroadcastReceiver, which
        // onDestroy unregisters and sets to null.
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        intentFilter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        intentFilter.addAction("com.pridatra.videoliveplatform.action.USER_PWD_CHANGED");
        loginReceiver = new BroadcastReceiver();
        registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Shared refresh used on resume, on drawer open, and on login or logout. It refreshes the
     * account panel first, then loads and refreshes the page data.
     */
    private void refreshAccountState() {
        accountLayout.showRefresh();
        loadMainPageData();
        resetMainPage();
    }

    private void createMainFragmentListener() {
        listener = new MainFragmentActivity.MainFragmentActivityListener() {
            public void openDrawer() {
                drawerLayout.openDrawer((View) accountLayout);
            }

            // A true request always shows the dot. A false request still shows it when
            // hasAccountRedPoint finds a stored flag. For example, while NEW_TASK_REDPOINT_VISIBLE
            // is still at its default of true, a false call leaves the dot on.
            public void setAccountPoint(boolean has) {
                if (!has) {
                    if (hasAccountRedPoint()) {
                        accountPointVisible = true;
                    } else {
                        accountPointVisible = false;
                    }
                } else {
                    accountPointVisible = true;
                }
                // 设置头像上的红点显示与否
                EventBus.getDefault().post(new HeadAvatarRedPointEvent(accountPointVisible));
            }
        };
    }

    private void refreshUserInfo() {
        accountService.requestUserInfo();
    }

    protected void onResume() {
        super.onResume();
        // If the drawer was left open, its content is shown again before the refresh.
        if (drawerLayout.isDrawerOpen((View) accountLayout)) {
            accountLayout.showContent();
        }
        refreshAccountState();
        // Gives FreePlayTracker the main layout on which to show its guide.
        FreePlayTracker.getInstance(getApplicationContext()).tryShowLead(this, mainPageLayout);
    }

    protected void onPause() {
        super.onPause();
        // Cleared here and set again in onPostResume, so CategoryEvents arriving in between are
        // deferred through pendingTabIndex.
        resumed = false;
    }

    public void onStop() {
        super.onStop();
        // Reports the stop to statistics and flushes AccountPrefs each time the screen leaves
        // view.
        statisticService.onActivityStop(getApplicationContext(), pandaApp);
        AccountPrefs.flush();
    }

    protected void onDestroy() {
        // Unregisters the receiver and EventBus, drops pending handler tasks, deletes cache files
        // and the picture cache directory, clears update and chat listeners, and releases the
        // managers started in onCreate. super.onDestroy runs last.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        SkinManager.parseSkinConfig().release();
        ConfigFetcher.cancelPending();
        EventBus.getDefault().unregister(this);
        // Drops pending red dot refreshes and any pending delayed finish, so none of them run
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        FileUtils.clearCacheFiles(appContext);
        FileUtils.deleteDir(new File(PictureUtils.getImageCacheDir()));
        AccountIconUtil.setNeedRefresh(false);
        UpdateManager.release();
        UpdateManager.setAppUpdateListener((AppUpdateListener) null);
        UpdateManager.setUpdateCheckListener((UpdateCheckListener) null);
        ChatMessageHandler.clearListeners();
        RepoWarmup.warmUp(pandaApp);
        statisticService.onAppExit(appContext, pandaApp);
        ActivityInfoManager.getInstance().release();
        ItemVisibilityManager.getInstance().release();
        NoticeManager.getInstance().release();

        if (this.operationHelper != null) {
            this.operationHelper.dismissAll();
        }
        MelroniaAdManager.getInstance().release();
        P2pReportScheduler.getInstance().stop();
        Venice.getInstance().stop();
        super.onDestroy();
    }

    public void onBackPressed() {
        // Handles a press in this order: popups first, then the drawer, then the two-press exit.
        if (this.operationHelper.hasPopupShowing()) {
            this.operationHelper.dismissAll();
        } else if (drawerLayout.isDrawerOpen((View) accountLayout)) {
            drawerLayout.closeDrawer((View) accountLayout);
        } else if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
            ToastUtil.show(this.getApplicationContext(), R.string.backpressed_quit);
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            // The finish waits 500 ms, while CLOSE_MINI_VIDEO_SERVICE is posted right away.
            handler.postDelayed(new Runnable() {
                public void run() {
                    MainFragmentActivity.this.finish();
                }
            }, 500L);
            EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.CLOSE_MINI_VIDEO_SERVICE));
        }
    }


    protected void onPostResume() {
        super.onPostResume();
        this.resumed = true;
        // Applies a tab that was deferred while not resumed, skipping it if that tab is already
        // current. The index is always reset, so each deferred tab is used only once.
        if (this.mainPageLayout.currentTab != this.pendingTabIndex && this.pendingTabIndex != -1) {
            this.selectTab(this.pendingTabIndex);
        }
        this.pendingTabIndex = -1;
    }

    public void setDrawerLockMode(int mode) {
        // 0 leaves the DrawerLayout unlocked; any other value maps to 1, which locks the drawer
        // closed.
        if (mode == 0) {
            drawerLayout.setDrawerLockMode(0);
        } else {
            drawerLayout.setDrawerLockMode(1);
        }
    }

    private void selectTab(int idx) {
        mainPageLayout.switchTab(idx);
    }

    public void onEventMainThread(MessageEvent2 messageEvent) {
        String message = messageEvent.getMessage();
        // Dispatches on the message text: opens the login screen, opens the mobile-not-bound
        // screen with the event data, shows the data plan notice, or reloads user info after a
        // payment.
        if (message.equals("MAS_START_LOGIN_UI")) {
            WebLoginActivity.launchLoginClearTop(this);
        } else if (message.equals("MSG_MOBILE_NOT_BIND_ERR")) {
            MobileNotBindActivity.showMobileNotBind(this, messageEvent.getData(), true);
        } else if (message.equals("CHECK_DATA_PLAN_CONFIG")) {
            this.operationHelper.showConfigNoticeIfDue();
        } else if ("PAY_RESULT_EVENT".equals(message)) {
            accountService.requestUserInfo();
        }
    }

    /**
     * Fun maps to tab 2, game to tab 1, home to tab 0. While resumed, the switch happens at once.
     * Otherwise only pendingTabIndex is recorded, and only when that tab isn't current; the latest
     * event wins. The game and home tabs get the category as a TabSwitchEvent when their pages
     * exist, and take it from pendingTabEvent when they set their pages up later, as the fun tab does.
     */
    public void onEventMainThread(CategoryEvent event) {
        if (event != null) {
            // Stored before branching because the TabSwitchEvents below read their category from
            // pendingTabEvent.
            pendingTabEvent = event;
            CategoryEvent tabChangeEvent = event;
            if (resumed) {
                if (tabChangeEvent.message.equals("SWITCH_TO_FUN_FRAGMENT")) {
                    selectTab(2);
                } else if (tabChangeEvent.message.equals("SWITCH_TO_GAME_FRAGMENT")) {
                    selectTab(1);
                    EventBus.getDefault().post(new TabSwitchEvent("game", pendingTabEvent.category));
                } else if (tabChangeEvent.message.equals("SWITCH_TO_HOME_FRAGMENT")) {
                    if (mainPageLayout != null) {
                        // When home is already current, the category is posted only if it is
                        // non-empty, and only this path clears pendingTabEvent.
                        if (mainPageLayout.currentTab == 0) {
                            if (!TextUtils.isEmpty(pendingTabEvent.category)) {
                                EventBus.getDefault().post(new TabSwitchEvent("home", pendingTabEvent.category));
                                pendingTabEvent = null;
                            }
                        } else {
                            selectTab(0);
                            EventBus.getDefault().post(new TabSwitchEvent("home", pendingTabEvent.category));
                        }
                    }
                }
            } else {
                if (tabChangeEvent.message.equals("SWITCH_TO_FUN_FRAGMENT")) {
                    // While not resumed, the game and home TabSwitchEvents are still posted at
                    // once; only the tab index waits for onPostResume.
                    if (mainPageLayout.currentTab != 2) {
                        this.pendingTabIndex = 2;
                    }
                } else if (tabChangeEvent.message.equals("SWITCH_TO_GAME_FRAGMENT")) {
                    if (mainPageLayout.currentTab != 1) {
                        this.pendingTabIndex = 1;
                    }
                    EventBus.getDefault().post(new TabSwitchEvent("game", pendingTabEvent.category));
                } else if (tabChangeEvent.message.equals("SWITCH_TO_HOME_FRAGMENT")) {
                    if (mainPageLayout.currentTab != 0) {
                        this.pendingTabIndex = 0;
                    }
                    EventBus.getDefault().post(new TabSwitchEvent("home", pendingTabEvent.category));
                }
            }
        }
    }

    public void onEventMainThread(EventMessage event) {
        // Only "query_traffic" events are handled. A data object of another type throws
        // ClassCastException, which the catch below absorbs.
        if (event != null && "query_traffic".equals(event.event)) {
            try {
                final FlowStatus status = (FlowStatus) event.data;
                if (status != null) {
                    // Status "0" shows totalSize minus flowSize. For example, 1000 and 300 give
                    // 700, which FlowStatus.formatSize turns into the text appended to the toast.
                    // If that text is empty, no toast is shown.
                    if ("0".equals(status.status)) {
                        long usage = status.totalSize - status.flowSize;
                        String sizeText = status.formatSize(usage);
                        if (!TextUtils.isEmpty(sizeText)) {
                            final String toast = getResources().getString(R.string.data_plan_usage_toast_ok) + sizeText;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(MainFragmentActivity.this.getApplicationContext(), toast);
                                }
                            });
                        }
                    }
                    else if ("1".equals(status.status)) {
                    }
                    else if ("2".equals(status.status)) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onEventMainThread(BooleanResult event) {
        // A successful skin result reapplies the tab bar skin.
        if (event != null && event.success) {
            loadSkinView(true);
        }
    }

    public void loadSkinView(boolean reload) {
        // Skipped until both the layout and its tabHost exist.
        if (mainPageLayout != null && mainPageLayout.tabHost != null) {
            SkinViews.applyBackgroundSkin(mainPageLayout.tabHost.getTabWidget(), "tab_host_bg");
        }
    }

    private void updateAccountPoint() {
        // The check runs 200 ms later on the main thread; the null check on the listener guards
        // any run before createMainFragmentListener.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                if (MainFragmentActivity.this.listener != null) {
                    MainFragmentActivity.this.listener.setAccountPoint(hasAccountRedPoint());
                }
            }
        }, 200L);
    }

    private boolean hasAccountRedPoint() {
        // True when any of three sources holds: the user's system message flag (default false),
        // cached users for the user's rid in UserListCache, or NEW_TASK_REDPOINT_VISIBLE. The last
        // defaults to true, so the dot shows until that key is written false.
        return PreferenceUtils2.getDefaultBoolean(appContext, accountService.getUserInfo().rid+systemMessageKeySuffix, false) || UserListCache.hasUsers
                (this.getApplicationContext(), String.valueOf(accountService.getUserInfo().rid)) || PreferenceUtils2.getDefaultBoolean
                (appContext, "NEW_TASK_REDPOINT_VISIBLE", true);
    }


    public static void launchActivity(Context ctx) {
        Intent intent = new Intent(ctx, MainFragmentActivity.class);
        ctx.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Tencent SDK gets every result first, and any exception it throws is ignored so the
        // nickname check still runs.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
        }

        // When request 769 returns OK with a non-empty "nickname" extra, the cached UserInfo2 is
        // updated in place and the panel's loading state is hidden.
        if (requestCode == 769 && resultCode == RESULT_OK && data != null) {
            String newNickName = data.getStringExtra("nickname");
            if (!TextUtils.isEmpty(newNickName)) {
                UserInfo2 user = accountService.getUserInfo();
                user.nickName = newNickName;
                accountLayout.hideLoading();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to OneKeyLogin.
        OneKeyLogin.getInstance(getApplicationContext()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Lets the account panel and the chat send listener open the drawer and set the avatar red
     * dot.
     */
    public  interface MainFragmentActivityListener {
        void openDrawer();

        void setAccountPoint(boolean show);
    }

    /**
     * An inner, non-static class, so it can reach this activity's account panel, services and
     * refreshAccountState.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Login and logout both reset the panel's loading state, set the statistics user id (0
            // on logout), post a LightweightLoginEvent, refresh the page and notify the sandbox
            // bridge when one exists. Login also reloads user info and the profile; logout warms
            // the repositories again. A password change only shows the panel's empty state.
            if (action.equals("com.pridatra.videoliveplatform.action.LOGIN")) {
                accountLayout.hideLoading();
                accountLayout.showLoading();
                statisticService.setUserId(accountService.getUserInfo().rid);
                accountService.requestUserInfo();
                accountService.refreshUserProfile();
                EventBus.getDefault().post(new LightweightLoginEvent(true));
                refreshAccountState();
                if (((PandaApplication) pandaApp).sandboxBridgeService() != null) {
                    pandaApp.getSandboxBridgeService().onLogin();
                }
            } else if (action.equals("com.pridatra.videoliveplatform.action.LOGOUT")) {
                accountLayout.hideLoading();
                accountLayout.showLoading();
                statisticService.setUserId(0);
                EventBus.getDefault().post(new LightweightLoginEvent(false));
                RepoWarmup.warmUp(pandaApp);
                refreshAccountState();
                if (((PandaApplication) pandaApp).sandboxBridgeService() != null) {
                    pandaApp.getSandboxBridgeService().onLogout();
                }
            } else if ("com.pridatra.videoliveplatform.action.USER_PWD_CHANGED".equals(action)) {
                accountLayout.showEmpty();
            }

        }
    }
}
