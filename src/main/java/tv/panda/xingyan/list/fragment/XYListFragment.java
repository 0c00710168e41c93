/*
 * Runs the scrollable live list screen as a fragment. Dagger injects four presenters and the app
 * services in onCreate, and onViewCreated builds the RecyclerView, the menu overlay and the
 * load-status placeholder, then starts a refresh and an anchor-status load. Each XYListView
 * callback (showList, showMoreList, showNear, showActivity, noMoreData, loadError) pushes its data
 * or load state into the data presenter and then re-feeds the adapter with getDisplayItems(). The
 * listener presenter receives every click, scroll and pull-to-refresh event and owns the paging
 * load state, which is copied into the data presenter through setLoadType. Both lifecycle and
 * setUserVisibleHint control the timed refresh, so it runs only while the tab is resumed and
 * shown.
 */
package tv.panda.xingyan.list.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.LiveRecorderActivity;
import tv.panda.hudong.xingyan.list.injection.DaggerXYListComponent;
import tv.panda.hudong.xingyan.list.ListSdk;
import tv.panda.hudong.xingyan.list.model.BannerModel;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.presenter.XYListListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.BannerListPresenter;
import tv.panda.hudong.xingyan.list.presenter.XYListPresenter;
import tv.panda.hudong.xingyan.list.presenter.RefreshScheduler;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;
import tv.panda.hudong.xingyan.list.view.adapter.RecommendListAdapter;
import tv.panda.hudong.xingyan.list.view.activity.FollowActivity;
import tv.panda.hudong.xingyan.list.view.activity.HistoryActivity;
import tv.panda.hudong.xingyan.list.view.XYListView;
import tv.panda.hudong.xingyan.list.view.component.recycler.decoration.MixedOffsetItemDecoration;
import tv.panda.hudong.xingyan.liveroom.view.RedDotView;
import tv.panda.videoliveplatform.AppServices;

/**
 * 列表fragment
 */
public class XYListFragment extends BaseFragment implements XYListView {
    private static final String TAG = "XYListFragment";

    public static XYListFragment newInstance() {
        return new XYListFragment();
    }

    private RecommendListAdapter xyListAdapter;
    private RecyclerView recyclerView;         //视频列表或主播列表

    private Context context;

    private ImageView menuEntrance;             //菜单入口按钮

    private ImageView ivAnchor;                 //马上直播按钮

    private SwipeRefreshLayout swipeRefreshLayout;  //列表

    private TextView refreshPromptView;         //刷新提示

    private LoadStatusView loadStatusView;      //加载状态

    private RelativeLayout rltLoadStatus;       //占位图层

    private RelativeLayout menuView;

    /**
     * Set only by showAnchor; goAnchor acts on 0 and 1 and ignores any other value. It defaults to
     * 0, so before showAnchor runs a tap opens the sign-up page.
     */
    private int status;//认证状态 0 可以认证 1认证通过

    /**
     * The three red dots are built in initView; until onViewCreated they are null. mCloseRedView
     * and mDetailRedView are assigned only if menuView has a child with the matching id.
     */
    private RedDotView mAllRedView;

    private RedDotView mDetailRedView;

    private RedDotView mCloseRedView;

    /**
     * Package-visible rather than private so that XYListFragmentMembersInjector can assign it
     * directly; filled in onCreate.
     */
    @Inject
    AppServices pandaApp;

    @Inject
    BannerListPresenter xyListDataPresenter;        //视频列表数据Presenter

    @Inject
    XYListPresenter xyListPresenter;              //视频列表Presenter

    @Inject
    RefreshScheduler xyListTaskPresenter;           //定时刷新任务presenter

    @Inject
    XYListListenerPresenter xyListListenerPresenter;           //XYList点击事件presenter

