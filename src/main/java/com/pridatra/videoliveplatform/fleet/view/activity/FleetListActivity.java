/*
 * Fleet home screen: a ViewPager with three tabs (all fleets, joined fleets, a ranking web page)
 * linked to a SmartTabLayout, plus title buttons for creating a fleet and opening help.
 * startWithIndicator opens a chosen tab. startWithGroup stores a group id in a static field, and
 * onCreate then opens that fleet's page at once. The presenter's disableSwitch call checks whether
 * a fleet can be created and answers in showSwitchDisabled. There, pendingCreate separates the
 * one-time startup check, which shows an intro dialog, from a tap on the create button, which
 * opens the create screen. The activity also listens on EventBus for fleet refresh events and
 * clears its pending state in onDestroy.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRefreshEvent;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;
import com.pridatra.videoliveplatform.fleet.mvp.FleetSwitchContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetJoinPresenter;
import com.pridatra.videoliveplatform.fleet.view.dialog.CreateFleetDialog;
import com.pridatra.videoliveplatform.fleet.view.fragment.AllFleetFragment;
import com.pridatra.videoliveplatform.fleet.view.fragment.MyJoinFleetFragment;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;
import tv.panda.hudong.library.view.WebViewFragment;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 车队模块首页
 */
public class FleetListActivity extends BaseStatusBarMvpActivity implements View.OnClickListener, FleetSwitchContract.FleetSwitchView {

    /**
     * Read from the "indicator" extra, default 0, and applied as the starting page in initViews.
     */
    private int indicator;//默认显示的tab
    private CreateFleetDialog createFleetDialog;
    /**
     * Preference key; once set to true, later visits skip both the startup check and the dialog.
     */
    private String dialogFlagKey = "isShowCreateFleetDialog";
    /**
     * Set to true only by a tap on the create button, so showSwitchDisabled treats the reply as a
     * create request rather than the startup check.
     */
    private boolean pendingCreate = false;
    private View helpButton, rightButton;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private PlayerService accountService;
    /**
     * Static so that the start methods can pass it to the next instance without an intent extra.
     * It is shared by all instances and reset to "" by startWithIndicator and onDestroy.
     */
    private static String pendingGroupId;

    /**
     * The isDoubleClick guard ignores rapid repeated starts.
     */
    public static void startWithIndicator(Context context, int indicator) {
        if (!LiveRoomNavigator.isDoubleClick()) {
            Intent intent = new Intent(context, FleetListActivity.class);
            //默认显示的tab
            intent.putExtra("indicator", indicator);
            pendingGroupId = "";
            context.startActivity(intent);
        }
    }

    public static void startWithGroup(Context context, String groupId) {
        if (!LiveRoomNavigator.isDoubleClick()) {
            pendingGroupId = groupId;
            context.startActivity(new Intent(context, FleetListActivity.class));
        }
    }

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the "msg" extra returned by a child screen that finished with RESULT_OK.
        if (resultCode == RESULT_OK && data != null) {
            String msg = data.getStringExtra("msg");
            ToastUtil.showTop(this, rootView, msg, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleetlist);

        // Opens the requested fleet's page on top, while the list screen is still built underneath
        // it.
        if(!TextUtils.isEmpty(pendingGroupId)){
            FleetPersonMainActivity.start(this, pendingGroupId, "", 0);
        }

        setStatusBarColor(R.color.blue1);
        // Must be set before initStatusBar, which reads the preference through appContext.
        appContext = this;
        accountService = ((AppServices)getApplicationContext()).getAccountService();

        initStatusBar();

        indicator = getIntent().getIntExtra("indicator", 0);

        initViews();

        // The check avoids registering twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * First-visit check: runs only when the dialog flag is unset and the user is logged in. Since
     * pendingCreate is still false, a true reply shows the dialog.
     */
    private void initStatusBar() {
        boolean isShowCreateFleetDialog = PreferenceUtils2.getDefaultBoolean(appContext, dialogFlagKey, false);//默认未显示
        if(!isShowCreateFleetDialog) {
            if(accountService.isLoggedIn()){
                ((FleetSwitchContract.FleetSwitchPresenter) getPresenter()).disableSwitch(new GroupInfoParams(getUserRid()));
            }
        }
    }

    private void initViews(){
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager)findViewById(R.id.pager);
        rightButton = findViewById(R.id.activity_title_right_btn);
        helpButton = findViewById(R.id.activity_title_help_btn);
        // The number of titles sets the tab count, and their order must match the positions in
        // getItem.
        viewPager.setAdapter(new FleetListAdapter(getSupportFragmentManager(), new String[]{getString(R.string.fragment_title_all_fleet), getString(R.string.fragment_title_my_fleet), getString(R.string.fragment_title_fleet_rank)}));
        tabLayout.setViewPager(viewPager);
        rightButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        viewPager.setCurrentItem(indicator);
    }

