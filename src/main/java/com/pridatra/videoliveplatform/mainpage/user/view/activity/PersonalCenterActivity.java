/*
 * Shows a user's personal center: an app bar filled with profile data, and a grid of at most eight
 * gifts under a header that opens the full gift wall. onCreate reads the rid and room id from the
 * intent, builds the views, asks the presenter to load the profile for rid, and registers for
 * login and logout broadcasts. The presenter answers through showPersonalCenter, which fills the
 * app bar and then either the gift grid or the status view. Reloads come from login and logout
 * broadcasts, HeroResult events on EventBus and the retry tap, and all of them go through the same
 * loadData. onDestroy removes the receiver and the EventBus registration.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.BaseStatusBarMvpActivity;
import com.pridatra.videoliveplatform.hero.result.HeroResult;
import com.pridatra.videoliveplatform.mainpage.user.contract.PersonalCenterContract;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;
import com.pridatra.videoliveplatform.mainpage.user.presenter.PersonalCenterPresenterImpl;
import com.pridatra.videoliveplatform.mainpage.user.view.adapter.PresentsWallAdaper;
import com.pridatra.videoliveplatform.mainpage.user.view.layout.PersonalCenterAppbarLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.views.CommonStatusView;
import tv.panda.utils.DisplayUtils;

public class PersonalCenterActivity extends BaseStatusBarMvpActivity implements PersonalCenterContract.PersonalCenterView {

    /**
     * Id of the user whose page is shown. onCreate replaces it with the arg_rid extra, which is
     * null if the extra is absent. It is passed to the presenter, the adapter and the gift wall
     * screen.
     */
    private String rid = "";
    /**
     * Handed to the app bar's bindData and cleared in onDestroy.
     */
    private String roomId = "";
    private PersonalCenterAppbarLayout appBarLayout;
    private RecyclerView presentsRecycler;
    private PresentsWallAdaper presentsAdapter;
    /**
     * Set from the loaded profile and passed to the gift wall screen and the adapter. It stays
     * empty until a load returns a profile with a non-empty rid.
     */
    private String nickName = "";
    private View headerView;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView descText;
    private CommonStatusView statusView;
    private View headerContent;
    private View statusContainer;
    /**
     * Non-null only while registered, which is the check onDestroy uses before unregistering.
     */
    private BroadcastReceiver loginReceiver;
    private SmartRefreshLayout refreshLayout;

    /**
     * Returns the presenter from newPresenter, which loadData later casts back to
     * PersonalCenterPresenter.
     */
    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Same double-click guard as the other screens. Both extras are strings and are stored in
     * onCreate as they arrive.
     */
    public static void start(Context context, String toRid, String roomId) {
        if (!LiveRoomNavigator.isDoubleClick()) {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("arg_rid", toRid);
            intent.putExtra("arg_roomid", roomId);
            context.startActivity(intent);
        }
    }

    @NonNull
    public PersonalCenterContract.PersonalCenterPresenter newPresenter() {
        return new PersonalCenterPresenterImpl(pandaApp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalcenter);

        // rid must be read before initViews, whose adapter constructor takes it, and before
        // loadData, which sends it to the presenter.
        rid = getIntent().getStringExtra("arg_rid");
        roomId = getIntent().getStringExtra("arg_roomid");
        initViews();
        loadData();
        // Registered after the first load, so every later login or logout reloads the page.
        registerLoginReceiver();
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        loginReceiver = new BroadcastReceiver();
        this.registerReceiver(loginReceiver, filter);
    }

    /**
     * Inside this activity this name hides android.content.BroadcastReceiver. The receiver reloads
     * the profile on the login or logout action and ignores any other action.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (("com.pridatra.videoliveplatform.action.LOGIN".equals(action) || "com.pridatra.videoliveplatform.action.LOGOUT".equals(action))) {
                loadData();
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted HeroResult while the activity is
     * registered, which is from initViews until onDestroy. It only reloads.
     */
    public void onEventMainThread(HeroResult event) {
        loadData();
    }

    /**
     * Every reload path ends here, and the result is delivered through showPersonalCenter.
     */
    private void loadData() {
        ((PersonalCenterContract.PersonalCenterPresenter) getPresenter()).loadPersonalCenter(rid);
    }

    private void initViews() {

        // The isRegistered check keeps the activity from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        initRefreshLayout();

        appBarLayout = (PersonalCenterAppbarLayout) findViewById(R.id.app_bar_layout);

        // On KitKat and later the toolbar grows by the status bar height and is padded down by it,
        // so its 42dp content sits below the status bar. The app bar then becomes 240dp + status
        // bar + 42dp: at 3x density with a 72px status bar, 720 + 72 + 126 = 918px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            //适配状态栏
            ViewGroup.LayoutParams toolBarLayoutParams = toolbar.getLayoutParams();
            toolBarLayoutParams.height = DisplayUtils.dip2px(this, 42.0F) + statusBarHeight;
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
            layoutParams.height = DisplayUtils.dip2px(this, 240.0F) + statusBarHeight + DisplayUtils.dip2px(this, 42.0F);
        }


        presentsRecycler = (RecyclerView) findViewById(R.id.recycler_Presents_wall);
        // Four gifts per row, so the eight-gift cap in showPersonalCenter fills at most two rows.
        presentsRecycler.setLayoutManager(new GridLayoutManager(this, 4));

        presentsAdapter = new PresentsWallAdaper(R.layout.layout_item_presents_wall, getResources().getColor(R.color.white), rid, this, this, null);
        presentsRecycler.setAdapter(presentsAdapter);

        // Inflated without a parent and added to the adapter as a header, so it scrolls as the
        // first grid item. It holds both the count text and the status view.
        headerView = View.inflate(this, R.layout.layout_header_presents_wall, null);
        headerContent = headerView.findViewById(R.id.rl_header_content);
        descText = (TextView) headerView.findViewById(R.id.tv_presents_wall_desc);

        // Opens the full gift wall with nickName as it is at click time, which is empty before the
        // first successful load.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresentsWallActivity.start(PersonalCenterActivity.this, rid, nickName);
            }
        });
        statusContainer = headerView.findViewById(R.id.fl_status_view);
        statusView = (CommonStatusView) headerView.findViewById(R.id.common_status);
        // Retry shows the loading state before reloading.
        statusView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadData();
            }
        });

        // Added only after the header's children and listeners are set up.
        presentsAdapter.addHeaderView(headerView);
        disableAppBarScroll();
    }

    /**
     * Clearing the collapsing toolbar's scroll flags keeps the app bar from collapsing as the grid
     * scrolls. Pull-to-refresh is also switched off on the refresh layout.
     */
    private void disableAppBarScroll() {
        AppBarLayout.LayoutParams mAppBarParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        mAppBarParams.setScrollFlags(0);
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * With a max drag rate and trigger rate of 1.0, the header can be pulled no further than its
     * height of 150, and a refresh triggers only at that full height. Overscroll drag and bounce
     * are off.
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderHeight(150.0f);
        refreshLayout.setHeaderMaxDragRate(1.0f);
        refreshLayout.setHeaderTriggerRate(1.0f);

        // Stretch the app bar while the header is pulled down and restore it on release
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // The RefreshFinish check keeps the closing animation from stretching the bar
                // again after release has reset it. While pulling, the height is 300dp plus the
                // offset: at 3x density a 60px pull gives 900 + 60 = 960px.
                if (refreshLayout.getState() != RefreshState.RefreshFinish) {
                    ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                    layoutParams.height = DisplayUtils.dip2px(appContext, 300.0F)+ offset;
                    appBarLayout.setLayoutParams(layoutParams);
                }
            }

            // This and the other empty callbacks are required by OnMultiPurposeListener and do
            // nothing.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
                // On release the app bar snaps back to 300dp and the refresh finishes at once as a
                // success. No data is reloaded here.
                ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
                layoutParams.height = DisplayUtils.dip2px(appContext, 300.0F);
                appBarLayout.setLayoutParams(layoutParams);
                refreshLayout.finishRefresh(0, true);
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }


            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

           @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
              
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }
        });
    }

    @Override
    public void showPersonalCenter(PersonalCenterEntity personalCenterEntity) {
        // A null entity, or an empty rid in its profile, counts as no data: the grid is cleared
        // and the plain empty state is shown.
        if (personalCenterEntity != null && !TextUtils.isEmpty(personalCenterEntity.profile.userinfo.rid)) {
            nickName = personalCenterEntity.profile.userinfo.nickName;
            appBarLayout.bindData(personalCenterEntity, roomId);

            // Hides the status view, shows the header content and writes count/total, so count 5
            // and total 20 show as 5/20.
            if (personalCenterEntity.giftwall.list.size() > 0) {
                statusContainer.setVisibility(View.GONE);
                headerContent.setVisibility(View.VISIBLE);
                descText.setText(personalCenterEntity.giftwall.count + "/" + personalCenterEntity.giftwall.total);
                List<PersonalCenterEntity.Gift> list = personalCenterEntity.giftwall.list;
                // At most eight gifts are shown: with 12 gifts, subList(0, 8) keeps indexes 0 to
                // 7. subList returns a view of the entity's list, not a copy.
                if (personalCenterEntity.giftwall.list.size() > 8) {
                    list = personalCenterEntity.giftwall.list.subList(0, 8);
                }
                // The adapter gets the current name and rid before the new list is handed to it.
                presentsAdapter.setToUser(nickName, rid);
                presentsAdapter.setNewData(list);
            } else {//出现无数据情况时
                headerContent.setVisibility(View.GONE);
                statusContainer.setVisibility(View.VISIBLE);
                // Clearing the grid keeps gifts from an earlier load from lingering.
                presentsAdapter.setNewData(new ArrayList<PersonalCenterEntity.Gift>());
                // An empty gift wall shows the empty layout with the no-data text.
                statusView.showEmpty(getResources().getString(R.string.personalcenter_data_empty));
            }
        } else {
            headerContent.setVisibility(View.GONE);
            statusContainer.setVisibility(View.VISIBLE);
            presentsAdapter.setNewData(new ArrayList<PersonalCenterEntity.Gift>());
            // Unlike the empty-list case, no message text is passed here.
            statusView.showEmpty();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if registered, and nulling the field marks the receiver as gone.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
        roomId = "";
        nickName = "";
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Lets the adapter close any dialog it holds before the activity is destroyed.
        if (presentsAdapter != null) {
            presentsAdapter.dismissDialog();
        }
        super.onDestroy();
    }
}
