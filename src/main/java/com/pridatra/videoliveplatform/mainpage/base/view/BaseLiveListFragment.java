/*
 * A two-column live list for one category that, beside the list itself, drives a child-category
 * strip, a banner carousel, a filter bar and the app bar header from each MainPageData the
 * presenter delivers. Filter changes rewrite the presenter's category or JSON request and reload.
 * An event whose name matches the category's ename expands the header and scrolls to the top with
 * a refresh. Each page's liveSwitch sets currentRequestId, which loadInitialData hands to
 * handleLiveSwitch. The fragment registers on EventBus in onCreateView and unregisters in
 * onDestroyView, so those two calls must stay paired.
 */
package com.pridatra.videoliveplatform.mainpage.base.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.data.store.VideoInfoRepository;
import com.pridatra.videoliveplatform.util.CardNavigator;
import com.pridatra.videoliveplatform.mainpage.base.ItemVisibilityManager;
import com.pridatra.videoliveplatform.mainpage.base.presenter.LiveListPresenter;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryInfo;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.ListStatHelper;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.base.view.ad.PrAdView;
import com.pridatra.videoliveplatform.mainpage.base.view.adapter.CommonLiveListAdapter;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.CommonFilterLayout;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.SlideCategoryLayout;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;
import com.pridatra.videoliveplatform.view.bannerview.LiveCateBannerAdView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.utils.GsonUtils;

public class BaseLiveListFragment extends LiveListWithHostEntranceFragment implements CommonFilterLayout.FilterRequestListener {

    CommonFilterLayout filterLayout;

    SlideCategoryLayout slideCategoryLayout;
    LiveCateBannerAdView bannerAdView;

    FrameLayout bannerShadow;

    AppBarLayout appBarLayout;

    CoordinatorLayout coordinatorLayout;

    CategoryInfo filterData;

    LiveListPresenter presenter;

