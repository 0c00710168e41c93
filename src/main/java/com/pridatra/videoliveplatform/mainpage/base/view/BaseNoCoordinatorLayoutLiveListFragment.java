/*
 * Shows one category's live rooms as a two-column grid. An optional header sits above the items
 * and holds a banner carousel and a row of child categories. Each page result arrives in
 * bindListData, which stores the live switch and rebinds the host entrance through
 * loadInitialData. It then rebuilds or keeps the header depending on the load event, hands the
 * data to the base list and preloads it. While its view exists the fragment is registered with
 * EventBus, so a matching EventNameData scrolls the list up and refreshes it, and onShow and
 * onHide start and stop the banner's auto flip.
 */
package com.pridatra.videoliveplatform.mainpage.base.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.data.store.VideoInfoRepository;
import com.pridatra.videoliveplatform.mainpage.base.ItemVisibilityManager;
import com.pridatra.videoliveplatform.mainpage.base.presenter.LiveListPresenter;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.FilterCategory;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.CardClickTraceStat;
import com.pridatra.videoliveplatform.mainpage.base.stat.ListStatHelper;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.base.view.ad.PrAdView;
import com.pridatra.videoliveplatform.mainpage.base.view.adapter.CommonLiveListAdapter;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.BannerViewAndSlideCateLayout;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.SlideCategoryLayout;
import com.pridatra.videoliveplatform.util.CardNavigator;
import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;
import com.pridatra.videoliveplatform.view.bannerview.LiveCateBannerAdView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class BaseNoCoordinatorLayoutLiveListFragment extends LiveListWithHostEntranceFragment {

    /**
     * Kept so buildPresenter can return the same instance it created.
     */
    private LiveListPresenter presenter;
    private LiveCateBannerAdView bannerView;
    private SlideCategoryLayout slideCategoryLayout;
    /**
     * Read from the "in_top_tab" argument in onCreate; it chooses how loadInitialData binds the
     * host entrance.
     */
    private boolean inTopTab = false;
    /**
     * Updated from each page result in bindListData, where an empty value from the server becomes
     * "0".
     */
    private String currentLiveSwitch = "0";
    /**
     * Built once in initViews and reused as the adapter header for every result that is not a load
     * more, so it is removed before being added again.
     */
    private View bannerLayout;
    private FrameLayout bannerShadow;

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void setListData(ListModel2 data, int loadEvent) {
        bindListData((MainPageData) data, loadEvent);
    }

    /**
     * Packs the flag under "in_top_tab" and the category under "cate"; the parent class reads
     * "cate" in its own onCreate.
     */
    public static BaseNoCoordinatorLayoutLiveListFragment newInstance(@NonNull Category category, boolean isInTopTab) {
        Bundle args = new Bundle();
        args.putBoolean("in_top_tab", isInTopTab);
        args.putSerializable("cate", category);
        BaseNoCoordinatorLayoutLiveListFragment fragment = new BaseNoCoordinatorLayoutLiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Runs after super.initViews, so CommonListFragment has already set up recyclerView when
        // the decoration and the banner scroll listener are added below.
        bannerLayout = new BannerViewAndSlideCateLayout(getContext());
        slideCategoryLayout = (SlideCategoryLayout) bannerLayout.findViewById(R.id.slideCategory);
        bannerView = (LiveCateBannerAdView) bannerLayout.findViewById(R.id.banner);
         bannerShadow = (FrameLayout) bannerLayout.findViewById(R.id.banner_shadow);
        // The spacing is the dimen_15 resource converted to pixels; GridSpaceItemDecoration shows
        // how it is split between the columns.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration((int)getResources().getDimension(R.dimen.dimen_15)));
        ListStatHelper.addBannerScrollListener(recyclerView, bannerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            inTopTab = getArguments().getBoolean("in_top_tab", inTopTab);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroyView, so events only reach the fragment while its
        // view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    protected void loadInitialData() {
        if (category != null) {
            if (inTopTab) {
                // In a top tab the switch from the latest result is tried first, and the
                // category's own liveswitch is used only when that bind returns false; before any
                // result arrives currentLiveSwitch is still "0".
                if (!handleLiveSwitch(currentLiveSwitch, category.ctype, category.ename, category.tab, false)) {
                    handleLiveSwitch(category.liveswitch, category.ctype, category.ename, category.tab, false);
                }
            } else {
                // Outside a top tab only the latest result's switch is used, and the sub-live flag
                // is set to true.
                handleLiveSwitch(currentLiveSwitch, category.ctype, category.ename, category.tab, true);
            }

        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two spans per row; items with a span size of 2 take a whole row, as
        // GridSpaceItemDecoration shows.
        return new GridLayoutManager(activity, 2);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CommonLiveListAdapter(activity, category, this);
    }

    /**
     * A FilterCategory passes its filter param to the presenter, and any other category passes an
     * empty string; it reads category, so the category must already have been filled in from the
     * arguments.
     */
    public ListPresenter<MainPageData, ListView2<MainPageData>> buildPresenter() {
        if (category instanceof FilterCategory) {
            presenter = new LiveListPresenter(appContext, category.ename,
                    ((FilterCategory) category).param, true);
        } else {
            presenter = new LiveListPresenter(appContext, category.ename, "",true);
        }
        return presenter;
    }

    /**
     * loadEvent follows CommonListFragment.loadData: 0 is the initial load, 1 a refresh and 2 a
     * load more. For 0 and 1 the header is rebuilt from scratch. For 2 the existing header and its
     * parts' visibility stay as they are unless the new page brings child categories or banners.
     */
    public void bindListData(MainPageData data, int loadEvent) {
        currentLiveSwitch = TextUtils.isEmpty(data.liveSwitch) ? "0" : data.liveSwitch;
        // Rebinds the host entrance with the switch just stored, since the switch can change from
        // one result to the next.
        loadInitialData();
        if (loadEvent != 2) {
            adapter.removeAllHeaderView();
        }
        if (!data.childCates.isEmpty()) {
            slideCategoryLayout.setData(category, data.childCates);
            slideCategoryLayout.setVisibility(View.VISIBLE);
        } else if (loadEvent != 2) {
            slideCategoryLayout.setVisibility(View.GONE);
        }
        if (!data.banners.isEmpty()) {
            List<BannerAdEntity> listAd = new ArrayList<>();
            for (int i = 0; i < data.banners.size(); i++) {
                final MainPageItem.BannerItem bannersBean = data.banners.get(i);
                // Each entity captures its own final bannersBean, so a click or exposure reports
                // the banner at that index.
                BannerAdEntity adEntity = new BannerAdEntity() {
                    @Override
                    protected String getUrl() {
                        return bannersBean.img;
                    }

                    @Override
                    protected void responseClick() {
                        CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, bannersBean);
                        CardNavigator.openCardItem(activity, bannersBean , cardClickTraceStat);
                        StatReporter.sendStat(appContext, cardClickTraceStat);
                    }

                    @Override
                    protected void responseShow() {
                        // Exposure is only reported for banners with a non-empty clickId.
                        if (appContext != null && category != null && bannersBean != null && !TextUtils.isEmpty(bannersBean.clickId)) {
                            CardClickTraceStat cardClickTraceStat = new CardClickTraceStat(category, bannersBean);
                            StatReporter.sendExposureStat(appContext, cardClickTraceStat);
                        }
                    }

                    @Override
                    protected int getExtra() {
                        return 0;
                    }
                };
                listAd.add(adEntity);
            }
            bannerView.setAdList(listAd);
            if (!listAd.isEmpty()) {
                bannerView.setVisibility(View.VISIBLE);
                bannerShadow.setVisibility(View.VISIBLE);
            } else {
                bannerView.setVisibility(View.GONE);
                bannerShadow.setVisibility(View.GONE);
            }
        } else if (loadEvent != 2) {
            bannerView.setVisibility(View.GONE);
            bannerShadow.setVisibility(View.GONE);
        }
        // The header is added only when one of its parts is visible and the result is not a load
        // more, so bannerLayout is never added to the adapter twice.
        if ((bannerView.getVisibility() == View.VISIBLE || slideCategoryLayout.getVisibility() == View.VISIBLE) && loadEvent != 2) {
            adapter.addHeaderView(bannerLayout);
        }
        // The header is set up before the base class pushes the list into the adapter.
        super.setListData(data, loadEvent);
        VideoInfoRepository.preloadLiveList(appContext, data);
    }

    public void onEventMainThread(EventNameData event) {
        // Only the fragment whose category ename equals the event name reacts; other fragments
        // registered on the same bus ignore the event.
        if (event.eventName.equals(category.ename)) {
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void resetList() {
        // Clears the adapter and shows the empty-page tip in place of the list;
        // CommonListFragment.setListData calls it when an initial or refresh result is empty.
        adapter.setNewData(null);
        statusView.showEmpty(getString(R.string.main_page_empty_tips));
    }

    @Override
    public void showError(Throwable e, int loadEvent) {
        super.showError(e, loadEvent);
        // A FetcherException with code 401 also clears any list already shown, after the base
        // class has handled the error.
        if (e instanceof FetcherException && ((FetcherException) e).getErrorCode() == 401) {
            resetList();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // bannerView stays null until initViews runs, hence the check here and in onHide.
        if (bannerView != null) {
            if (bannerView.getVisibility() == View.VISIBLE) {
                bannerView.startAutoFlip();
            }
            bannerView.onResume();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (bannerView != null) {
            if (bannerView.getVisibility() == View.VISIBLE) {
                bannerView.stopAutoFlip();
            }
            bannerView.onPause();
        }
        ItemVisibilityManager.getInstance().resume();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void loadData(int loadEvent) {
        super.loadData(loadEvent);
        switch (loadEvent) {
            // Case 1 is a pull-to-refresh; the base class has already started the presenter call
            // above.
            case 1:
                ItemVisibilityManager.getInstance().resume();
                break;
            default:
                break;
        }
    }
    /**
     * Splits spacing so every gap in the two-column grid comes out the same width. With a spacing
     * of 30 px, a left-column cell gets left 30 and right 15, and a right-column cell gets left 15
     * and right 30. The outer edges are then 30 and the middle gap is 15 + 15 = 30, and since
     * every cell gets 15 above and below, rows are also 30 apart.
     */
    class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpaceItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // Position 0 is the header only when the adapter has one; the header and PrAdView
            // items get no spacing at all.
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
                GridLayoutManager.LayoutParams params = ((GridLayoutManager.LayoutParams) view.getLayoutParams());
                // A span size of 2 means a full-width item, so it gets the full spacing on both
                // sides.
                if (params.getSpanSize() == 2) {
                    // 一整行
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                } else if (params.getSpanIndex() % 2 == 0) {
                    // 偶列 左
                    outRect.left = spacing;
                    outRect.right = spacing / 2;
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                } else {
                    // 奇列 右
                    outRect.left = spacing / 2;
                    outRect.right = spacing;
                    outRect.top = spacing / 2;
                    outRect.bottom = spacing / 2;
                }
            }
        }
    }
}
