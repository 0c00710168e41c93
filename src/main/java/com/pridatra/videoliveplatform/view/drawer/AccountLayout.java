/*
 * Builds and drives the account panel of a side drawer. It shows the logged-in or logged-out
 * header, balances, experience, host and hero status, server-configured entries and a message red
 * dot, and opens activities or web pages when its rows are clicked. The constructors inflate and
 * bind every view through initViews, then draw the panel straight away. After that, a
 * DrawerPresenter built from the application's AppServices calls back into the
 * DrawerContract.View2 methods, EventBus string events trigger partial redraws, and one HttpClient
 * request for the user task list returns through onResponse. The EventBus subscription lasts only
 * while the view is attached to a window.
 */
package com.pridatra.videoliveplatform.view.drawer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BindPhoneActivity;
import com.pridatra.videoliveplatform.activity.ChatListActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.activity.PackageListActivity;
import com.pridatra.videoliveplatform.activity.ScanCodeActivity;
import com.pridatra.videoliveplatform.activity.SettingActivity;
import com.pridatra.videoliveplatform.activity.WatchHistoryActivity2;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;
import com.pridatra.videoliveplatform.hero.view.HeroSkillBooksActivity;
import com.pridatra.videoliveplatform.mainpage.skin.model.BooleanResult;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinViews;
import com.pridatra.videoliveplatform.mainpage.user.view.activity.PersonalCenterActivity;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.list.NewerTaskListInfo;
import com.pridatra.videoliveplatform.model.others.ActicityListInfo;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.timeline.view.activity.PublishHostTopicActivity;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.PayLauncher;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.util.TimeFormatter;
import com.pridatra.videoliveplatform.util.UserListCache;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.view.CustomProgressBar;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntrance;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;
import tv.panda.account.activity.ModifyNickNameActivity;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.avatar.HeroIconCache;
import tv.panda.account.base.AccountApi;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpLinearLayout;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.views.DividerViews;
import tv.panda.uikit.views.RightNavLayout;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.PreferenceUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.StatisticService;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * Each View2 callback does the specific redraw its body shows, whatever its name suggests. For
 * example, hideLoading draws the header and showLoading sets up the host rows.
 */
