/*
 * Shows a two-column grid of live-room cards with an optional banner header, loaded page by page
 * through a UfoListPresenter built for the list type. Page 1 is requested when the view is created
 * and on pull-to-refresh, and the adapter's load-more callback asks for the next page. The
 * presenter answers through showData or showError, which update the adapter, the refresh layout
 * and the status views. The page field is the shared cursor: it is reset to 1 on refresh, raised
 * before each load-more and lowered again when that load-more fails.
 */
package com.pridatra.videoliveplatform.ufo.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.hotcard.HotCardAdapter;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.model.list.BannerModel;
import com.pridatra.videoliveplatform.model.list.BannerModelHelper;
import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;
import com.pridatra.videoliveplatform.ufo.data.model.UfoListData;
import com.pridatra.videoliveplatform.ufo.presenter.UfoListPresenter;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoItemDecoration;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.view.bannerview.HomeBannerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.presenter.PagedPresenter;
import tv.panda.core.mvp.view.load.LoadDataView;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.ItemClickTouchListener;

public class UfoListFragment extends BaseMvpFragmentWithLoadStatus
        implements OnRefreshListener, LoadDataView<UfoListData>, BaseRecyclerAdapter.OnLoadMoreListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View rootView;
    private HotCardAdapter adapter;
    private HomeBannerView bannerView;
    /**
     * Sent to the presenter and to banner conversion. onCreate replaces it with the "type"
     * argument, which can be null when the activity got no type extra.
     */
    private String type = "ufo";
    private int page = 1;

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    public static Fragment newInstance(String type) {
        Fragment fragment = new UfoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initialised once and then reused when the fragment's view is
        // recreated. It is first detached from its old parent, because Android rejects adding a
        // view that already has one.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_ufo_list, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs even when the cached view is reused, so every view creation triggers a fresh
        // page-1 load.
        loadFirstPage(true);
    }

    private void initViews(View rootView) {
        initStubViews(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        bindTopShadow(recyclerView, rootView.findViewById(R.id.top_shadow));
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        adapter = new HotCardAdapter(appContext);
        adapter.setLoadMoreView(new UfoItemDecoration());
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        // itemClickListener is a field initialiser, so it already exists here. Long presses are
        // ignored, and a tap opens the tapped card's live room.
        itemClickListener.setLongClickEnabled(false);
        recyclerView.addOnItemTouchListener(itemClickListener);

        bannerView = new HomeBannerView(getActivity().getApplicationContext());
        bannerView.setVisibility(View.GONE);
        adapter.addHeaderView(bannerView);
    }

    public void showData(UfoListData listData, boolean isPullToRefresh) {
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        hideAllStatus();
        if (isPullToRefresh) {  //下拉刷新
            // The empty state is shown only when neither items nor banners came back. The adapter
            // is still reset, so stale cards are cleared.
            if (listData.items.size() == 0 && listData.banners.size() == 0) { //无数据
                showEmpty();
            }
            adapter.setNewData(listData.items);
            showBanners(listData.banners);
        } else { //上拉
            if (listData.items.size() > 0) {
                adapter.addData(listData.items);
            }
        }
        // Load-more stays on while the reported total exceeds the loaded items, unless a load-more
        // page came back empty. For example, a total of 45 with 40 loaded keeps it on, while an
        // empty load-more page ends it even if the total still says 45.
        if (listData.getTotalCount() > adapter.getData().size() && !(!isPullToRefresh && listData.items.size() == 0)) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    private void showBanners(List<BannerModel> list) {
        if (list != null && !list.isEmpty()) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setAdList(BannerModelHelper.convert(getActivity(), list, appContext, type));
            // An earlier refresh with no banners may have removed the banner, so it is re-added
            // here, guarded against adding it twice.
            if (adapter.getHeaderLayoutCount() == 0) {
                adapter.addHeaderView(bannerView);
            }
        } else {
            adapter.removeHeaderView(bannerView);
        }
    }

    @Override
    public void showLoading(boolean isPullToRefresh) {
        //不用loading
    }

    @Override
    public void hideLoading() {
        //不用loading
    }

    @Override
    public void showError(Throwable e, boolean isPullToRefresh) {
        refreshLayout.finishRefresh();
        // A failed pull-to-refresh leaves pulling disabled and shows the error view; a failed
        // load-more keeps pulling enabled.
        refreshLayout.setEnableRefresh(!isPullToRefresh);
        hideAllStatus();
        if (!isPullToRefresh) {
            // Undo the increment from onLoadMoreRequested so a retry asks for the same page. A
            // failed page 3 drops page to 2, and the next load-more asks for 3 again; page never
            // goes below 1.
            if (page > 1) {
                page--;
            }
            adapter.loadMoreFail();
        } else {//下拉刷新
            showError();
        }
    }

    /**
     * showLoadingView is not used. The counter is reset before refresh so later load-mores
     * continue from page 2.
     */
    public void loadFirstPage(boolean showLoadingView) {
        page = 1;
        ((PagedPresenter) getPresenter()).refresh(page);
    }

    public PagedPresenter<UfoListData, LoadDataView<UfoListData>> buildPresenter() {
        return new UfoListPresenter(appContext, type);
    }

    @Override
    public void onRefresh() {
        loadFirstPage(true);
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        ((PagedPresenter) getPresenter()).loadMore(page);
    }

    private ItemClickTouchListener itemClickListener = new ItemClickTouchListener() {
        @Override
        public void onItemClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
            if (!LiveRoomNavigator.isDoubleClick()) {
                HotCardItemInfo hotCardItemInfo = (HotCardItemInfo) baseAdapter.getItem(position);
                LiveRoomNavigator.startLiveRoom(getContext(), hotCardItemInfo.roomid, hotCardItemInfo.style_type, hotCardItemInfo.display_type, null, 0);
            }
        }
    };
}