    private RelativeLayout menuTips;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // This must run before onCreate, which reads ListSdk.getComponent(). The cast requires the
        // host Application to implement AppServices, otherwise it throws ClassCastException.
        ListSdk.init((AppServices) context.getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection happens before super.onCreate and before any view exists. The bus and
        // login-receiver registrations below are undone in the same pairing in onDestroy.
        DaggerXYListComponent.builder()
                .setComponent(ListSdk.getComponent())
                .build().inject(this);
        xyListTaskPresenter.setView(this);
        xyListPresenter.setListView(this);
        xyListListenerPresenter.setView(this);
        xyListPresenter.registerBus();
        xyListListenerPresenter.registerLoginReceiver();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.xylist_fragment_list, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView creates loadStatusView, which showLoad uses, and
        // refreshPromptView, which initData reaches through refreshData and gonePrompt.
        initView(view);
        showLoad();
        initData();
        initAnchor();
    }




    @Override
    public void onResume() {
        super.onResume();
        // A hidden pager tab is also resumed, so timers and red-dot work run only for the tab the
        // user can see.
        if (getUserVisibleHint()) {//tab可见状态
            xyListTaskPresenter.onResume();
            xyListPresenter.resumeAnchor(pandaApp);
            mCloseRedView.markReadWithCheck(false);
            mAllRedView.markReadWithCheck(false);
            initRed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer only in the same visible case that started it in onResume.
        if (getUserVisibleHint()) {
            mAllRedView.markRead();
            xyListTaskPresenter.onPause(); //清除定时任务
        }
    }

    /**
     * This can be called before onCreate, so the presenters are null-checked. The red dots are
     * touched only when isResumed(), and by then initView has created them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) {
                if(xyListTaskPresenter!=null){
                    xyListTaskPresenter.onResume();
                }
                if(xyListPresenter!=null) {
                    xyListPresenter.resumeAnchor(pandaApp);
                }
                mCloseRedView.markReadWithCheck(false);
                mAllRedView.markRead();
                initRed();
            }
        }
        // Hiding a resumed tab pauses the refresh timer, mirroring onPause.
        if (!isVisibleToUser) {
            if (isResumed()) {
                if(xyListTaskPresenter!=null){
                    xyListTaskPresenter.onPause();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        xyListPresenter.unregisterBus();
        xyListListenerPresenter.unregisterLoginReceiver();
        super.onDestroy();
    }

    @Override
    public void showError() {
        loadStatusView.showError(this);
    }


    @Override
    public void showBanner(List<BannerModel> bannerModels) {
        xyListDataPresenter.setBanners(bannerModels);
    }

    /**
     * Results are dropped when the adapter is null, which is the case before onViewCreated. The
     * list is replaced and scrolled to the top before the new items are set.
     */
    @Override
    public void showList(List<ListItemModel> listItemModels) {
        if(xyListAdapter!=null){
            goBackTop();
            xyListDataPresenter.setItems(listItemModels);
            // A page with fewer than 200 items is taken as the last one. For example, 150 items
            // marks no more data, while exactly 200 keeps paging open.
            if (listItemModels.size() < 200) {//非分页
                xyListListenerPresenter.markNoMoreData();
            } else {
                xyListListenerPresenter.resetLoadState();//分页
            }
            // The load state must be copied before getDisplayItems() is called, so that the footer
            // shown matches the state.
            xyListDataPresenter.setLoadType(xyListListenerPresenter.getLoadState());
            xyListAdapter.setItems(xyListDataPresenter.getDisplayItems());
            xyListAdapter.notifyDataSetChanged();
            if (xyListAdapter.getItemCount() == 0) {
                showEmpty();
            } else {
                goneLoadStatus();
            }
            showMenuTips();
        }
    }

    /**
     * Appends to the existing items without scrolling and without an empty check, since a previous
     * page is already shown.
     */
    @Override
    public void showMoreList(List<ListItemModel> listItemModels) {
        if(xyListAdapter!=null){
            xyListDataPresenter.addItems(listItemModels);
            if (listItemModels.size() < 200) {//非分页
                xyListListenerPresenter.markNoMoreData();
            } else {
                xyListListenerPresenter.resetLoadState();//分页
            }
            xyListDataPresenter.setLoadType(xyListListenerPresenter.getLoadState());
            xyListAdapter.setItems(xyListDataPresenter.getDisplayItems());
            xyListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Replaces only the nearby section, then rebuilds the whole display list and toggles the empty
     * view.
     */
    @Override
    public void showNear(List<ListItemModel> listItemModels) {
        if(xyListAdapter!=null) {
            xyListDataPresenter.setNearList(listItemModels);
            xyListAdapter.setItems(xyListDataPresenter.getDisplayItems());
            xyListAdapter.notifyDataSetChanged();
            if (xyListAdapter.getItemCount() == 0) {
                showEmpty();
            } else {
                goneLoadStatus();
            }
        }
    }

    /**
     * Replaces only the recommended item slot and rebuilds the display list the same way as
     * showNear.
     */
    @Override
    public void showActivity(ListItemModel listItemModel) {
        if(xyListAdapter!=null) {
            xyListDataPresenter.setRecommendItem(listItemModel);
            xyListAdapter.setItems(xyListDataPresenter.getDisplayItems());
            xyListAdapter.notifyDataSetChanged();
            if (xyListAdapter.getItemCount() == 0) {
                showEmpty();
            } else {
                goneLoadStatus();
            }
        }
    }

    @Override
    public void loadMore() {
        // Issues the request and then mirrors the listener's current load state into the data
        // presenter.
        xyListPresenter.loadMore(context);
        xyListDataPresenter.setLoadType(xyListListenerPresenter.getLoadState());
    }

    /**
     * Switches the footer to "no more" by marking the state and rebuilding the display items.
     */
    @Override
    public void noMoreData() {
        xyListListenerPresenter.markNoMoreData();
        xyListDataPresenter.setLoadType(xyListListenerPresenter.getLoadState());
        xyListAdapter.setItems(xyListDataPresenter.getDisplayItems());
        xyListAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadError() {
        // After a failed page the state is set back with markLoading, and the display is rebuilt
        // so the footer reflects it.
        xyListListenerPresenter.markLoading();
        xyListDataPresenter.setLoadType(xyListListenerPresenter.getLoadState());
        xyListAdapter.setItems(xyListDataPresenter.getDisplayItems());
        xyListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        loadStatusView.showEmpty(this);
    }


    /**
     * All three builders attach a dot with the same type tag to the given view and overwrite their
     * field each time they are called.
     */
    private void showFloatRedTip(View view) {
        mAllRedView = new RedDotView
                .RedDotBuilder(getContext())
                .setTargetView2(view)
                .setTypes("change_android")
                .build();
    }

    private void showCloseRedTip(View view) {
        mCloseRedView= new RedDotView
                .RedDotBuilder(getContext())
                .setTargetView2(view)
                .setTypes("change_android")
                .build();

    }

    private void showDetailRedTip(View view) {
        mDetailRedView = new RedDotView
                .RedDotBuilder(getContext())
                .setTargetView2(view)
                .setTypes("change_android")
                .build();
    }

    @Override
    public void goAnchor() {
        // A status of 0 opens the sign-up web page and reports "3". A status of 1 opens
        // LiveRecorderActivity and reports "2".
        if (status == 0) {//0 可以认证 1 认证通过
            WebViewUtil.openPandaWebViewActivity(context, "http://m.live.example/signUp.html", "");
            ListStatsReporter.reportAnchorClick("3");
        } else if (status == 1) {
            goClass(LiveRecorderActivity.class);
            ListStatsReporter.reportAnchorClick("2");
        }
    }

    @Override
    public void goHistory() {
        goClass(HistoryActivity.class);
    }

    @Override
    public void goFollow() {
        goClass(FollowActivity.class);
    }

    @Override
    public void goDetail() {
        // Opening the change log clears the detail dot first, then rechecks the menu-entrance dot
        // and the close dot.
        mDetailRedView.markRead();
        mAllRedView.markReadWithCheck(false);
        mCloseRedView.markReadWithCheck(false);
        WebViewUtil.openPandaWebViewActivity(context, "http://m.live.example/changeLog.html", "");
    }

    @Override
    public void showAnchor(int status) {
        ivAnchor.setVisibility(View.VISIBLE);
        this.status = status;
    }

    @Override
    public void goneAnchor() {
        ivAnchor.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMenuView() {
        menuView.setVisibility(View.VISIBLE);
        menuEntrance.setVisibility(View.GONE);
        mAllRedView.markReadWithCheck(false);
        mCloseRedView.refresh();
        // Every child except the close button slides up from one of its own heights below into
        // place over 300 ms with overshoot. The close button appears without animation.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View child = menuView.getChildAt(i);
            if (child.getId() != R.id.iv_close) {
                child.startAnimation(getMenuViewShowAnimation(child.getId()));
            }
        }

    }

    @Override
    public void goneMenuView(boolean anim) {
        mCloseRedView.markReadWithCheck(false);
        mAllRedView.refresh();
        // The click guard is restored either at the end of the fade animation or immediately in
        // the non-animated branch.
        menuView.setClickable(false);//防止动画过程中重复触发事件
        if (anim) {
            // Each animated child fires its own onAnimationEnd, so the hide-and-show runs once per
            // child. Those steps are idempotent.
            for (int i = 0; i < menuView.getChildCount(); i++) {
                View child = menuView.getChildAt(i);
                if (child.getId() != R.id.iv_close) {
                    child.startAnimation(getMenuViewGoneAnimation());
                }
            }
        } else {
            mDetailRedView.markRead();
            menuView.setVisibility(View.GONE);
            menuEntrance.setVisibility(View.VISIBLE);
            menuView.setClickable(true);
        }
    }

    @Override
    public void refreshData() {
        // gonePrompt also restarts the prompt timer. The paging state is reset before the list and
        // nearby data are reloaded.
        gonePrompt();
        xyListListenerPresenter.resetLoadState();
        xyListPresenter.refresh(context);
        xyListPresenter.loadNearby();
    }

    @Override
    public void showMenuEntranceNormal() {
        if (menuEntrance != null) {
            menuEntrance.setImageResource(R.drawable.xylist_selector_menu_entrance_src);
        }
    }

    @Override
    public void showMenuEntranceMove() {
        if (menuEntrance != null) {
            menuEntrance.setImageResource(R.drawable.xylist_icon_menu_entrance_move);
        }
    }

    @Override
    public void showAnchorButtonNormal() {
        if (ivAnchor != null) {
            ivAnchor.setImageResource(R.drawable.xylist_selector_menu_anchor_src);
        }
    }

    @Override
    public void showAnchorButtonMove() {
        if (ivAnchor != null) {
            ivAnchor.setImageResource(R.drawable.xylist_icon_menu_anchor_move);
        }
    }

    @Override
    public void showPrompt() {
        if (refreshPromptView != null) {
            refreshPromptView.setVisibility(View.VISIBLE);
            ListStatsReporter.reportRefreshPrompt("");
        }
    }

    @Override
    public void gonePrompt() {
        if (refreshPromptView != null) {
            refreshPromptView.setVisibility(View.GONE);
            // The timer is rescheduled only when the prompt view exists, that is, after initView.
            xyListTaskPresenter.schedulePrompt(); //刷新提示重新计时
        }
    }

    @Override
    public void showRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }


    @Override
    public void goneRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void goneLoadStatus() {
        loadStatusView.setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        // True only while the fragment is resumed and its tab is visible.
        return isResumed() && getUserVisibleHint();
    }

    @Override
    public Context getContext() {
        // Returns the context saved in onAttach rather than the framework's own, and is null
        // before attach.
        return context;
    }

    @Override
    public void showMenuTips() {
        // The tip is shown at most once per preference store, because the flag is saved as true
        // right after the first display, although showList calls this on every load.
        if (!DataPreferences.getBooleanValue(getContext(), "key_menu_tips_is_show", false)) {
            menuTips.setVisibility(View.VISIBLE);
            DataPreferences.saveBooleanValue(getContext(), "key_menu_tips_is_show", true);
        }
    }

    @Override
    public void goneMenuTips() {
        menuTips.setVisibility(View.GONE);
    }


    @Override
    public void showFloatRedView() {
        if(mAllRedView!=null){
            mAllRedView.refresh();
        }
    }

    @Override
    public void showXXList() {
        GotoUtil.goXXList(getContext());
    }

    @Override
    public void refreshData(boolean isRefresh) {
        // Passing true turns on the pull-to-refresh spinner before the reload; passing false
        // reloads without it.
        if (isRefresh) {
            showRefresh();
        }
        refreshData();
    }

    @Override
    public void goBackTop() {
        if (recyclerView != null) {
            // Skips the scroll when the list is empty.
            if(xyListAdapter.getItemCount()>0){
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void initView(View view) {
        //recyclerView
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sfl_list);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(""));
        // The listener presenter is set as the refresh, scroll and click listener for every
        // control, so all user input reaches it.
        swipeRefreshLayout.setOnRefreshListener(xyListListenerPresenter);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_xy_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new MixedOffsetItemDecoration(8f));
        xyListAdapter = new tv.panda.hudong.xingyan.list.view.adapter.RecommendListAdapter();
        // The adapter reads its rows from the data presenter and supplies its own layout manager,
        // which depends on the attached context.
        xyListAdapter.setPresenter(xyListDataPresenter);
        recyclerView.setLayoutManager(xyListAdapter.createLayoutManager(context));
        xyListAdapter.setView(this);
        recyclerView.addOnScrollListener(xyListListenerPresenter);
        recyclerView.setAdapter(xyListAdapter);

        menuEntrance = (ImageView) view.findViewById(R.id.iv_menu_entrance);
        menuEntrance.setOnClickListener(xyListListenerPresenter);
        showFloatRedTip(menuEntrance);
        mAllRedView.markReadWithCheck(false);

        refreshPromptView = (TextView) view.findViewById(R.id.tv_refresh_prompt);
        refreshPromptView.setOnClickListener(xyListListenerPresenter);

        rltLoadStatus = (RelativeLayout) view.findViewById(R.id.rlt_load_status);
        loadStatusView = new LoadStatusView(context);
        rltLoadStatus.addView(loadStatusView);

        menuView = (RelativeLayout) view.findViewById(R.id.rl_menu);
        menuView.setOnClickListener(xyListListenerPresenter);
        // Every menu child gets the click listener. The close and detail buttons also get red dots
        // here.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View child = menuView.getChildAt(i);
            if (child.getId() == R.id.iv_close) {
                showCloseRedTip(child);
                mCloseRedView.markReadWithCheck(false);
            }
            if (child.getId() == R.id.iv_detail) {
                showDetailRedTip(child);
                mDetailRedView.markReadWithCheck(false);
            }
            menuView.getChildAt(i).setOnClickListener(xyListListenerPresenter);
        }

        ivAnchor = (ImageView) view.findViewById(R.id.iv_anchor);
        ivAnchor.setOnClickListener(xyListListenerPresenter);

        menuTips = (RelativeLayout) view.findViewById(R.id.rl_tips);
        menuTips.setOnClickListener(xyListListenerPresenter);
        View xxAnchor = view.findViewById(R.id.tv_xx_anchor);
        xxAnchor.setOnClickListener(xyListListenerPresenter);
    }

    private Animation getMenuViewShowAnimation(final int viewId) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The detail dot is refreshed as its button starts sliding in, so it appears along
                // with the button.
                if (viewId == R.id.iv_detail) {
                    mDetailRedView.refresh();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    private Animation getMenuViewGoneAnimation() {
        // Fades out over 300 ms. The end listener then swaps the menu for the entrance button and
        // re-enables clicks.
        Animation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuView.setVisibility(View.GONE);
                menuEntrance.setVisibility(View.VISIBLE);
                mDetailRedView.markReadWithCheck(false);
                menuView.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return animation;
    }

    private void showLoad() {
        loadStatusView.showLoad();
    }

    private void initData() {
        refreshData();
    }

    private void initAnchor() {
        xyListPresenter.loadAnchorStatus(pandaApp);
    }

    private void initRed() {
        // Reloads the red-dot reminder state each time the tab becomes visible while resumed.
        xyListPresenter.loadRedMind(getContext());
    }


    private void goClass(Class clazz) {
        // Uses the context from onAttach, so the call needs an attached fragment.
        Intent intent = new Intent(context, clazz);
        startActivity(intent);
    }
}