public class AccountLayout extends MvpLinearLayout implements View.OnClickListener, DrawerContract.View2, HttpResponseListener {
    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // The presenter is built from appServices, which initViews assigns. It must therefore run
        // after a constructor has finished initViews, or the presenter receives null.
        return newPresenter();
    }

    private Activity activity;
    private ImageView heroLevelIcon;
    private TextView heroInfoText;
    private RightNavLayout profileMessageNav;
    private LinearLayout heroInfoLayout;
    private TextView heroDateText;
    private ImageView heroIcon;
    /**
     * Set by showHeroSkillInfo. onClick reports it as "1_2" when the hero can be renewed and as
     * "1_1" otherwise.
     */
    private boolean heroRenew;
    private TextView newTaskText;
    private LinearLayout configItemParent;
    private TextView packageNumText;
    private TextView chatMessageText;
    private View profileMessageLayout;
    private View shakeLayout;
    private View newTaskLayout;
    private TextView chargeText;
    private View accountInfoLayout;
    private TextView nameText;
    private View loginPromptView;
    private View userInfoLayout;
    private View userInfoRootLayout;
    private ImageView levelIcon;
    private ImageView avatarImage;
    private CustomProgressBar expProgress;
    private TextView bamboosText;
    private TextView maobiText;
    protected NetService netService;
    private AppServices appServices;
    private StatisticService statisticService;
    private PlayerService accountService;
    private ImageService imageService;
    /**
     * Sends requests tagged userTaskTag and delivers their results to this view's onResponse.
     */
    private HttpClient httpClient;

    private View viewExp;
    private TextView expText;
    private View hostTimelineLayout;
    private View gameCenterLayout;
    private ImageView hostLevelIcon;
    private View applyHostLayout;
    private RightNavLayout hostNav;
    private LinearLayout skinLayout;

    /**
     * Tag passed with the task-list request. onResponse compares it, ignoring case, to pick out
     * that reply.
     */
    private final String userTaskTag="getusertasklist";
    /**
     * Held weakly so this view does not keep the activity's listener alive. Every use checks both
     * the reference and its referent for null.
     */
    private WeakReference<MainFragmentActivity.MainFragmentActivityListener> listenerRef;
    private View packageGoodsLayout;
    private LinearLayout levelLayout;
    private RightNavLayout newTaskNav;
    /**
     * True on KitKat and later. hideLoading then grows the header by the status bar height and
     * pads its top by the same amount.
     */
    private boolean statusBarPaddingEnabled = false;

    public AccountLayout(Context context) {
        super(context);
        initViews();
    }

    public AccountLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AccountLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccountLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so both onEventMainThread handlers
        // fire only while the view is attached.
        EventBus.getDefault().register(this);
    }

    @NonNull
    public DrawerContract.Presenter newPresenter() {
        return new DrawerPresenter(appServices);
    }

    @Override
    public void setMainFragmentActivityListener(MainFragmentActivity.MainFragmentActivityListener listener) {
        // Replaces any earlier listener. Red-dot changes reach the activity only after this has
        // been called.
        listenerRef = new WeakReference<MainFragmentActivity.MainFragmentActivityListener>(listener);
    }

    private void initViews() {
        // Casting the context means this layout must be inflated with an Activity context, or
        // construction fails with a ClassCastException.
        activity = (Activity) getContext();
        // The application object must implement AppServices; every service below is taken from it.
        appServices=(AppServices) getContext().getApplicationContext();
        imageService = appServices.getImageService();
        accountService = appServices.getAccountService();
        statisticService = appServices.getStatisticService();
        netService = appServices.getNetService();
        httpClient = new HttpClient(netService, this);
        // Inflates into this view as root, so each findViewById below looks up children of the
        // inflated layout.
        inflate(getContext(), R.layout.layout_account_internal, this);
        skinLayout = findViewById(R.id.ll_skin);
        // 昵称
        nameText = findViewById(R.id.tv_name);
        // 猫币数
        maobiText = findViewById(R.id.tv_my_maobi);
        // 竹子数
        bamboosText = findViewById(R.id.tv_my_bamboos);
        // 经验
        expText = findViewById(R.id.exp_text);
        // 用户等级
        levelIcon = findViewById(R.id.iv_level);
        // 主播等级
        hostLevelIcon = findViewById(R.id.iv_host_level);
        // 头像
        avatarImage = findViewById(R.id.iv_avatar);
        // 经验进度条
        expProgress = findViewById(R.id.exp_progress);
        // 经验等级
        userInfoLayout = findViewById(R.id.ll_userinfo);
        // 登录提示
        loginPromptView = findViewById(R.id.tv_click2login);
        // 英雄等级
        heroLevelIcon = findViewById(R.id.iv_hero_level);
        // 英雄信息
        heroInfoText = findViewById(R.id.tv_hero_info);
        // 英雄信息布局
        heroInfoLayout = findViewById(R.id.ll_hero_info);
        heroInfoLayout.setOnClickListener(this);
        // 英雄头像
        heroIcon = findViewById(R.id.iv_hero_icon);
        // 英雄时间
        heroDateText = findViewById(R.id.tv_hero_date);
        userInfoRootLayout = findViewById(R.id.rl_userinfo);
        userInfoRootLayout.setOnClickListener(this);
        viewExp = findViewById(R.id.view_exp);
        // 公告/新手任务
        newTaskText = findViewById(R.id.tv_activity_new_task);
        // A configured title overrides the layout's text only when it is non-empty.
        if(!TextUtils.isEmpty(ConfigManager.getNewTaskTitle())){
            newTaskText.setText(ConfigManager.getNewTaskTitle());
        }
        packageNumText = findViewById(R.id.tv_package_num);
        // 充值
        chargeText = findViewById(R.id.nav_charge);
        // 充值布局
        accountInfoLayout = findViewById(R.id.ll_account_info);
        accountInfoLayout.setOnClickListener(this);
        findViewById(R.id.nav_charge).setOnClickListener(this);
        // 我的礼包
        packageGoodsLayout = findViewById(R.id.layout_package_goods);
        packageGoodsLayout.setOnClickListener(this);
        // 开通主播
        applyHostLayout = findViewById(R.id.layout_apply_host);
        applyHostLayout.setOnClickListener(this);
        hostNav = (RightNavLayout) findViewById(R.id.nav_host);
        hostTimelineLayout = findViewById(R.id.layout_host_timeline);
        hostTimelineLayout.setOnClickListener(this);
        // 扫一扫
        findViewById(R.id.layout_scnner).setOnClickListener(this);
        // 历史记录
        findViewById(R.id.nav_my_history).setOnClickListener(this);
        // 通知消息
        profileMessageLayout = findViewById(R.id.layout_profile_message);
        profileMessageLayout.setOnClickListener(this);
        profileMessageNav = (RightNavLayout) findViewById(R.id.nav_profile_message);
        chatMessageText = findViewById(R.id.tv_chatmessager_info);
        // 摇一摇
        shakeLayout = findViewById(R.id.layout_activity_shake);
        shakeLayout.setOnClickListener(this);
        // 新手任务
        newTaskLayout = findViewById(R.id.layout_activity_new_task);
        newTaskLayout.setOnClickListener(this);
        newTaskNav = (RightNavLayout) findViewById(R.id.nav_activity_new_task);
        // The preference defaults to true, so the red dot shows until a click on this row or a
        // task list with no unfinished task clears it.
        if (PreferenceUtils.getDefaultBoolean(activity, "NEW_TASK_REDPOINT_VISIBLE", true)) {
            newTaskNav.setTipIcon(R.drawable.red_point).showTip(true);
        }
        findViewById(R.id.layout_pw_setting).setOnClickListener(this);
        // The set-password row is hidden once the account has a password. showEmpty applies the
        // same rule again later.
        findViewById(R.id.layout_pw_setting).setVisibility(accountService.hasPassword() ? View.GONE : View.VISIBLE);
        gameCenterLayout = findViewById(R.id.layout_game_center);
        gameCenterLayout.setOnClickListener(this);
        // 消费记录
        findViewById(R.id.layout_consume_record).setOnClickListener(this);
        // 设置
        findViewById(R.id.nav_setting).setOnClickListener(this);
        // 客服中心
        findViewById(R.id.nav_customer_service_layout).setOnClickListener(this);
        // 竞猜记录
        findViewById(R.id.nav_jingcai_record).setOnClickListener(this);
        findViewById(R.id.nav_customer_service_layout).setVisibility(ConfigManager.isKefuEnabled() ? View.VISIBLE : View.GONE);
        configItemParent = findViewById(R.id.ll_config_item_parent);
        levelLayout = findViewById(R.id.ll_level);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarPaddingEnabled = true;
        }
        // The first draw happens during construction. refreshAll renders the header, charge text,
        // host rows and package text, then the skin is applied.
        showRefresh();
        refreshAll();

        refreshSkin(false);
    }

    /**
     * EventBus handler: only a non-null, successful result reapplies the skin.
     */
    public void onEventMainThread(BooleanResult data) {
        if (data != null && data.success) {
            refreshSkin(true);
        }
    }

    /**
     * Applies the "side_bar_bg" skin entry to the login area background. The body is the same for
     * both callers.
     */
    public void refreshSkin(boolean isEventBus) {
        // 登录区域背景
        SkinViews.applyBackgroundSkin(skinLayout, "side_bar_bg");
    }


    /**
     * Renders the header for the current login state and sizes it. The logged-in branch also asks
     * the presenter for hero skill data from cache.
     */
    @Override
    public void hideLoading() {
        // Any Throwable from this block is caught and dropped, so a failure part way through
        // leaves the views already set as they are.
        try {
            LinearLayout.LayoutParams headlp = (LinearLayout.LayoutParams) userInfoRootLayout.getLayoutParams();
            // Starts from the logged-in height; the logged-out branch swaps in its own dimension.
            int tempHeight = getResources().getDimensionPixelSize(R.dimen.user_Account_height_login);
            UserInfo2 userInfo = accountService.getUserInfo();
            if (accountService.isLogin()) {
                userInfoLayout.setVisibility(VISIBLE);
                loginPromptView.setVisibility(INVISIBLE);
                accountInfoLayout.setVisibility(VISIBLE);
                viewExp.setVisibility(VISIBLE);
                nameText.setText(userInfo.nickName);
                // 用户头像
                imageService.loadImage(activity, avatarImage, R.drawable.ic_avatar_default, userInfo.avatar, true);
                // Experience is drawn here and again inside updateLevel; both read the same user
                // info.
                updateExp(userInfo.exp, userInfo.next_level_exp);
                updateLevel();
                updateHostLevel();
                // Passing true asks for cached data; the presenter replies through
                // showHeroSkillInfo or showError.
                requestHeroSkill(true);
            } else {
                userInfoLayout.setVisibility(INVISIBLE);
                loginPromptView.setVisibility(VISIBLE);
                accountInfoLayout.setVisibility(GONE);
                viewExp.setVisibility(GONE);
                avatarImage.setImageResource(R.drawable.ic_avatar_default);
                tempHeight = getResources().getDimensionPixelSize(R.dimen.user_Account_height_logout);
                userInfoRootLayout.setBackgroundResource(R.drawable.sl_item_common);
            }
            if (statusBarPaddingEnabled) {
                int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
                // For example, a header of 200 px with a 24 px status bar becomes 224 px, and the
                // 24 px top padding keeps the content below the bar.
                tempHeight += statusBarHeight;
                userInfoRootLayout.setPadding(0, statusBarHeight, 0, 0);
            }
            headlp.height = tempHeight;
            userInfoRootLayout.setLayoutParams(headlp);
            // Balances are refreshed in both branches from the account service's user info.
            updateBamboos();
            updateMaobi();
        } catch (Throwable e) {
        }
    }

    @Override
    public void showHeroSkillInfo(HeroSkillInfo data) {
        // Any level above 0 gets the renew style with an expiry date; otherwise the "become hero"
        // style is shown.
        heroInfoLayout.setVisibility(VISIBLE);
        int resid = -1;
        if (data.occupation.level > 0) {
            heroInfoLayout.setBackgroundResource(R.drawable.shape_renew_hero);
            heroDateText.setVisibility(VISIBLE);
            // occupation.expireTime is in seconds and is multiplied by 1000 to get milliseconds.
            // For example, 1,086,400 gives 1,086,400,000 ms, which is printed as yyyy/MM/dd.
            heroDateText.setText(TimeFormatter.formatWithPattern(data.occupation.expireTime * 1000L, "yyyy/MM/dd"));
            heroIcon.setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) heroInfoText.getLayoutParams();
            layoutParams.setMargins(0, 0, DisplayUtils.dip2px(activity, 6.0f), 0);
            heroInfoText.setLayoutParams(layoutParams);
            heroInfoText.setTextColor(getResources().getColor(R.color.white));
            heroInfoText.setText(getResources().getString(R.string.hero_renew));
            heroLevelIcon.setImageBitmap(HeroIconCache.getHeroIcon(data.occupation.level, data.occupation.cateType));
            heroLevelIcon.setVisibility(VISIBLE);
            // Level 7 always takes its own background whatever the category. Other levels choose
            // by category 1 to 4; any other category uses the default shape. For example, level 3
            // with category 2 gets shape_bg_hero_fashi.
            if (7 == data.occupation.level) {
                resid = R.drawable.shape_bg_hero_yingxiongwang;
            } else {
                switch (data.occupation.cateType) {
                    case 1:
                        resid = R.drawable.shape_bg_hero_qishi;
                        break;
                    case 2:
                        resid = R.drawable.shape_bg_hero_fashi;
                        break;
                    case 3:
                        resid = R.drawable.shape_bg_hero_mushi;
                        break;
                    case 4:
                        resid = R.drawable.shape_bg_hero_jueshi;
                        break;
                    default:
                        resid = R.drawable.shape_bg_hero_default;
                        break;
                }
            }
            // When the header takes a hero background, the name and experience text switch to
            // white so they stay readable.
            if (resid > 0) {
                userInfoRootLayout.setBackgroundResource(resid);
                expText.setTextColor(getResources().getColor(R.color.white));
                nameText.setTextColor(getResources().getColor(R.color.white));
            }
            heroRenew = true;
        } else {
            // Restores the default text colours. The header background set in an earlier hero call
            // is not reset here.
            expText.setTextColor(getResources().getColor(R.color.color_999999));
            nameText.setTextColor(getResources().getColor(R.color.color_333333));
            heroDateText.setVisibility(GONE);
            heroIcon.setVisibility(GONE);
            heroLevelIcon.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) heroInfoText.getLayoutParams();
            layoutParams.setMargins(DisplayUtils.dip2px(activity, 14f), DisplayUtils.dip2px(activity, 8.5f), DisplayUtils.dip2px(activity, 11.5f), DisplayUtils.dip2px(activity, 8.5f));
            heroInfoText.setLayoutParams(layoutParams);
            heroInfoText.setText(getResources().getString(R.string.hero_become));
            heroInfoText.setTextColor(getResources().getColor(R.color.color_ecd90b));
            heroInfoLayout.setBackgroundResource(R.drawable.shape_become_hero);
            heroRenew = false;
        }
    }

    @Override
    public void showError() {
        // On a failed hero request both the hero entry and its level badge are hidden.
        heroInfoLayout.setVisibility(GONE);
        heroLevelIcon.setVisibility(GONE);
    }

    @Override
    public void showEmpty() {
        // Re-reads the password state, so the set-password row disappears after a password has
        // been set.
        findViewById(R.id.layout_pw_setting).setVisibility(accountService.hasPassword() ? View.GONE : View.VISIBLE);
    }

    /**
     * Writes the given text into the package row. refreshPackage uses it for the logged-out
     * prompt.
     */
    @Override
    public void showMessage(final String e) {
        packageNumText.setText(e);
    }

    public void updateLevel() {
        UserInfo2 userinfo = accountService.getUserInfo();
        if (levelIcon != null) {
            // Badge lists are indexed from 0 and levels start at 1, so level 1 reads index 0.
            levelIcon.setImageBitmap(ConfigManager.getAccountBadge(userinfo.level - 1));
        }
        updateExp(userinfo.exp, userinfo.next_level_exp);
    }

    public void updateHostLevel() {
        UserInfo2 userinfo = accountService.getUserInfo();
        if (userinfo.isHost()) {
            // Shows the host badge only for hosts whose level has a bitmap; a null bitmap hides
            // it.
            Bitmap hostLevelBitmap = ConfigManager.getLevelBadge(getContext(), userinfo.hostLevel.c_lv);
            if (hostLevelBitmap != null) {
                hostLevelIcon.setVisibility(VISIBLE);
                hostLevelIcon.setImageBitmap(hostLevelBitmap);
            } else {
                hostLevelIcon.setVisibility(GONE);
            }
        } else {
            hostLevelIcon.setVisibility(GONE);
        }
    }

    /**
     * For example, cur 1500 and nextExp 3000 give a half-filled bar and a text of both formatted
     * counts. Both longs are narrowed to int for the progress bar.
     */
    public void updateExp(long cur, long nextExp) {
        expText.setText("经验值：" + NumberFormatUtils.formatCountWithUnit(String.valueOf(cur)) + "/" + NumberFormatUtils.formatCountWithUnit(String.valueOf(nextExp)));
        expProgress.setMax((int) nextExp);
        expProgress.setProgress((int) cur);
    }

    @Override
    public void showPackageTip(String packageNum) {
        packageNumText.setText(packageNum);
    }

    /**
     * Reads the cached account balance; the UPDATE_MAOBI_NUM event triggers a redraw.
     */
    public void updateMaobi() {
        UserInfo2 account = accountService.getUserInfo();
        maobiText.setText(StringFormatter.formatCount(account.maobi));

    }

    public void updateBamboos() {
        UserInfo2 account = accountService.getUserInfo();
        bamboosText.setText(StringFormatter.formatCount(account.bamboos));

    }

    /**
     * Builds one row per configured item and appends it to configItemParent. Existing children are
     * not removed, so every call adds more rows.
     */
    @Override
    public void showActivityList(ActicityListInfo infos) {
        if(infos!=null) {
            List<ActicityListInfo.Info> accountItemList = new ArrayList<>();
            // Works on a copy, so appending the free-flow entry and sorting leave the info
            // object's own list untouched.
            accountItemList.addAll(infos.getAccountItemList());
            ActicityListInfo.Info freeFlow = infos.getInfo("free_flow");
            // The free-flow entry is listed only when its position is "mytab".
            if (freeFlow != null && "mytab".equals(freeFlow.position)) {
                accountItemList.add(freeFlow);
            }
            // Sorts by ascending sort value. For example, values 5 and 2 compare to 3, so 2 comes
            // first. Collections.sort is stable, so equal values keep their order and an appended
            // free-flow entry stays after its equals.
            Collections.sort(accountItemList, new Comparator<ActicityListInfo.Info>() {
                @Override
                public int compare(ActicityListInfo.Info o1, ActicityListInfo.Info o2) {
                    return o1.sort - o2.sort;
                }
            });
            int index = 0;
            for (final ActicityListInfo.Info item : accountItemList) {
                // index counts from 1, so it equals the list size only on the last row. That row
                // gets no divider, so three rows get two dividers.
                index++;
                final boolean isFreeFlow = "free_flow".equals(item.key);
                LinearLayout itemLayout = new LinearLayout(getContext());
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayout.setLayoutParams(layoutParams);
                itemLayout.setBackgroundResource(R.drawable.sl_item_common_account);
                RightNavLayout itemView = new RightNavLayout(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.drawerItemHeight));
                itemView.setLayoutParams(params);
                if (isFreeFlow) {
                    itemView.setIcon(item.img, R.drawable.ic_profile_data_plan);
                } else {
                    itemView.setIcon(item.img, R.drawable.ic_profile_data_common);
                }
                itemView.setTitle(item.text);
                itemView.setDesc(item.text2);
                itemView.setHot(item.isHot());
                itemView.setTagIcon(item.tag_icon, 0);
                itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The free-flow row always reports its click and opens a fixed page for
                        // result with swipe disabled. Other rows open their own url only when it
                        // is non-empty, the click is not a double click and the context is an
                        // Activity.
                        if (isFreeFlow) {
                            statisticService.reportEvent(appServices, "1", "10036");
                            if (ClickThrottle.canClick()) {
                                Intent webViewIntent = new Intent(activity, WebDetailActivity.class);
                                webViewIntent.putExtra("link", "https://medusa.m.live.example/free_watch.html");
                                webViewIntent.putExtra("disable_swipe", true);
                                activity.startActivityForResult(webViewIntent, 0);
                            }
                        } else {
                            if (!TextUtils.isEmpty(item.url) && !LiveRoomNavigator.isDoubleClick() && getContext() instanceof Activity) {
                                LiveRoomNavigator.openWebDetailWithSwipe((Activity) getContext(), item.url, "", true);
                            }
                        }
                    }
                });
                itemLayout.addView(itemView);
                if (index != accountItemList.size()) {
                    itemLayout.addView(DividerViews.createDividerView(getContext(), R.dimen.drawer_divider_height, R.dimen.drawer_divider_margin));
                }
                configItemParent.addView(itemLayout);
            }
        }
    }

    /**
     * Sets the host row title from the host flag. The timeline row is shown only for hosts with a
     * nonzero room id.
     */
    @Override
    public void showLoading() {
        if (accountService.getUserInfo().ishost == 1) {
            hostNav.setTitle(activity.getString(R.string.profile_launch_host_app));
            if (accountService.getUserInfo().pandaRoomId != 0) {
                hostTimelineLayout.setVisibility(VISIBLE);
            } else {
                hostTimelineLayout.setVisibility(GONE);
            }
        } else {
            hostNav.setTitle(activity.getString(R.string.profile_apply_host));
            hostTimelineLayout.setVisibility(GONE);
        }
    }

    public void updateChargeText() {
        // Accounts that have charged see the plain charge label; others see the label with a gift.
        if (accountService.getChargeInfo().hasCharged()) {
            chargeText.setText(R.string.charge);
        } else {
            chargeText.setText(R.string.charge_with_gift);
        }
    }

    /**
     * Shows the message red dot when either the system-message preference for this user's rid is
     * set or the user list cache holds users for that rid. The same flag is passed to the activity
     * listener.
     */
    @Override
    public void showRefresh() {
        try {
            boolean bChatMessage = false;
            // The preference key is the rid followed by the activity's suffix, so each account
            // keeps its own flag.
            boolean chatMsg = PreferenceUtils.getDefaultBoolean(activity, accountService.getUserInfo().rid + MainFragmentActivity.systemMessageKeySuffix, false);
            if (chatMsg || UserListCache.hasUsers(getContext().getApplicationContext(), String.valueOf(accountService.getUserInfo().rid))) {
                bChatMessage = true;
            }
            if (!bChatMessage) {
                profileMessageNav.showTip(false);
                chatMessageText.setText("");
            } else {
                profileMessageNav.setTipIcon(R.drawable.red_point).showTip(true);
                chatMessageText.setText(activity.getString(R.string.profile_message_tip));
            }
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().setAccountPoint(bChatMessage);
            }
        } catch (Exception e) {

        }

    }

    /**
     * When logged in, asks the account service to refresh user, balance, level and host data and
     * requests the task list. When logged out, it shows the new-task row. It then redraws the
     * whole panel.
     */
    @Override
    public void showContent() {
        if (accountService.isLogin()) {
            accountService.refreshUserInfo();
            accountService.refreshBalance();
            accountService.refreshLevel();
            accountService.refreshHostInfo();
            getUserTaskList();
        } else {
            newTaskLayout.setVisibility(VISIBLE);
        }
        showRefresh();
        refreshAll();
    }

    public void refreshPackage() {
        if (accountService.isLogin()) {
            // Posts the request so it runs later on that handler. The presenter null check guards
            // the case where none is attached when the runnable runs.
            SpeedDotReporter.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (getPresenter() != null) {
                        ((DrawerContract.Presenter) getPresenter()).requestPackage();
                    }
                }
            });
        } else {
            showMessage(activity.getString(R.string.profile_mypackage_tip));
        }
    }

    /**
     * Order matters: hideLoading draws the header, balances and login state first; the charge
     * label, host rows and package request follow.
     */
    public void refreshAll() {
        hideLoading();
        updateChargeText();
        showLoading();
        refreshPackage();
    }


    public void requestHeroSkill(boolean isCache) {
        if (getPresenter() != null) {
            ((DrawerContract.Presenter) getPresenter()).requestHeroSkill(new HeroSkillParams(accountService.getUserInfo().rid, null, null, "0", isCache));
        }
    }

    /**
     * Makes the game center visible exactly when the app is not in review. When review is on and
     * it is visible, it is hidden; when review is off and it is hidden, it is shown; any other
     * case already matches.
     */
    @Override
    public void showOffline() {
        boolean appReview = SdkSwitches.isAppReview();
        boolean gamecenterVisibility = gameCenterLayout.getVisibility() != View.GONE;
        if (appReview == gamecenterVisibility) {
            if (gamecenterVisibility) {
                gameCenterLayout.setVisibility(View.GONE);
            } else {
                gameCenterLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_userinfo) {
            // Short-circuit order: the throttle is consulted only when launchLoginIfNeeded returns
            // false, so a click that opens login does not use up the throttle.
            if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false) && ClickThrottle.canClick()) {
                appServices.getStatisticService().reportEventWithParams(appServices, "", "10217", "", "1");
                String rid = String.valueOf(appServices.getAccountService().getUserInfo().rid);
                PersonalCenterActivity.start(activity, rid, ""); // 跳转个人中心
            }
        } else if (i == R.id.ll_hero_info) {
            LiveRoomNavigator.startActivity(activity, HeroSkillBooksActivity.class);
            statisticService.reportEventWithParams(appServices, "", "40040", "", "1_" + (heroRenew ? 2 : 1));
        } else if (i == R.id.ll_account_info || i == R.id.nav_charge) {
            if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false) && ClickThrottle.canClick()) {
                // Stores the pay-share switch under key 3 before starting payment from source 1.
                appServices.getRuntimeConfigService().putBoolean(3, ConfigManager.isPayShareEnabled());
                PayLauncher.startPayFrom(activity, 1);
            }
        } else if (i == R.id.layout_package_goods) {
            startActivityIfLoggedIn(activity, PackageListActivity.class, 0);
        } else if (i == R.id.layout_profile_message) {
            // Redraws the red dot before opening the chat list.
            showRefresh();
            startActivityIfLoggedIn(activity, ChatListActivity.class, 0);
        } else if (i == R.id.layout_apply_host) {
            // Non-hosts open event page 3; hosts route their host url, which openHostUrl skips
            // when empty.
            if (!accountService.getUserInfo().isHost()) {
                BroadcastEntrance.openEventPage(activity, 3);
            } else {
                openHostUrl(activity, accountService.getUserInfo().hosturl);
            }
        } else if (i == R.id.layout_host_timeline) {
            appServices.getStatisticService().reportEventWithParams(appServices, "-1", "10211", "3", "");
            PublishHostTopicActivity.launch(activity, String.valueOf(accountService.getUserInfo().rid), accountService.getUserInfo().nickName);
        } else if (i == R.id.layout_game_center) {
            if (ClickThrottle.canClick()) {
                LiveRoomNavigator.openWebDetailWithSwipe(((Activity) getContext()), PageUrls.getGameUrl(appServices), getContext().getString(R.string.profile_game_center), true);
                statisticService.reportEvent(appServices, null, "10207");
            }
        } else if (i == R.id.layout_scnner) {
            if (ClickThrottle.canClick()) {
                activity.startActivity(new Intent(activity, ScanCodeActivity.class));
            }
        } else if (i == R.id.layout_activity_new_task) {
            // Clears the red dot only once, persisting false so later launches and onResponse
            // agree. The event and the page open on every click.
            if (PreferenceUtils.getDefaultBoolean(activity, "NEW_TASK_REDPOINT_VISIBLE", true)) {
                PreferenceUtils.putDefaultBoolean(activity, "NEW_TASK_REDPOINT_VISIBLE", false);
                newTaskNav.showTip(false);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().setAccountPoint(false);
                }
            }
            statisticService.reportEvent(appServices, null, RbiCode.ACTION_HUODONG_CARD_SHOW);
            openWebPage(PageUrls.getNoviceTaskUrl(appServices), activity.getString(R.string.profile_activity_new_task));
        } else if (i == R.id.layout_pw_setting) {
            // Opened through openWebPage, so it also needs login and a free throttle.
            openWebPage(PageUrls.getSetPasswordUrl(), "设置密码");
        } else if (i == R.id.nav_my_history) {
            startActivityIfLoggedIn(activity, WatchHistoryActivity2.class, 0);
        } else if (i == R.id.layout_consume_record) {
            openWebPage(PageUrls.getConsumeDetailUrl(appServices), activity.getString(R.string.profile_consume_record));
        } else if (i == R.id.nav_jingcai_record) {
            openWebPage(PageUrls.getGuessingDetailUrl(appServices), activity.getString(R.string.profile_jingcai_record));
        } else if (i == R.id.layout_activity_shake) {
            openWebPage(PageUrls.getShakeUrl(), "摇一摇");
        } else if (i == R.id.nav_customer_service_layout) {
            if (ClickThrottle.canClick()) {
                // Unlike the game center, this page opens with swipe set to false.
                LiveRoomNavigator.openWebDetailWithSwipe(((Activity) getContext()), PageUrls.getKefuJumpUrl(appServices), getContext().getString(R.string.profile_customer_service), false);
            }
        } else if (i == R.id.nav_setting) {
            LiveRoomNavigator.startActivity(activity, SettingActivity.class);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before detaching so no event reaches a view that is leaving its window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Dispatches on the event's message string. The extra is used only by SHOW_MODIFY_BINDPHONE,
     * to build the bind-phone url.
     */
    public void onEventMainThread(MessageEvent2 event) {
        String paramEventType = event.getMessage();
        final String context = event.getExtra();
        if (paramEventType.equals("UPDATE_BAMBOO_NUM")) {
            updateBamboos();
        } else if (paramEventType.equals("UPDATE_MAOBI_NUM")) {
            updateMaobi();
        } else if (paramEventType.equals("UPDATE_USER_EXP_INFO")) {
            updateLevel();
        } else if (paramEventType.equals("SHOW_MESSAGE_HUODONG_REDPOINT")) {
            showRefresh();
        } else if (paramEventType.equals("UPDATE_USERINFO")) {
            // Host rows first, then the host badge, then hideLoading redraws the header and
            // balances from the refreshed user info.
            showLoading();
            updateHostLevel();
            hideLoading();
        } else if (paramEventType.equals("SHOW_MODIFY_NICKNAME")) {
            // Delayed by 1200 ms. openModifyNickname checks login when it runs, not when the event
            // arrives.
            SpeedDotReporter.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openModifyNickname(AccountApi.getModifyNicknameUrl(appServices), activity.getString(R.string.modify_nickname_title));
                }
            }, 1200);
        } else if (paramEventType.equals("SHOW_MODIFY_BINDPHONE")) {
            SpeedDotReporter.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openBindPhone(AccountApi.getThirdBindMobileUrl(appServices, context), activity.getString(R.string.bind_mobile_title));
                }
            }, 1200);
        } else if (paramEventType.equals("UPDATE_CHARGE_STATE")) {
            updateChargeText();
        }
    }

    /**
     * Opens a web page only when launchLoginIfNeeded returns false and the throttle allows it. A
     * title extra is added only when non-empty.
     */
    private void openWebPage(String url, String title) {
        if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false) && ClickThrottle.canClick()) {
            Intent intent = new Intent(activity, WebDetailActivity.class);
            intent.putExtra("link", url);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Every call here passes request code 0, so results come back to the activity under that code.
     */
    private void startActivityIfLoggedIn(Activity act, Class clazz, int reqCode) {
        if (!WebLoginActivity.launchLoginIfNeeded(accountService, act, false) && ClickThrottle.canClick()) {
            act.startActivityForResult(new Intent(act, clazz), reqCode);
        }
    }

    /**
     * When logged out it returns silently instead of starting login. Its result arrives under
     * request code 769.
     */
    private void openModifyNickname(String url, String title) {
        if (!appServices.getAccountService().isLogin()) {
            return;
        }
        if (ClickThrottle.canClick()) {
            Intent intent = new Intent(activity, ModifyNickNameActivity.class);
            intent.putExtra("link", url);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            activity.startActivityForResult(intent, 769);
        }
    }

    /**
     * Same login and throttle rules as openModifyNickname, but started without waiting for a
     * result.
     */
    private void openBindPhone(String url, String title) {
        if (!appServices.getAccountService().isLogin()) {
            return;
        }
        if (ClickThrottle.canClick()) {
            Intent intent = new Intent(activity, BindPhoneActivity.class);
            intent.putExtra("link", url);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Null or empty urls are ignored; anything else is parsed and handed to UriRouter.
     */
    private void openHostUrl(Context context, String hostUrl) {
        if (!TextUtils.isEmpty(hostUrl)) {
            UriRouter.routeUri(context, Uri.parse(hostUrl));
        }
    }

    /**
     * Sends the task-list request only when launchLoginIfNeeded returns false; the reply arrives
     * in onResponse under userTaskTag.
     */
    private void getUserTaskList() {
        if (!WebLoginActivity.launchLoginIfNeeded(accountService, activity, false)) {
            String url = AccountApi.getUserTaskList(appServices);
            httpClient.request(url, true, userTaskTag);
        }
    }

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {

        // Only replies carrying userTaskTag are handled; other tags fall through and still return
        // true.
        if (strContext.equalsIgnoreCase(userTaskTag)) {
            if (bResult) {
                boolean hasUndoneTask = hasUndoneTask(strReponse);
                // A successful reply with an unfinished task shows the row. One with none hides
                // it, persists the red dot as off and clears the activity's account point. A
                // failed request shows the row.
                if (hasUndoneTask) {
                    newTaskLayout.setVisibility(VISIBLE);
                } else {
                    newTaskLayout.setVisibility(GONE);
                    PreferenceUtils.putDefaultBoolean(activity, "NEW_TASK_REDPOINT_VISIBLE", false);
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().setAccountPoint(false);
                    }
                }
            } else {
                newTaskLayout.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    // A task whose "done" state is not "3" counts as unfinished.
    private boolean hasUndoneTask(String strResponse){
        // Stays false on any exception, on a non-zero error code or on an empty task list;
        // onResponse then hides the new-task row.
        boolean bResult = false;
        try {
            ResultMsgInfo info = new ResultMsgInfo(accountService);
            info.read(strResponse);
            if (info.error == 0) {
                // The envelope's data is turned into a String and re-encoded with
                // HttpClient.charset so JsonReader can read the task list.
                String strData = new String(info.data);
                ByteArrayInputStream is = new ByteArrayInputStream(strData.getBytes(HttpClient.charset));
                JsonReader reader = new JsonReader(new InputStreamReader(is, HttpClient.charset));
                NewerTaskListInfo task_info = new NewerTaskListInfo();
                task_info.read(reader);
                reader.close();
                for(int index=0;index<task_info.mTaskListData.size();index++){
                    // Returns at the first task that is not done. For example, done values "3"
                    // then "1" return true at the second task.
                    if (!task_info.mTaskListData.get(index).done.equals("3") ) {
                        bResult = true;
                        return bResult;
                    }
                }
            }
        }catch (Exception e){

        }

        return bResult;
    }
}