    /**
     * Stores each fragment in the sparse array under its position when it is instantiated and
     * removes it when destroyed, so the array holds only the pages currently attached.
     */
    public class FleetListAdapter extends FragmentPagerAdapter {

        private String[] titles;
        protected SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        public FleetListAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Called only when the pager has no fragment for the position yet; any position outside 0
         * to 2 gets an empty Fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = AllFleetFragment.newInstance("normal");
            } else if (position == 1) {
                fragment = MyJoinFleetFragment.newInstance();
            } else if (position == 2) {
                String strUrl = "https://m.example/carteam_rank.html";
                fragment = WebViewFragment.newInstance(strUrl);
            } else {
                fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_title_right_btn:
                if (!LiveRoomNavigator.isDoubleClick()) {
                    // Continues only when launchLoginIfNeeded returns false, then sets
                    // pendingCreate so the reply opens the create screen instead of the dialog.
                    if(!WebLoginActivity.launchLoginIfNeeded(accountService, this, false)) {
                        pendingCreate = true;
                        LoadingDialogHelper.showLoading(this);
                        ((FleetSwitchContract.FleetSwitchPresenter) getPresenter()).disableSwitch(new GroupInfoParams(getUserRid()));
                    }
                }
                break;
            case R.id.activity_title_help_btn:
                if (!LiveRoomNavigator.isDoubleClick()) {
                    Intent intent = new Intent(this, WebDetailActivity.class);
                    intent.putExtra("link", PageUrls.getCarteamIntroUrl((AppServices) getApplicationContext()));
                    intent.putExtra("title", getString(R.string.title_fleet_help));
                    intent.putExtra("whereFrom", "fleetinfo");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showSwitchEnabled(boolean isSuccess, String groupId) {
    }

    /**
     * When disable is true, the startup path shows the dialog and the button path opens the create
     * screen with request code 10018. When it is false, a toast is shown only for a button tap, so
     * a failed startup check stays silent.
     */
    @Override
    public void showSwitchDisabled(boolean disable, String errMsg) {
        LoadingDialogHelper.dismissLoading(this);
        if(disable) {
            if (!pendingCreate) {
                showCreateFleetDialog();
            } else {
                CreateFleetActivity.start(this, 10018);
            }
        }else{
            if(pendingCreate){
                errMsg = TextUtils.isEmpty(errMsg) ? getString(R.string.network_error_desc) : errMsg;
                ToastUtil.showTop(this, rootView, errMsg, 3);
            }
        }
    }

    private void showCreateFleetDialog() {
        createFleetDialog = new CreateFleetDialog(this);
        createFleetDialog.setOnCreateListener(new CreateFleetDialog.OnCreateListener() {
            @Override
            public void onCreate() {
                LiveRoomNavigator.startActivity(FleetListActivity.this, CreateFleetActivity.class);
            }
        });
        if (!isFinishing() && !createFleetDialog.isShowing()) {
            createFleetDialog.show();
        }
        // The flag is saved after the show attempt even if the dialog was not shown because the
        // activity was finishing.
        PreferenceUtils2.putDefaultBoolean(appContext, dialogFlagKey, true);
    }

    @NonNull
    public FleetSwitchContract.FleetSwitchPresenter newPresenter() {
        return new FleetJoinPresenter((AppServices)getApplicationContext());
    }

    private String getUserRid(){
        // Both callers check the login first, so user info is expected to be present here.
        return String.valueOf(((AppServices)getApplication()).getAccountService().getUserInfo().rid);
    }

    /**
     * EventBus main-thread handler. It switches to the joined-fleets tab (index 1) only for an
     * update that came from creating a fleet, but stops the account heartbeat on every event.
     */
    public void onEventMainThread(FleetRefreshEvent event){
        if(event.isUpdate) {
            if (event.isFormCreate) {
                if(viewPager != null){
                    viewPager.setCurrentItem(1);
                }
            }
        }
        accountService.stopHeartbeat();
    }

    @Override
    protected void onDestroy() {
        if (createFleetDialog != null && createFleetDialog.isShowing()) {
            createFleetDialog.dismiss();
        }

        LoadingDialogHelper.dismissLoading(this);

        super.onDestroy();

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        // Resetting the static id stops a later start through startWithIndicator from opening the
        // old group again.
        pendingCreate = false;
        pendingGroupId = "";
    }
}
