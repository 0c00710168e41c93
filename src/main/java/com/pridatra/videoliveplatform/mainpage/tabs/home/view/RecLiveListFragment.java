/*
 * Shows one category's recommended live rooms as a two-column grid, with a slider/banner header,
 * pull-down refresh and a deeper second-level pull that opens an activity web page. Pull, scroll
 * and event-bus triggers go through loadData with a pullEvent code (0 first load, 1 refresh, 2
 * load more) to the presenter, which answers through setListData, onSliderNaviLoaded and showError
 * to update the adapter and header. The page field is shared across these calls: it is reset on
 * refresh, incremented before load more and rolled back when load more fails. Login events and the
 * CategoryDataManager listener set flags that gate checkOnBoardConflict, which compares onboarding
 * choices saved in preferences with the current custom category and asks the user which one to
 * keep.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.data.store.VideoInfoRepository;
import com.pridatra.videoliveplatform.util.AppPreferences;
import com.pridatra.videoliveplatform.mainpage.base.ItemVisibilityManager;
import com.pridatra.videoliveplatform.mainpage.base.data.MainPageConfigEvent;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.base.stat.ListStatHelper;
import com.pridatra.videoliveplatform.mainpage.base.view.ad.PrAdView;
import com.pridatra.videoliveplatform.mainpage.base.view.adapter.CommonLiveListAdapter;
import com.pridatra.videoliveplatform.mainpage.tabs.home.contract.RecLiveContract;
import com.pridatra.videoliveplatform.mainpage.tabs.home.presenter.HomeRecLivePresenter;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.BaseRecLiveItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.SliderNaviItemList;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;
import com.pridatra.videoliveplatform.onboard.CategoryDataManager;
import com.pridatra.videoliveplatform.onboard.OnBoardRecommendActivity;
import com.pridatra.videoliveplatform.onboard.OnboardManager;
import com.pridatra.videoliveplatform.onboard.RecommendInfo;
import com.pridatra.videoliveplatform.view.HomeBannerNavigationView;
import com.pridatra.videoliveplatform.view.HomeUserCustomBannerNavigationView;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntrance;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntranceItemView;
import com.pridatra.videoliveplatform.view.refreshlayout.PandaSmartRefreshLayout;
import com.pridatra.videoliveplatform.view.refreshlayout.PandaTwoLevelHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.util.List;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.model.ListModel;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.lce.MvpLceFragment;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.update.UpdateManager;
import tv.panda.utils.EventBusHelper;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.event.LoginEvent;
import tv.panda.videoliveplatform.event.MessageEvent2;

/**
 * Acts as the presenter's view, the adapter's load-more listener, the refresh listener, and a
 * listener of CategoryDataManager and OnboardManager. All of these are registered here and
 * released in onDestroy.
 */
public class RecLiveListFragment extends MvpLceFragment implements BaseQuickAdapter.RequestLoadMoreListener, RecLiveContract.RecLiveView, CategoryDataManager.CategoryDataListener, OnboardManager.OnboardListener, OnRefreshListener {
    private PandaSmartRefreshLayout refreshLayout;
    private PandaTwoLevelHeader twoLevelHeader;
    private RecyclerView recyclerView;
    private CommonLiveListAdapter adapter;

    /**
     * Zero-based page index passed with every presenter request. onRefresh sets it to 0,
     * onLoadMoreRequested increments it before requesting, and onError4 decrements it after a
     * failed load more, so a retry asks for the same page again.
     */
    private int page = 0;//page
    /**
     * Starts as an empty Category so later reads never see null, even when onCreate finds no
     * "cate" argument.
     */
    private Category category = new Category();
    /**
     * Filled from the pulldown config in loadMainPageConfig. An empty URL disables the
     * second-level pull.
     */
    private String activityUrl = "";
    private String activityId = "";
    /**
     * True while ancestor clipping is switched off for the dragged header, so the clipping walk
     * runs once per drag rather than on every move.
     */
    private boolean headerExpanded = false;

    /**
     * The next five flags gate checkOnBoardConflict. canShowOnBoard is set only by a successful
     * LoginEvent and is cleared as soon as a check passes, so the conflict check runs at most once
     * per login.
     */
    private boolean drawerOpen;
    private boolean localeChanged;
    private boolean resumed;
    private boolean hasReceivedCategory;
    private boolean canShowOnBoard;
    /**
     * Used both as the header's max drag rate and as the divisor in onHeaderMoving's fade, where a
     * percent equal to it gives 0.
     */
    private final float dragThreshold = 5.4f;