    /**
     * Read from the arguments in onCreate; in loadInitialData it decides whether the category's
     * own liveswitch is tried as a fallback.
     */
    boolean inTopTab = false;
    /**
     * Live-switch value taken from the last page, or "0" when that page gives none.
     */
    String currentRequestId = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_live_list;
    }

    /**
     * category must be non-null; it is stored as a Serializable under "cate", and the flag under
     * "in_top_tab".
     */
    public static BaseLiveListFragment newInstance(@NonNull Category category, boolean inTopTab) {

        Bundle args = new Bundle();
        args.putBoolean("in_top_tab", inTopTab);
        args.putSerializable("cate", category);
        BaseLiveListFragment fragment = new BaseLiveListFragment();
        fragment.setArguments(args);
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The field's current value is the default, so a missing key keeps false.
            inTopTab = getArguments().getBoolean("in_top_tab", inTopTab);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so onEventMainThread runs only while
        // the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    public ListPresenter<MainPageData, ListView2<MainPageData>> buildPresenter() {
        // Starts with the category's ename and an empty request JSON; onFilterRequest rewrites
        // both fields in place, so this must run before any filter request.
        presenter = new LiveListPresenter(appContext,
                category.ename, "");
        return presenter;
    }

    @Override
    public void onFilterRequest(HashMap<String, String> params) {
        // Three cases. No params resets to this category with no JSON. Only "cate" switches the
        // category with no JSON. Anything else sends all params as JSON, adding this category's
        // ename when "cate" is absent: {"sort":"hot"} becomes {"cate":ename,"sort":"hot"}. In that
        // last case presenter.category is left as it was.
        if (params == null || params.isEmpty()) {
            presenter.category = this.category.ename;
            presenter.requestJson = "";
        }
        else if (params.size() == 1 && params.containsKey("cate")) {
            presenter.category = params.get("cate");
            presenter.requestJson = "";
        }
        else {
            HashMap<String, String> map = new HashMap<>();
            if (!params.containsKey("cate")) {
                map.put("cate", this.category.ename);
            }
            map.putAll(params);
            presenter.requestJson = GsonUtils.toJson(map);
        }

        // Action 1 is the case loadData also uses to resume ItemVisibilityManager.
        loadData(1);
    }

    public void bindListData(MainPageData data, int actionId) {
        // data.childCates must be non-null. When a page has no child categories, action 2 leaves
        // the strip as it was, while other actions hide it; the banners below follow the same
        // rule.
        if (!data.childCates.isEmpty()) {
            slideCategoryLayout.setData(category, data.childCates);
            slideCategoryLayout.setVisibility(View.VISIBLE);
        } else if (actionId != 2) {
            slideCategoryLayout.setVisibility(View.GONE);
        }

        // 控制开播不开播
        currentRequestId = TextUtils.isEmpty(data.liveSwitch) ? "0" : data.liveSwitch;
        // Uses the value just stored, so it must come after currentRequestId is set.
        loadInitialData();

        if (!data.banners.isEmpty()) {
            List<BannerAdEntity> adEntityList = new ArrayList<>();
            // Each banner entity captures its own item, so its clicks and shows report that card.
            for (int i = 0; i < data.banners.size(); i++) {
                final MainPageItem.BannerItem bannersBean = data.banners.get(i);
                BannerAdEntity adEntity = new BannerAdEntity() {
                    @Override
                    protected String getUrl() {
                        return bannersBean.img;
                    }

                    @Override
                    protected void responseClick() {
                        // Builds a stat from the category and the banner item, opens the card,
                        // then sends the stat, plus an h5 hit when the item's h5gid is non-empty.
                        CardClickTraceStat s = new CardClickTraceStat(category, bannersBean);
                        CardNavigator.openCardItem(activity, bannersBean, s);
                        StatReporter.sendStat(appContext, s);
                    }

                    @Override
                    protected void responseShow() {
                        // Items without a clickId send no exposure from here.
                        if (appContext == null || category == null || bannersBean == null || TextUtils.isEmpty(bannersBean.clickId))
                            return;
                        CardClickTraceStat s = new CardClickTraceStat(category, bannersBean);
                        StatReporter.sendExposureStat(appContext, s);
                    }

                    @Override
                    protected int getExtra() {
                        return 0;
                    }
                };
                adEntityList.add(adEntity);
            }
            bannerAdView.setAdList(adEntityList);
            if (!adEntityList.isEmpty()) {
                bannerAdView.setVisibility(View.VISIBLE);
                bannerShadow.setVisibility(View.VISIBLE);
            } else {
                bannerAdView.setVisibility(View.GONE);
                bannerShadow.setVisibility(View.GONE);
            }
        } else if (actionId != 2) {
            bannerAdView.setVisibility(View.GONE);
            bannerShadow.setVisibility(View.GONE);
        }

        // filterData is assigned only here, so the filter bar is set up from the first page that
        // has filters and then kept for later pages and filter reloads.
        if (filterData == null && !data.filterMachine.filters.isEmpty()) {
            filterData = data.filterMachine;
            filterLayout.setData(category, filterData);
            filterLayout.setVisibility(View.VISIBLE);
            filterLayout.setOnSelectFilterRequest(this);
        }

        // 有筛选时顶部白色，无筛选时使用页面背景色
        if (filterLayout.getVisibility() == View.VISIBLE) {
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
            bannerAdView.setMaskColor(R.color.white);
        } else {
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.windowBackground_mainpage));
            bannerAdView.setMaskColor(R.color.windowBackground_mainpage);
        }

        // bigCardItems may be null; otherwise auto-play info is loaded for each card's room before
        // the list is bound.
        if (data.bigCardItems != null) {
            for (MainPageItem item : data.bigCardItems) {
                RepoProvider.provideHomeTabRepo(appContext).loadAutoPlayInfo(item.roomid);
            }
        }
        // The superclass binds the list; calling it directly skips this class's setListData
        // override, which would route back into bindListData.
        super.setListData(data, actionId);
        VideoInfoRepository.preloadLiveList(appContext, data);

        // Posted so the coordinator recomputes dependent views after the current pass, once the
        // header visibility changes above have taken effect.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                coordinatorLayout.dispatchDependentViewsChanged(appBarLayout);
            }
        });
    }

    @Override
    protected void initViews(View mView) {
        super.initViews(mView);
        filterLayout = (CommonFilterLayout) mView.findViewById(R.id.filter);
        slideCategoryLayout = (SlideCategoryLayout) mView.findViewById(R.id.slideCategory);
        bannerAdView = (LiveCateBannerAdView) mView.findViewById(R.id.banner);
        bannerShadow = (FrameLayout) mView.findViewById(R.id.banner_shadow);
        appBarLayout = (AppBarLayout) mView.findViewById(R.id.app_bar);
        coordinatorLayout = (CoordinatorLayout) mView.findViewById(R.id.coordinator);

        // The banner listener re-attaches the banner whenever the list stops scrolling.
        recyclerView.addItemDecoration(new SpaceItemDecoration2((int) getResources().getDimension(R.dimen.dimen_15)));
        ListStatHelper.addBannerScrollListener(recyclerView, bannerAdView);
    }

    @Override
    protected void loadInitialData() {
        // Does nothing until a category is set.
        if (category == null) return;
        // In a top tab, the page's live switch is tried first, and the category's own liveswitch
        // only when that call returns false. Elsewhere the page value is used with the last flag
        // true.
        if (inTopTab) {
            if (!handleLiveSwitch(currentRequestId, category.ctype, category.ename, category.tab, false))
                handleLiveSwitch(category.liveswitch, category.ctype, category.ename, category.tab,
                        false);
        } else {
            handleLiveSwitch(currentRequestId, category.ctype, category.ename, category.tab, true);
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, which SpaceItemDecoration2 relies on for its even/odd span check.
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        return manager;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CommonLiveListAdapter(activity, category, this);
    }

    public void onEventMainThread(EventNameData eventNameData) {
        // Compares the event's name with this category's ename, so each list fragment reacts only
        // to its own tab's event.
        if (eventNameData.eventName.equals(category.ename)) {
            //设置 expand为true
            appBarLayout.setExpanded(true);
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void resetList() {
        adapter.setNewData(null);
        statusView.showEmpty(getString(R.string.main_page_empty_tips));
    }

    @Override
    public void showError(Throwable throwable, int actionId) {
        super.showError(throwable, actionId);
        if (throwable instanceof FetcherException) {
            // A 401 fetch error also clears the list after the usual error display.
            if (((FetcherException)throwable).getErrorCode() == 401) {
                resetList();
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (bannerAdView != null) {
            if (bannerAdView.getVisibility() == View.VISIBLE) {
                bannerAdView.resumeAutoFlip();
            }
            bannerAdView.onResume();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (bannerAdView != null) {
            if (bannerAdView.getVisibility() == View.VISIBLE) {
                bannerAdView.pauseAutoFlip();
            }
            bannerAdView.onPause();
        }
        // Hiding resumes ItemVisibilityManager, as a reload with action 1 does.
        ItemVisibilityManager.getInstance().resume();
    }

    @Override
    public void loadData(int actionId) {
        super.loadData(actionId);

        // Only action 1 resumes ItemVisibilityManager; other actions just load.
        switch (actionId) {
            case 1:
                ItemVisibilityManager.getInstance().resume();
                break;
        }
    }

    /**
     * Pads grid items so the gap between columns totals one space and the outer edges get a full
     * space. With space 30, a full-width item gets 30 left and right, a left-column item 30 left
     * and 15 right, and a right-column item 15 left and 30 right. All of them get 15 top and
     * bottom.
     */
    class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration2(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The header at position 0 and ad views get no spacing.
            if (position == 0 && adapter.getHeaderLayoutCount() > 0) {
                // header view 不加间距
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
                // Span size 2 fills the row; otherwise an even span index means the left column.
                if (params.getSpanSize() == 2) {
                    outRect.left = space;
                    outRect.right = space;
                    outRect.top = space / 2;
                    outRect.bottom = space / 2;
                } else if (params.getSpanIndex() % 2 == 0) {
                    outRect.left = space;
                    outRect.right = space / 2;
                    outRect.top = space / 2;
                    outRect.bottom = space / 2;
                } else {
                    outRect.left = space / 2;
                    outRect.right = space;
                    outRect.top = space / 2;
                    outRect.bottom = space / 2;
                }
            }
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        // Delegates to buildPresenter, so the presenter field is set when the framework creates
        // it.
        return buildPresenter();
    }

    @Override
    public void setListData(ListModel2 ld, int onRefresh) {
        // Routes the framework's list data through bindListData, which treats it as MainPageData.
        bindListData((MainPageData) ld, onRefresh);
    }
}
