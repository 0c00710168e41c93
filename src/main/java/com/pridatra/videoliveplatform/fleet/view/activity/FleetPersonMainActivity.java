/*
 * A screen for one fleet (group): a collapsing header with the fleet's avatar, name, level badge,
 * member count and brief, a join button, and three fragment tabs for feed, stockholders and red
 * packets. The launch extras set the group id, title, start tab and optional red-packet id, and
 * the pager fragments receive these in their arguments. Presenter calls like blockUser,
 * followUser, loadInfo and unfollowUser hand results back through the FleetInfoView callbacks;
 * showInfo stores the entity in fleetInfo, which the click handlers and the bottom-sheet menu
 * read. A login/logout broadcast receiver and EventBus subscriptions reload the fleet; both are
 * registered in onCreate and released in onDestroy.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupScrollEvent;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRefreshEvent;
import com.pridatra.videoliveplatform.fleet.data.model.FleetThemeHelper;
import com.pridatra.videoliveplatform.fleet.data.model.FleetUpdateEvent;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetInfoContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetManagePresenter;
import com.pridatra.videoliveplatform.fleet.view.fragment.FleetFeedFragment2;
import com.pridatra.videoliveplatform.fleet.view.fragment.FleetRedPacketsFragment;
import com.pridatra.videoliveplatform.fleet.view.fragment.StockHolderParentFragment;
import com.pridatra.videoliveplatform.fleet.view.imp.AppBarStateChangeListener;
import com.pridatra.videoliveplatform.fleet.view.member.FleetLevelBadge;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;
import com.pridatra.videoliveplatform.fleet.view.dialog.ActionDialog;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class FleetPersonMainActivity extends BaseStatusBarMvpActivity implements View.OnClickListener,
        FleetInfoContract.FleetInfoView {
    /**
     * Read from the launch intent; groupId keys every presenter call and fragment argument, and
     * groupTitle is replaced by the server's fleet name once showInfo runs.
     */
    private String groupId;
    private String groupTitle;
    /**
     * Start-tab selector: a value of 2 opens the pager on its last (red packet) tab. Any other
     * value, including the default 0 when the extra is absent, leaves the pager on the feed tab.
     */
    private int type;

    /**
     * Held so onDestroy can unregister the same instance; it is nulled afterwards so a second
     * unregister is skipped.
     */
    private BroadcastReceiver loginReceiver;

    /**
     * Null until showInfo first runs, so every reader (join, publish, menu) checks it before use.
     */
    public FleetInfoEntity fleetInfo;

    private Drawable expandArrow, closeArrow;
    /**
     * Whether the brief shows two lines (true) or one; onClick flips it, and showBrief resets it
     * to false whenever it folds a fresh two-line brief.
     */
    private boolean descExpanded = false;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppCompatImageView headBgImage;
    private View publishButtonView, manageLayout;
    private AppCompatTextView moreExpandText;
    private LinearLayout headerInfoLayout;
    private AppCompatImageView avatarImage;
    private RelativeLayout moreExpandLayout;
    private AppCompatTextView announcementText;
    private AppCompatTextView carNameText;
    private AppCompatTextView carNumberText;
    private Toolbar toolbar;
    private AppCompatTextView titleText;
    private AppCompatTextView toolbarManagerText;
    private AppCompatTextView toolbarMenuText;
    private AppCompatButton joinButton;
    private AppCompatImageView levelIcon;
    private ViewPager viewPager;

    /**
     * Launches the screen without a red-packet id, so the pager fragments get only the group id in
     * their arguments.
     */
    public static void start(@NonNull Context context, String groupId, String groupTitle, int type) {
        Intent intent = new Intent(context, FleetPersonMainActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupTitle", groupTitle);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes a red-packet id under "red_id", which setupViewPager forwards
     * to every tab fragment when it is non-empty.
     */
    public static void startWithRedId(@NonNull Context context, String groupId, String groupTitle, int type, String redId) {
        Intent intent = new Intent(context, FleetPersonMainActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupTitle", groupTitle);
        intent.putExtra("type", type);
        intent.putExtra("red_id", redId);
        context.startActivity(intent);
    }

    /**
     * Must run before setupViewPager, which reads groupId, redId and type to build the tab
     * arguments and pick the start tab.
     */
    private void readIntentExtras() {
        groupId = getIntent().getStringExtra("groupId");
        groupTitle = getIntent().getStringExtra("groupTitle");
        type = getIntent().getIntExtra("type", 0);
        redId = getIntent().getStringExtra("red_id");
    }

    private String[] titles;
    private String redId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity sees the setting while it initialises.
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_main_activity);
        // Tab titles must exist before setupViewPager, which indexes titles[0..2] for the three
        // pages.
        titles = new String[]{getString(R.string.fleet_title_feed), getString(R.string.fleet_title_stockholder),
                getString(R.string.fleet_title_redpacket)};
        readIntentExtras();
        // Order matters: bindViews fills the view fields that the later setup steps use, and
        // setupCollapsingToolbar assigns collapsingToolbar before applyTheme sets its scrim.
        bindViews();
        setupToolbar();
        setupViewPager();
        setupCollapsingToolbar();
        setupAppBar();
        bindClickListeners();
        registerLoginReceiver();
        // Starts the first data load; the header stays at its layout defaults until the presenter
        // calls back.
        refreshFleetInfo();
        applyTheme();
        registerEventBus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10021 with an OK result and data counts; the text under
        // "arg_fleet_verify" becomes the apply message of a follow request for this group.
        if (resultCode == RESULT_OK && data != null && requestCode == 10021) {
            String applyMsg = data.getStringExtra("arg_fleet_verify");
            ((FleetInfoContract.FleetInfoPresenter) getPresenter()).followUser(new GroupInfoParams("", groupId, applyMsg));
        }
    }

    // Restart the activity so the new intent's fleet is shown
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    /**
     * Listens for the app's login and logout actions so the fleet reloads for the new user state.
     */
    private void registerLoginReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        loginReceiver = new BroadcastReceiver();
        registerReceiver(loginReceiver, filter);
    }

    private void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sets the collapsed toolbar's scrim to the theme drawable and makes the status-bar scrim
     * transparent. It then reloads the header background with the saved theme drawable as
     * placeholder and an empty URL, so only the placeholder shows.
     */
    private void applyTheme() {
        collapsingToolbar.setContentScrim(appContext.getResources().getDrawable(FleetThemeHelper.getThemeDrawable(this)));
        collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);
        loadHeadImage(headBgImage, FleetThemeHelper.getSavedThemeDrawable(this), "", false);
    }

    private void loadHeadImage(AppCompatImageView headImage, int currentPersonTheme, String imgUrl, boolean isCircle) {
        imageService.loadImage(this, headImage, currentPersonTheme, imgUrl, isCircle);
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        // Delegates to createPresenterImpl; callers elsewhere cast getPresenter() back to
        // FleetInfoPresenter.
        return createPresenterImpl();
    }

    @NonNull
    public FleetInfoContract.FleetInfoPresenter createPresenterImpl() {
        // The application context must implement AppServices, or this cast throws.
        return new FleetManagePresenter((AppServices) getApplicationContext());
    }


    private void bindViews() {
        // All ids come from person_main_activity; the app bar, collapsing toolbar and tab layout
        // are looked up later in their own setup methods.
        toolbar = (Toolbar) findViewById(R.id.toolbar_car_main);
        titleText = (AppCompatTextView) findViewById(R.id.toolbar_title_car);
        toolbarMenuText = (AppCompatTextView) findViewById(R.id.tv_toolbar_menu_car);
        headBgImage = (AppCompatImageView) findViewById(R.id.iv_header_background);
        publishButtonView = findViewById(R.id.iv_publish);
        moreExpandText = (AppCompatTextView) findViewById(R.id.tv_more_expand);
        joinButton = (AppCompatButton) findViewById(R.id.btn_join_car);
        headerInfoLayout = (LinearLayout) findViewById(R.id.ll_header_info);
        avatarImage = (AppCompatImageView) findViewById(R.id.iv_user_avatar);
        moreExpandLayout = (RelativeLayout) findViewById(R.id.rl_more_expand_layout);
        announcementText = (AppCompatTextView) findViewById(R.id.tv_car_announcement);
        carNameText = (AppCompatTextView) findViewById(R.id.tv_car_name);
        carNumberText = (AppCompatTextView) findViewById(R.id.tv_car_number_and_id);
        levelIcon = (AppCompatImageView) findViewById(R.id.iv_car_level_icon);
        viewPager = (ViewPager) findViewById(R.id.viewpager_car_main);
        toolbarManagerText = (AppCompatTextView) findViewById(R.id.tv_toolbar_manager);
        manageLayout = findViewById(R.id.ll_fleet_manage);
    }

    private void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The visible title is a separate text view; the toolbar's own title is blanked above,
            // and a null group title shows as empty text.
            titleText.setText(!TextUtils.isEmpty(groupTitle) ? groupTitle : "");
        }
    }

    /**
     * Reload entry point used after create, join, leave, login/logout and FleetUpdateEvent. It
     * calls the presenter's blockUser with the group id and the current user's rid as text.
     */
    private void refreshFleetInfo() {
        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).blockUser(
                new MemberQueryParams(groupId, String.valueOf(accountService.getUserInfo().rid)));
    }

    private void bindClickListeners() {
        avatarImage.setOnClickListener(this);
        publishButtonView.setOnClickListener(this);
        moreExpandText.setOnClickListener(this);
        toolbarMenuText.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        toolbarManagerText.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        // Avatar and manage row start disabled; showInfo enables them only for admins or managers.
        avatarImage.setEnabled(false);
        manageLayout.setEnabled(false);
        // The navigation (up) arrow just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupAppBar() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                // Only the fully expanded and fully collapsed states change the title.
                // Intermediate states leave it as it was, so the toolbar title shows only when the
                // header is collapsed.
                if (state == State.EXPANDED) {
                    titleText.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    titleText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupCollapsingToolbar() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        // The same null-safe title as the toolbar text; showInfo overwrites both with the fleet
        // name.
        collapsingToolbar.setTitle(!TextUtils.isEmpty(groupTitle) ? groupTitle : "");
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
    }

    private void setupViewPager() {
        // The instances are used only for getClass(); the adapter creates its own fragments from
        // the class plus the shared argument bundle.
        StockHolderParentFragment stockHolderParentFragment = StockHolderParentFragment.newInstance();
        FleetFeedFragment2 fleetFeedFragment = FleetFeedFragment2.newInstance();
        FleetRedPacketsFragment redPacketsFragment = FleetRedPacketsFragment.newInstance();
        // One bundle is shared by all three pages, so each fragment gets the group id and, if
        // present, the red-packet id.
        Bundle bundleInfo = new Bundle();
        bundleInfo.putString("groupId", groupId);
        if (!TextUtils.isEmpty(redId)) {
            bundleInfo.putString("red_id", redId);
        }
        // Page order is feed, stockholders, red packets, matching titles[0..2]; the page-change
        // handler below depends on exactly these three positions.
        final FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(titles[0], fleetFeedFragment.getClass(),
                                bundleInfo)
                        .add(titles[1], stockHolderParentFragment.getClass(),
                                bundleInfo)
                        .add(titles[2], redPacketsFragment.getClass(),
                                bundleInfo)
                        .create());

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_car_main);
        viewPager.setAdapter(adapter);

        final SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        tabLayout.setViewPager(viewPager);

        // Open directly on the last (red packet) tab
        if (type == 2) {
            try {
                // Uses reflection on the bound viewPager field (same view as the local one) to set
                // the current-item field to the last index, 2 for three pages. Any throwable is
                // only printed, and setCurrentItem below still moves to the last page.
                Field field = this.viewPager.getClass().getField("mCurItem");
                field.setAccessible(true);
                field.setInt(this.viewPager, adapter.getCount() - 1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(adapter.getCount() - 1);
        }

        // Enlarge the selected tab's text and shrink the others
        tabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selected tab text becomes 16 and the other two become 14; e.g. selecting
                // position 1 sets tab 1 to 16 and tabs 0 and 2 to 14. Each case reaches its
                // neighbours by fixed offsets, so it assumes three tabs with the custom text view.
                super.onPageSelected(position);
                View tView = tabLayout.getTabAt(position);
                TextView textView = (TextView) tView.findViewById(R.id.smart_fleet_custom_text);
                switch (position) {
                    case 0:
                        View rView = tabLayout.getTabAt(position + 1);
                        View lView = tabLayout.getTabAt(position + 2);
                        TextView rightText = (TextView) rView.findViewById(R.id.smart_fleet_custom_text);
                        TextView leftText = (TextView) lView.findViewById(R.id.smart_fleet_custom_text);
                        textView.setTextSize(16);
                        rightText.setTextSize(14);
                        leftText.setTextSize(14);
                        break;
                    case 1:
                        View lLView = tabLayout.getTabAt(position - 1);
                        View rRView = tabLayout.getTabAt(position + 1);
                        TextView lText = (TextView) lLView.findViewById(R.id.smart_fleet_custom_text);
                        TextView rText = (TextView) rRView.findViewById(R.id.smart_fleet_custom_text);
                        textView.setTextSize(16);
                        lText.setTextSize(14);
                        rText.setTextSize(14);
                        break;
                    case 2:
                        View leftView = tabLayout.getTabAt(position - 1);
                        View secondLeftView = tabLayout.getTabAt(position - 2);
                        TextView leftText1 = (TextView) leftView.findViewById(R.id.smart_fleet_custom_text);
                        TextView leftText2 = (TextView) secondLeftView.findViewById(R.id.smart_fleet_custom_text);
                        textView.setTextSize(16);
                        leftText1.setTextSize(14);
                        leftText2.setTextSize(14);
                        break;
                }
            }
        });
    }

    /**
     * The publish button shows for admins, managers or members unless topic_role is "blacklist";
     * visitors or an empty role hide it.
     */
    private void updatePublishVisibility(FleetInfoEntity info) {
        if ((FleetRoleUtils.isAdminOrManager(info.role)  || FleetRoleUtils.isMember(info.role))
                && !"blacklist".equals(info.topic_role)) {
            publishButtonView.setVisibility(View.VISIBLE);
        } else {
            publishButtonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the manage row share one action; they are clickable only after
            // showInfo enables them for admins or managers.
            case R.id.iv_user_avatar:
            case R.id.ll_fleet_manage:
                if (!TextUtils.isEmpty(groupId)) {
                    FleetManageActivity.launch(this, groupId, "");
                }
                break;
            case R.id.btn_join_car:
                // launchLoginIfNeeded returns true when it had to start login, and then nothing
                // else runs. Otherwise a fleet that needs verification goes through loadInfo, and
                // any other fleet, or one whose info has not loaded, is followed directly with an
                // empty apply message.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, this, false)) {
                    if (fleetInfo != null && fleetInfo.group.isNeedVerify()) {
                        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).loadInfo(groupId);
                    } else {
                        ((FleetInfoContract.FleetInfoPresenter) getPresenter()).followUser(new GroupInfoParams("", groupId, ""));
                    }
                }
                break;
            case R.id.tv_more_expand:
                // Toggles between the two-line brief with a close arrow and the one-line brief
                // with an expand arrow.
                descExpanded = !descExpanded;
                if (descExpanded) {
                    expandDescription();
                } else {
                    collapseDescription();
                }
                break;
            case R.id.tv_toolbar_menu_car:
                // Despite its name, initStatusBar opens the bottom-sheet action menu.
                initStatusBar();
                break;
            case R.id.tv_toolbar_manager:
                if (!TextUtils.isEmpty(groupId)) {
                    FleetManageActivity.launch(this, groupId, "");
                }
                break;
            case R.id.iv_publish:
                // The double-click guard drops rapid repeat taps, so one publish screen opens per
                // tap burst.
                if (!TextUtils.isEmpty(groupId) && !LiveRoomNavigator.isDoubleClick()) {
                    // Without a bound mobile number the post is refused. A MessageEvent2 with that
                    // error is posted for another subscriber to handle, and nothing opens.
                    if (TextUtils.isEmpty(accountService.getUserInfo().mobile)) {
                        EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", "应国家法规对于账号实名的要求，绑定⼿机才能继续发帖"));
                        return;
                    }
                    // && binds tighter than ||, so this reads as admin, or manager whose group
                    // allows manage actions; those users get the dialog offering publish or create
                    // room.
                    if ((fleetInfo != null
                            && FleetRoleUtils.isAdmin(fleetInfo.role))
                            || fleetInfo != null
                            && FleetRoleUtils.isManager(fleetInfo.role) && fleetInfo.group.canManageAction()) {
                        showPublishDialog();
                        return;
                    }
                    // Also grouped by &&: members, or managers whose group disallows manage
                    // actions, go straight to the publish screen. Visitors and a null fleetInfo
                    // match neither branch, so the tap does nothing.
                    if (fleetInfo != null
                            && FleetRoleUtils.isMember(fleetInfo.role) || fleetInfo != null
                                                && FleetRoleUtils.isManager(fleetInfo.role) && !fleetInfo.group.canManageAction()) {
                        PublishFleetTopicActivity.start(this, groupId);
                    }
                }
                break;
        }
    }

    /**
     * Both dialog actions use the current groupId; create room also passes the loaded fleetInfo.
     */
    private void showPublishDialog(){
        ActionDialog dialog = new ActionDialog(this);
        dialog.setActionListener(new ActionDialog.ActionDialogListener(){

            @Override
            public void onPublishClick() {
                PublishFleetTopicActivity.start(FleetPersonMainActivity.this, groupId);
            }

            @Override
            public void onCreateRoomClick() {
                CreateCheckRoomActivity.start(FleetPersonMainActivity.this, groupId, fleetInfo);
            }
        });
        dialog.show();
    }

    /**
     * The inverse of expandDescription: one line, "more" text and the expand arrow.
     */
    private void collapseDescription() {
        moreExpandText.setText(R.string.more_des);
        announcementText.setMaxLines(1);
        setExpandArrowDrawable();
        moreExpandText.setCompoundDrawables(null, null, expandArrow, null);
    }

    private void expandDescription() {
        announcementText.setMaxLines(2);
        setCloseArrowDrawable();
        moreExpandText.setText(R.string.close_des);
    }

    /**
     * The drawable is loaded once and reused. Bounds are set to its minimum size because
     * setCompoundDrawables draws with the drawable's bounds, and it would not show without them.
     */
    private void setCloseArrowDrawable() {
        if (closeArrow == null) {
            closeArrow = getResources().getDrawable(R.drawable.icon_arrow_close);
        }
        closeArrow.setBounds(0, 0, closeArrow.getMinimumWidth(), closeArrow.getMinimumHeight());
        moreExpandText.setCompoundDrawables(null, null, closeArrow, null);
    }

    /**
     * Only prepares expandArrow and its bounds; callers attach it with setCompoundDrawables.
     */
    private void setExpandArrowDrawable() {
        if (expandArrow == null) {
            expandArrow = getResources().getDrawable(R.drawable.icon_arrow_expand);
        }
        expandArrow.setBounds(0, 0, expandArrow.getMinimumWidth(), expandArrow.getMinimumHeight());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showInfo(FleetInfoEntity bean) {
        // Stored first so click handlers see fresh data. The entity is also posted on EventBus so
        // other subscribers, like the tab fragments, can pick it up.
        fleetInfo = bean;
        EventBus.getDefault().post(bean);
        String headUrl = bean.group.avatar;
        imageService.loadImage(this, avatarImage, R.drawable.icon_fleet_default_avatar, headUrl, true);

        String carName = bean.group.name;
        carNameText.setText(TextUtils.isEmpty(carName) ? "" : carName);
        String groupIcon = bean.group.icon;
        FleetLevelBadge.setFleetLevelBackground(getApplicationContext(), levelIcon, groupIcon);

        // Visitors or an empty role get an enabled "enter" button. Anyone else sees the disabled
        // "joined" style from setJoinStateIn.
        if (FleetRoleUtils.isVisitorOrEmpty(bean.role)) {
            joinButton.setVisibility(View.VISIBLE);
            joinButton.setEnabled(true);
            joinButton.setText(R.string.fleet_join_state_enter);
            joinButton.setBackgroundResource(R.drawable.car_enter_bg);
        } else {
            joinButton.setVisibility(View.VISIBLE);
            setJoinStateIn();
        }

        // The format string receives the member total and then the group id.
        carNumberText.setText(String.format(getString(R.string.fleet_id_and_members_desc),
                bean.group.user_total, bean.group.groupid));
        String brief = bean.group.brief;
        // An empty brief hides the brief area with INVISIBLE, so it still takes its space in the
        // header.
        if (!TextUtils.isEmpty(brief)) {
            showBrief(brief);
        } else {
            moreExpandLayout.setVisibility(View.INVISIBLE);
        }
        // Admins and managers get the toolbar manage entry and clickable avatar/manage row;
        // everyone else loses them, including after a role change on reload.
        toolbarManagerText.setVisibility(FleetRoleUtils.isAdminOrManager(bean.role) ? View.VISIBLE : View.GONE);
        avatarImage.setEnabled(FleetRoleUtils.isAdminOrManager(bean.role));
        manageLayout.setEnabled(FleetRoleUtils.isAdminOrManager(bean.role));
        updatePublishVisibility(bean);

        // The server name replaces the launch title, and the join-success toast later uses it.
        groupTitle = bean.group.name;
        titleText.setText(!TextUtils.isEmpty(groupTitle) ? groupTitle : "");
        collapsingToolbar.setTitle(!TextUtils.isEmpty(groupTitle) ? groupTitle : "");

        int theme = bean.group.theme;
        // The fleet's theme is saved under "fleet_theme" in default preferences before applyTheme
        // runs again.
        PreferenceUtils2.putDefaultInt(FleetPersonMainActivity.this, "fleet_theme", theme);
        applyTheme();
    }

    /**
     * First renders the brief at up to two lines. If the text view then reports exactly two lines,
     * it folds to one line and shows the "more" toggle with the expand arrow. Any other count
     * hides the toggle and leaves two lines.
     */
    private void showBrief(String brief) {
        moreExpandLayout.setVisibility(View.VISIBLE);
        announcementText.setVisibility(View.VISIBLE);
        announcementText.setMaxLines(2);
        announcementText.setText(String.format(getString(R.string.fleet_aboard_desc), brief));
        moreExpandText.setCompoundDrawablePadding(10);
        int lineCount = announcementText.getLineCount();
        if (lineCount == 2) {
            descExpanded = false;
            moreExpandText.setVisibility(View.VISIBLE);
            announcementText.setMaxLines(1);
            moreExpandText.setText(R.string.more_des);
            setExpandArrowDrawable();
            moreExpandText.setCompoundDrawables(null, null, expandArrow, null);
        } else {
            moreExpandText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading2() {

    }

    @Override
    public void showFollowResult(boolean isSuccess, String errMsg) {
        // A success that carries a message only shows that message. A success without one reloads
        // the fleet, posts FleetRefreshEvent(true, 1) and toasts the join success with groupTitle.
        // A failure toasts errMsg or a default join-failure text.
        if (isSuccess) {
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtil.showTop(appContext, rootView, errMsg, 1);
            } else {
                refreshFleetInfo();
                EventBus.getDefault().post(new FleetRefreshEvent(true, 1));
                ToastUtil.showTop(appContext, rootView, String.format(getString(R.string.toast_join_fleet_success),
                        groupTitle), 1);
            }
        } else {
            ToastUtil.showTop(appContext, rootView, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_join_fleet_fail)
                    : errMsg, 2);
        }
    }

    @Override
    public void showUnfollowResult(boolean isSuccess, String errMsg) {
        // Success reloads the fleet and posts FleetRefreshEvent(true, 2), the leave counterpart of
        // the join event's 1.
        if (isSuccess) {
            refreshFleetInfo();
            EventBus.getDefault().post(new FleetRefreshEvent(true, 2));
        } else {
            ToastUtil.showTop(appContext, rootView, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_leave_fleet_fail)
                    : errMsg, 2);
        }
    }

    @Override
    public void showBlockResult(boolean isSuccess, String errMsg) {
    }

    @Override
    public void showUnblockResult(boolean isHasAction, String errMsg) {
    }

    @Override
    public void showInfoError(int errno, String msg) {
        // Branches on the error number: 0 opens ModifyFleetInfoActivity with "arg_fleet_verify",
        // the key onActivityResult reads. 90052 reloads and shows the joined state, -1 shows the
        // network error text, and every other value shows the server message.
        switch (errno) {
            case 0:
                ModifyFleetInfoActivity.start(this, "", "arg_fleet_verify");
                break;
            case 90052:
                refreshFleetInfo();
                setJoinStateIn();
                break;
            case -1:
                ToastUtil.showTop(appContext, rootView, getString(R.string.network_error_desc), 2);
                break;
            case 90050:
            case 90051:
            default:
                ToastUtil.showTop(appContext, rootView, msg, 3);
                break;
        }
    }

    /**
     * The joined look: fixed text, disabled, and a stroked transparent background, so the button
     * cannot be pressed again.
     */
    private void setJoinStateIn() {
        joinButton.setText(R.string.fleet_join_state_in);
        joinButton.setEnabled(false);
        joinButton.setBackgroundResource(R.drawable.bg_corner15_transparent_with_stroke);
    }

    /**
     * Builds the bottom-sheet menu, and does nothing before the fleet loads. For example, a member
     * sees chat, share and leave, an admin sees chat and share, and a visitor sees only share.
     */
    protected void initStatusBar() {
        if (fleetInfo != null) {
            List<BottomSheetDialog.ActionItem> actionList = new ArrayList<>();

            if (!FleetRoleUtils.isVisitorOrEmpty(fleetInfo.role)) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_chat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LiveRoomNavigator.isDoubleClick()) {
                            // Chat opens only when the fleet's act field is present, after the
                            // same double-tap guard.
                            if (fleetInfo != null && fleetInfo.act != null) {
                                FleetChatRoomActivity.start(FleetPersonMainActivity.this, groupId, fleetInfo);
                            }
                        }
                    }
                }));
            }
            actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LiveRoomNavigator.isDoubleClick()) {
                        // Share opens the recruit page for this group in the in-app web screen
                        // with swipe-back off. "whereFrom" is set to "fleetinfo".
                        final String url = PageUrls.getCarteamRecruitUrl(groupId, (AppServices) getApplicationContext());
                        Intent intent = new Intent(appContext, WebDetailActivity.class);
                        intent.putExtra("link", url);
                        intent.putExtra("title", getString(R.string.activity_title_call_user));
                        intent.putExtra("disable_swipe", true);
                        intent.putExtra("whereFrom", "fleetinfo");
                        startActivity(intent);
                    }
                }
            }));
            // Leaving is offered to joined users other than the admin. It goes through the login
            // check first, then unfollows with the group id from the loaded fleet.
            if (!FleetRoleUtils.isVisitorOrEmpty(fleetInfo.role)
                    && !FleetRoleUtils.isAdmin(fleetInfo.role)) {
                actionList.add(new BottomSheetDialog.ActionItem(R.string.action_fleet_leave,
                        R.color.red1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!WebLoginActivity.launchLoginIfNeeded(accountService, FleetPersonMainActivity.this, false)) {
                            ((FleetInfoContract.FleetInfoPresenter) getPresenter())
                                    .unfollowUser(new GroupInfoParams("", fleetInfo.group.groupid));
                        }
                    }
                }));
            }
            BottomSheetDialog.show(this, actionList);
        }
    }


    /**
     * Called on the main thread by EventBus's onEventMainThread naming rule; only events with
     * isUpdate set reload the fleet.
     */
    public void onEventMainThread(FleetUpdateEvent event) {
        if (event.isUpdate) {
            refreshFleetInfo();
        }
    }

    public void onEventMainThread(FleetGroupScrollEvent event) {
        // Any group-scroll event returns the pager to the first (feed) tab.
        scrollToPage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registrations made in onCreate are undone here so this finished activity gets no more
        // events or broadcasts.
        descExpanded = false;
        unregisterEventBus();
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A page of -1 is ignored; any other value goes straight to the pager.
     */
    public void scrollToPage(int page) {
        if (page != -1) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * The name shadows the framework class, so the superclass is written in full. Being an inner
     * class, it reaches the activity's refreshFleetInfo directly.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action) ||
                    "com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                refreshFleetInfo();
                // After reloading, the raw action string is posted on EventBus so other
                // subscribers can react to the login change.
                EventBus.getDefault().post(new String(action));
            }
        }
    }
}