    /**
     * Most recent custom category, taken from CategoryDataManager on resume, on drawer close or
     * from onCustomCategoryLoaded.
     */
    private GameCateItemInfo.MainCate onBoardCate;

    /**
     * Onboarding info parsed from preferences (the choice saved before login), kept for the
     * conflict dialog's cancel branch.
     */
    private RecommendInfo localeOnBoardInfo;
    /**
     * Onboarding info built from the current custom category, saved when the user keeps it.
     */
    private RecommendInfo onBoardInfo;

    private HomeBannerNavigationView bannerView;
    private BroadcastEntranceItemView broadcastEntranceView;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(BaseRecLiveItemList data, int pullEvent) {
        onItemsLoaded(data, pullEvent);
    }

    /**
     * Stores the category under "cate"; onCreate reads it back from the same key.
     */
    public static RecLiveListFragment newInstance(@NonNull Category cateInfo) {
        RecLiveListFragment recLiveListFragment = new RecLiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cate", cateInfo);
        recLiveListFragment.setArguments(bundle);
        return recLiveListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments or a missing "cate" entry leave the default empty category in place.
        if (arguments != null) {
            Category tempCate = (Category) arguments.getSerializable("cate");
            if (tempCate != null) {
                category = tempCate;
            }
        }
        // Registration is needed for the onEventMainThread handlers below and is undone in
        // onDestroy.
        EventBusHelper.register(this);
        CategoryDataManager.getInstance(appContext).addListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty adapter means nothing has been loaded yet, so a full first load runs; otherwise
        // only the slider header is requested when no header view is attached.
        if (adapter.getData().isEmpty()) {
            loadData(0);
            // The custom category is only refreshed for a logged-in account; its arrival is
            // handled in onCustomCategoryLoaded.
            if (accountService.isLogin()) {
                CategoryDataManager.getInstance(appContext).refreshCustomCategory();
            }
        } else {
            if (adapter.getHeaderLayoutCount() == 0) {
                ((RecLiveContract.RecLivePresenter) getPresenter()).loadSliderNavi("index");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rec_live;
    }

    @Override
    protected void initViews(View v) {

        refreshLayout = (PandaSmartRefreshLayout) v.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh belongs to the layout; paging is driven by the adapter's own
        // load-more listener registered below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) v.findViewById(R.id.layout_content);
        // Two spans; items whose span size is 2 fill the row, and GridSpacingItemDecoration spaces
        // items by span size and index.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CommonLiveListAdapter(activity, category, this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new RecLoadMoreView());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration((int) getResources().getDimension(R.dimen.dimen_15)));
        // The banner is built now but only attached as an adapter header once onSliderNaviLoaded
        // receives a non-empty slider list.
        bannerView = new HomeUserCustomBannerNavigationView(getActivity(), activity, appContext);
        bannerView.setCategory(category, "index", 0);
        broadcastEntranceView = (BroadcastEntranceItemView) v.findViewById(R.id.biv_broadcast_entrance);
        // Lets the broadcast entrance react to list scrolling.
        recyclerView.addOnScrollListener(broadcastEntranceView.getOnScrollListener());
        updateBroadcastEntrance();

        refreshLayout.setDragRate(0.5f);
        // Header drag limits are given as ratios; the 1.2 refresh rate matches the rate
        // scrollToTopAndRefresh passes to autoRefresh.
        twoLevelHeader = (PandaTwoLevelHeader) fragmentView.findViewById(R.id.header_two_level);
        twoLevelHeader.setMaxRate(dragThreshold);
        twoLevelHeader.setFloorRate(2.5f);
        twoLevelHeader.setRefreshRate(1.2f);
        // Runs asynchronously; the second level stays disabled until the config supplies a URL.
        loadMainPageConfig();

        final View floor = fragmentView.findViewById(R.id.iv_two_level);
        // Hidden until the header first moves, after which onHeaderMoving positions it.
        floor.setVisibility(View.INVISIBLE);

        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean mIsBeingDragged, float percent, int offset, int headerHeight, int extendHeight) {
                Fragment fragment = getParentFragment();
                // Equals 1 only when percent is 0. Any drag turns clipping off on the header's
                // ancestors so it can draw outside its bounds; returning to rest turns clipping
                // back on.
                float alpah = (dragThreshold - percent) / dragThreshold;
                if (alpah != 1) {
                    if (!headerExpanded) {
                        setParentsClip(twoLevelHeader, false);
                    }
                    headerExpanded = true;
                } else {
                    setParentsClip(twoLevelHeader, true);
                    headerExpanded = false;
                }
                // Fade value for the parent page: 1 minus the offset over 1.5 header heights,
                // clamped to 0..1. With a 100px header, offset 75 gives 0.5 and offset 150 or more
                // gives 0.
                float i = 1 - offset * 1.0f / (headerHeight * 1.5f);
                if (i > 1) {
                    i = 1;
                }
                if (i < 0) {
                    i = 0;
                }
                // Only a HomeFragment parent receives the fade value.
                if (fragment != null && fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).alphaListener.onHeaderAlphaChanged(i);
                }

                floor.setVisibility(View.VISIBLE);
                // Moves the floor image so its bottom follows the drag offset but never past the
                // layout's bottom: translation is min(offset - h, layoutHeight - h) for floor
                // height h.
                floor.setTranslationY(Math.min(offset - floor.getHeight(), refreshLayout.getLayout().getHeight() - floor.getHeight()));
            }
        });

        twoLevelHeader.setOnTwoLevelListener(new OnTwoLevelListener() {
            @Override
            public boolean onTwoLevel(@NonNull RefreshLayout refreshLayout) {
                // Opens the configured activity page with its id and reports stat event "40015".
                LiveRoomNavigator.openWebPage(getActivity(), activityUrl, activityId);
                StatReporter.sendEventStat(appContext, "40015", null);
                return false;
            }
        });
    }

    /**
     * Walks up from v, turning clipChildren and clipToPadding on or off for each ViewGroup. It
     * stops after handling a CoordinatorLayout, at a view with no parent, or when the parent is
     * not a View.
     */
    public void setParentsClip(View v, boolean clip) {
        if (v.getParent() == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setClipChildren(clip);
            ((ViewGroup) v).setClipToPadding(clip);
        }
        if (v instanceof CoordinatorLayout) {
            return;
        }

        if (v.getParent() instanceof View) {
            setParentsClip(((View) v.getParent()), clip);
        }
    }

    /**
     * Reads "mainpage_conf" from the main-page repo. A config with an empty URL disables the
     * second level, and a missing item or data disables it and clears the header's URL and image.
     */
    private void loadMainPageConfig() {
        RepoProvider.provideMainPageRepo(appContext).get("mainpage_conf").subscribe(new rx.functions.Action1<DataItem<PageConfig>>() {
            @Override
            public void call(DataItem<PageConfig> mainPageConfigInfo2DataItem) {
                if (mainPageConfigInfo2DataItem != null && mainPageConfigInfo2DataItem.data != null) {
                    PageConfig.PulldownConfig config = mainPageConfigInfo2DataItem.data.pulldownConfig;
                    String img = config.img;
                    activityUrl = config.url;
                    activityId = config.text;
                    if (TextUtils.isEmpty(activityUrl)) {
                        twoLevelHeader.setEnableTwoLevel(false);
                    } else {
                        twoLevelHeader.setEnableTwoLevel(true);
                    }
                    twoLevelHeader.setActivityUrl(activityUrl, img);
                } else {
                    twoLevelHeader.setEnableTwoLevel(false);
                    twoLevelHeader.setActivityUrl("", "");
                }
            }
        });
    }

    /**
     * Binds the floating broadcast entrance to the category's liveswitch, ctype and tab values.
     */
    protected void updateBroadcastEntrance() {
        if (category != null) {
            BroadcastEntrance.bindEntranceItem(getActivity(), broadcastEntranceView, category.liveswitch, category.ctype, "", category.tab, false);
        }
    }

    public RecLiveContract.RecLivePresenter newPresenter() {
        return new HomeRecLivePresenter(appContext);
    }

    /**
     * Load more fetches only the next list page, while first load and refresh also reload the
     * slider header.
     */
    @Override
    public void loadData(int pullEvent) {
        switch (pullEvent) {
            case 0://首次加载
                ((RecLiveContract.RecLivePresenter) getPresenter()).load(page);
                ((RecLiveContract.RecLivePresenter) getPresenter()).loadSliderNavi("index");
                break;
            case 1://下拉刷新
                ((RecLiveContract.RecLivePresenter) getPresenter()).refresh(page);
                ((RecLiveContract.RecLivePresenter) getPresenter()).loadSliderNavi("index");
                // Same ItemVisibilityManager call that onUserInvisible makes.
                ItemVisibilityManager.getInstance().resume();
                break;
            case 2://加载更多
                ((RecLiveContract.RecLivePresenter) getPresenter()).loadMore(page);
                break;
            default:
                ((RecLiveContract.RecLivePresenter) getPresenter()).refresh(page);
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Must be reset before loadData so the refresh asks for page 0.
        page = 0;
        loadData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; onError4 undoes it if the request fails.
        page++;
        loadData(2);
    }

    public void onItemsLoaded(BaseRecLiveItemList baseRecLiveInfo, int pullEvent) {
        // Re-enables refresh, which showError turns off while an error state is shown.
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);

        List<MainPageItem> items = baseRecLiveInfo.items;

        switch (pullEvent) {
            case 0:
            case 1:
                adapter.setNewData(items);
                // Empty state only when both the list and the banner have nothing to show.
                if (items.isEmpty() && bannerView.getCount() <= 0) {
                    showEmpty();
                }
                break;
            case 2:
                // a leading "rec_header" item is dropped from appended pages
                if (page == 1 && items.size() == 1 && "rec_header".equals(items.get(0).opt_type)) {
                    items = items.subList(1, items.size());
                } else if (page > 1 && items.size() > 0 && "rec_header".equals(items.get(0).opt_type)) {
                    items = items.subList(1, items.size());
                }
                adapter.addData(items);
                break;
            default:
                break;
        }
        // Also runs after first load and refresh: a non-empty page lets the adapter request the
        // next one, an empty page ends paging. A page 1 holding only "rec_header" becomes empty
        // here and ends paging.
        if (items.size() > 0) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
        // Loads autoplay info for each big room card by its room id.
        if (baseRecLiveInfo.bigRoomCardItems != null) {
            for (MainPageItem info : baseRecLiveInfo.bigRoomCardItems) {
                RepoProvider.provideHomeTabRepo(appContext).loadAutoPlayInfo(info.roomid);
            }
        }
        VideoInfoRepository.preloadRecList(appContext, baseRecLiveInfo);
    }

    @Override
    public void showError(Throwable error, int pullEvent) {
        // Stops the spinner in all cases, then chooses by pullEvent: load-more failures only mark
        // the footer, a refresh failure shows the error state only when there is no list or banner
        // content, and a first-load failure always shows it. Refresh stays disabled while the
        // error state is up.
        refreshLayout.finishRefresh();
        boolean enbleRefresh = true;
        if (pullEvent == 2) {
            onError4(error);
        } else if (pullEvent == 1) {
            if (adapter.getData().isEmpty() && bannerView.getCount() <= 0) {
                showErrorState();
                enbleRefresh = false;
            }
        } else if (pullEvent == 0) {
            showErrorState();
            enbleRefresh = false;
        }
        refreshLayout.setEnableRefresh(enbleRefresh);
    }

    @Override
    protected void onError4(Throwable error) {
        super.onError4(error);
        adapter.loadMoreFail();
        if (page > 0) {
            page--;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be set before checkOnBoardConflict, which returns early while resumed is false.
        resumed = true;
        onBoardCate = CategoryDataManager.getInstance(appContext).getCustomCategory();
        checkOnBoardConflict(onBoardCate);
        reloadIfLocaleChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }


    @Override
    public void onAllCategoriesLoaded(List<GameCateItemInfo.MainCate> data) {

    }

    /**
     * Without a pending login check the received category is saved as the local onboarding choice;
     * after a login it goes through the conflict check instead.
     */
    @Override
    public void onCustomCategoryLoaded(GameCateItemInfo.MainCate data) {
        hasReceivedCategory = true;
        onBoardCate = data;
        if (canShowOnBoard) {
            checkOnBoardConflict(data);
        } else {
            // 保存用户设置
            AppPreferences.saveOnboardLocaleConf(getContext(), GsonUtils.toJson(data.toOnBoardRecommendInfo()));
        }
    }

    @Override
    public void onLoadError(String error) {

    }

    /**
     * The flag is cleared before reloading so each change reloads the sliders once.
     */
    private void reloadIfLocaleChanged() {
        // reload if user set onboard locale data
        if (localeChanged) {
            localeChanged = false;
            ((RecLiveContract.RecLivePresenter) getPresenter()).loadSliderNavi("index");
        }
    }

    private void checkOnBoardConflict(final GameCateItemInfo.MainCate data) {
        // check onboard conflict only when logged in, no update is running,
        // the category was received, the drawer is closed and the page is resumed
        if (!appContext.getAccountService().isLogin()
                || UpdateManager.isBusy()
                || !hasReceivedCategory
                || data == null
                || !canShowOnBoard
                || drawerOpen
                || !resumed) {
            return;
        }
        // Cleared before the async work so triggers from resume, drawer close or category arrival
        // cannot show a second dialog.
        canShowOnBoard = false;
        final Context context = getActivity();
        rx.Observable.create(new rx.Observable.OnSubscribe<Void>() {
            @Override
            public void call(rx.Subscriber<? super Void> subscriber) {
                String localeInfo = AppPreferences.getOnboardLocaleConf(context);
                onBoardInfo = data.toOnBoardRecommendInfo();
                // getAndSet(false) reads and clears the flag at once. A dialog follows only when
                // saved info exists and the flag was false; otherwise the current category
                // overwrites the saved info and the stream completes without a dialog.
                if (!TextUtils.isEmpty(localeInfo) && !OnBoardRecommendActivity.initialized.getAndSet(false)) {
                    localeOnBoardInfo = GsonUtils.fromJson(localeInfo, RecommendInfo.class);
                    subscriber.onNext(null);
                } else {
                    AppPreferences.saveOnboardLocaleConf(context, GsonUtils.toJson(onBoardInfo));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Void aVoid) {

                final AlertDialog dialog = new AlertDialog(context,
                        context.getString(R.string.onboard_category_conflict_content),
                        context.getString(R.string.onboard_category_conflict_confirm),
                        context.getString(R.string.onboard_category_conflict_cancel), AlertDialog.DEFAULT_BTN.DEFAULT_NO);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        try {
                            // Continue keeps the current category as the saved choice. Any other
                            // dismissal restores the saved category and submits it as follows, and
                            // onFollowSuccess then reloads the sliders.
                            if (dialog.getClickedButtonId() == R.id.button_continue) {
                                AppPreferences.saveOnboardLocaleConf(context, GsonUtils.toJson(onBoardInfo));
                            } else {
                                //执行用户登录前的分类空间
                                CategoryDataManager.getInstance(appContext).setCustomCategory(localeOnBoardInfo.toMainCate());
                                OnboardManager.getInstance().submitFollow(appContext, localeOnBoardInfo, RecLiveListFragment.this);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
                // Touching outside does not close the dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Reloads the sliders after the restored category was followed.
     */
    @Override
    public void onFollowSuccess() {
        // reload
        ((RecLiveContract.RecLivePresenter) getPresenter()).loadSliderNavi("index");
    }

    @Override
    public void onFollowFailure() {

    }

    @Override
    public void onSliderNaviLoaded(final SliderNaviItemList sliderNaviItemList) {
        if (sliderNaviItemList != null) {
            rx.Observable.create(new rx.Observable.OnSubscribe<SliderNaviItemList>() {
                @Override
                public void call(rx.Subscriber<? super SliderNaviItemList> subscriber) {
                    try {
                        // when logged out, the locally saved onboard sliders replace the loaded ones
                        if (!appContext.getAccountService().isLogin()) {
                            String info = AppPreferences.getOnboardLocaleConf(getContext());
                            if (!TextUtils.isEmpty(info)) {
                                RecommendInfo onboardInfo = GsonUtils.fromJson(info, RecommendInfo.class);
                                List<SliderNaviItemInfo> localeSliderList = onboardInfo.toSliderNaviItems();
                                if (localeSliderList != null && !localeSliderList.isEmpty()) {
                                    sliderNaviItemList.navList.clear();
                                    sliderNaviItemList.navList.addAll(localeSliderList);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        subscriber.onNext(sliderNaviItemList);
                    }
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<SliderNaviItemList>() {
                @Override
                public void call(SliderNaviItemList sliderNaviItemList) {
                    bannerView.setData(sliderNaviItemList);
                    // With no banner items the header is removed, and the empty state shows only
                    // when the list is empty too.
                    if (bannerView.getCount() <= 0) {
                        adapter.removeAllHeaderView();
                        if (adapter.getData().size() <= 0) {
                            showEmpty();
                        }
                    } else {
                        // The header count check keeps the banner from being added twice across
                        // reloads.
                        if (adapter.getHeaderLayoutCount() <= 0) {
                            adapter.addHeaderView(bannerView);
                        }
                        VideoInfoRepository.preloadSliderList(appContext, sliderNaviItemList.bannerList);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // A null result removes the header.
            adapter.removeAllHeaderView();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the 0..1 fade value computed in onHeaderMoving.
     */
    public interface OnHeaderAlphaListener {
        void onHeaderAlphaChanged(float alpha);
    }


    /**
     * 设置不同itemtype的位置间隔不同
     */
    class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * Header and ad views get no spacing. Full-width items get the full spacing on both sides,
         * and each column gets the full spacing on its outer edge and half on the inner edge. With
         * spacing 30 the left cell has 30 left and 15 right, the right cell 15 left and 30 right,
         * so columns are 30 apart. Vertical halves add up to full spacing between rows.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Position 0 counts as the header only when one is attached; otherwise the first item
            // is spaced normally.
            if (position == 0 && adapter.getHeaderLayoutCount() > 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (view instanceof PrAdView) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                if (params.getSpanSize() == 2) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                } else if (params.getSpanIndex() % 2 == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                }
            }
        }
    }


    public void onEventMainThread(PandaEventBusObject object) {
        // Stops banner auto-scrolling when all home banners are told to close.
        if (object.getType().equals(PandaEventBusObject.HOME_CLOSE_ALL_BANNER_VIEW)) {
            if (bannerView != null) {
                bannerView.stopBanner();
            }
        }
    }

    public void onEventMainThread(MainPageConfigEvent event) {
        // The config is only reloaded while the page is resumed.
        if (resumed) {
            loadMainPageConfig();
        }
    }


    public void onEventMainThread(MessageEvent2 event) {
        String message = event.getMessage();
        boolean isOpen = event.getFlag();
        // The locale flag is consumed on the next resume or drawer close.
        if ("ONBOARD_LOCALE_DATA_CHANGE".equals(message)) {
            localeChanged = true;
        } else if ("HOME_DRAWER_SWITCH".equals(message)) {// slide out drawer
            if (isOpen) {
                drawerOpen = true;
            } else {
                // An open drawer blocks the conflict dialog, so closing it reruns the same checks
                // as onResume.
                drawerOpen = false;
                onBoardCate = CategoryDataManager.getInstance(appContext).getCustomCategory();
                checkOnBoardConflict(onBoardCate);
                reloadIfLocaleChanged();
            }
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // A successful login (err 0) marks the sliders for reload, allows one conflict check,
        // clears the onboarding flag and requests the custom category, whose arrival in
        // onCustomCategoryLoaded runs the check. A failed login blocks the check.
        if (event.err == 0) {
            localeChanged = true;
            canShowOnBoard = true;
            OnBoardRecommendActivity.initialized.set(false);
            CategoryDataManager.getInstance(appContext).refreshCustomCategory();
        } else {
            canShowOnBoard = false;
        }
    }

    public void onEventMainThread(EventNameData event) {
        // Only the tab whose category ename matches the event scrolls to the top and refreshes.
        if (event.eventName.equals(category.ename)) {
            scrollToTopAndRefresh();
        }
    }

    private void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        // onRefresh is called only when autoRefresh reports it started, so the list reloads once
        // per trigger.
        if (refreshLayout != null && refreshLayout.autoRefresh(250, 250, 1.2f)) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate and detaches this fragment from OnboardManager.
        EventBusHelper.unregister(this);
        CategoryDataManager.getInstance(appContext).removeListener(this);
        OnboardManager.getInstance().detachListener();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes that arrive before the view exists are ignored.
        if (viewCreated) {
            if (isVisibleToUser) {
                onUserVisible();
            } else {
                onUserInvisible();
            }
        }
    }

    protected void onUserVisible() {
        if (bannerView != null) {
            if (bannerView.getVisibility() == View.VISIBLE) {
                // Restarts the banner only when it is visible, then sends the category click stat
                // and exposure stats for the items on screen.
                bannerView.pauseBanner();
                bannerView.startBanner();
            }
        }
        StatReporter.sendClickStat(appContext, category);
        if (recyclerView != null) {
            ListStatHelper.exposeVisibleItems(recyclerView);
        }
    }

    protected void onUserInvisible() {
        if (bannerView != null) {
            if (bannerView.getVisibility() == View.VISIBLE) {
                // Stops the banner only when it is visible and flushes the category's pending
                // statistics.
                bannerView.resumeBanner();
                bannerView.stopBanner();
            }
        }
        StatReporter.flushStatistic(appContext, category);
        ItemVisibilityManager.getInstance().resume();
    }
}
