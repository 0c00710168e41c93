/*
 * Shows a paged stock-holder ranking for one group in a RecyclerView with pull-to-refresh, plus a
 * bottom strip for the current user's own entry. loadData resets to page 1 and asks the presenter
 * to refresh, while scrolling to the end raises the page counter and asks it to load more. Results
 * come back through setListData into showRankData, which replaces or appends items and sets the
 * adapter's load-more state from the reported total. Failures come back through showLoadError,
 * which rolls the page counter back. Fleet refresh events and login or logout events on EventBus
 * trigger a reload from page 1.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.fleet.mvp.FleetStockHelperContract;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRefreshEvent;
import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderList;
import com.pridatra.videoliveplatform.fleet.presenter.StockHelperListPresenter;
import com.pridatra.videoliveplatform.fleet.view.adapter.StockItemMuQuickAdapter;
import com.pridatra.videoliveplatform.fleet.view.adapter.StockItemUtils;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetLoadMoreView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.videoliveplatform.AppServices;

/**
 * 股东排行工作界面
 */

public class StockHolderRankFragment extends BaseMvpFragmentWithLoadStatus
        implements BaseQuickAdapter.RequestLoadMoreListener, FleetStockHelperContract.FleetStockHelperView, OnRefreshListener {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Built as StockItemMuQuickAdapter; its data is the multi-item list from
     * StockItemUtils.toMultiItems, which countItems reads to compare against the server total.
     */
    private BaseQuickAdapter adapter;
    private LinearLayout bottomLayout;
    private TextView levelText;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView stockRateView;
    private View bottomView;
    private SmartRefreshLayout refreshLayout;

    private String groupId = "";
    /**
     * 1-based number of the last requested page: reset by loadData, raised by onLoadMoreRequested,
     * and lowered again when a load-more fails.
     */
    private int page = 1;

    public static StockHolderRankFragment newInstance(String groupId) {
        StockHolderRankFragment fragment = new StockHolderRankFragment();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public MvpPresenter createPresenter() {
        return createFleetPresenter();
    }

    @Override
    public void setListData(StockHolderList listData, boolean isPullToRefresh) {
        showRankData(listData, isPullToRefresh);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is cached; on reuse it is detached from its old parent before being
        // returned, because a view with a parent cannot join another container.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_stock_holder_rank, null);
            initViews();
            findBottomViews();
        } else {
            ViewGroup mParent = (ViewGroup) rootView.getParent();
            if (null != mParent) {
                mParent.removeView(rootView);
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for each new view, including a reused cached one, so every return to this page
        // starts a fresh page-1 load behind the loading view.
        showLoading();
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
        }
    }

    protected void initViews() {
        initStubViews(rootView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
        adapter = new StockItemMuQuickAdapter(activity, imageService);
        adapter.setLoadMoreView(new FleetLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.loadMoreComplete();
    }

    private void findBottomViews() {
        bottomView = rootView.findViewById(R.id.view_bottom);
        bottomLayout = rootView.findViewById(R.id.fl_stock_bottom_layout);
        levelText = rootView.findViewById(R.id.tv_stock_item_bottom_level_number);
        avatarView = rootView.findViewById(R.id.iv_stock_item_bottom_user_name);
        userNameView = rootView.findViewById(R.id.tv_stock_item_bottom_user_name);
        stockRateView = rootView.findViewById(R.id.tv_stock_item_bottom_user_level_stock);
    }

    public FleetStockHelperContract.FleetStockHelperPresenter createFleetPresenter() {
        // groupId and the user's rid (made a string by the + "" concatenation) are fixed into the
        // presenter when it is built, so initArguments must already have read groupId.
        return new StockHelperListPresenter((AppServices) activity.getApplicationContext(), groupId, accountService.getUserInfo().rid + "");
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter is raised before the request, and showLoadError lowers it on failure so the
        // next attempt asks for the same page. For example, page 1 is loaded, load-more asks for 2
        // and fails, page returns to 1, and the retry asks for 2 again.
        page++;
        ((FleetStockHelperContract.FleetStockHelperPresenter) getPresenter()).loadMore(page);
    }

    public void showRankData(StockHolderList data, boolean isPullToRefresh) {
        // Stops the pull spinner and hides the loading and error views before drawing data.
        refreshLayout.finishRefresh();
        hideAllStatus();
        // A refresh replaces the list; an empty or missing result still updates the bottom strip
        // and clears the list. A load-more appends only non-empty pages, and passes true as the
        // second toMultiItems argument.
        if (isPullToRefresh) {
            if (data != null && data.items != null && data.items.size() > 0) {
                adapter.setNewData(StockItemUtils.toMultiItems(data.items, false));
                showBottomInfo(data.userStock, data.isIn);
            } else {
                showBottomInfo(data != null ? data.userStock : null, data != null && data.isIn);
                adapter.setNewData(StockItemUtils.toMultiItems(null, false));
            }
        } else {
            if (data != null && data.items != null && data.items.size() > 0) {
                adapter.addData(StockItemUtils.toMultiItems(data.items, true));
            }
        }
        // Load-more state follows the server total. While the total exceeds the items held, the
        // footer is released for another page, except after a load-more that returned nothing,
        // which ends paging. For example, total 45 with 20 held gives loadMoreComplete, and total
        // 20 with 20 held gives loadMoreEnd. A null result or null items leaves the footer state
        // unchanged.
        if (data != null && data.items != null) {
            if (data.getTotal() > StockItemUtils.countItems(adapter.getData())) {
                if (isPullToRefresh || data.items.size() != 0) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                adapter.loadMoreEnd();
            }
        }
    }

    private void showBottomInfo(StockHolderItemInfo itemInfo, boolean isIn) {
        // The activity is needed below for strings and dimensions, so nothing is drawn once it is
        // gone or finishing.
        if(activity == null || activity.isFinishing()) {
            return;
        }
        // The strip shows only when the user's entry and its userinfo exist and isIn is true.
        if (itemInfo == null || itemInfo.userinfo == null || !isIn) {
            bottomLayout.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            userNameView.setText(TextUtils.isEmpty(itemInfo.userinfo.nickName) ? activity.getApplicationContext().getString(R.string.fleet_rank_name_empty) : itemInfo.userinfo.nickName);

            LinearLayout.LayoutParams paramst = (LinearLayout.LayoutParams) levelText.getLayoutParams();
            // Ranks up to 1000 use the normal width, and larger ranks use the wider dimension. The
            // width is set on both the view and its layout params, and requestLayout applies it.
            // For example, rank 1000 shows "1000" and rank 1234 shows "1000+".
            if (itemInfo.rank <= 1000) {
                levelText.setWidth(activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.fleet_stock_rank_text_width));
                paramst.width = activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.fleet_stock_rank_text_width);
            } else {
                levelText.setWidth(activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.fleet_stock_rank_text_big_width));
                paramst.width = activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.fleet_stock_rank_text_big_width);
            }
            levelText.setText(itemInfo.rank > 1000 ? String.valueOf(1000).concat("+") : String.valueOf(itemInfo.rank));
            levelText.requestLayout();
            stockRateView.setText(itemInfo.stockrate.concat("%"));
            // With no avatar URL no load starts, and the image view keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(itemInfo.userinfo.avatar)) {
                imageService.loadImage(avatarView, R.drawable.car_level_default_bg, itemInfo.userinfo.avatar, true);
            }
        }
    }

    @Override
    public void showLoading(boolean pullToRefresh) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoadError(Throwable e, boolean pullToRefresh) {
        refreshLayout.finishRefresh();
        // Turns off the refresh layout's own load-more in both cases, because paging goes through
        // the adapter footer set up in initViews.
        refreshLayout.setEnableLoadMore(false);
        hideAllStatus();

        // A failed load-more marks the footer as failed and keeps pull-to-refresh available. A
        // failed refresh shows the error view and disables pull-to-refresh until loadData enables
        // it again.
        if (!pullToRefresh) {
            if (page > 1) {
                page--;
            }
            adapter.loadMoreFail();
            refreshLayout.setEnableRefresh(true);
        } else {
            showError();
            refreshLayout.setEnableRefresh(false);
        }
    }

    public void loadData(boolean isPullRefresh) {
        // Every call restarts from page 1, whatever its argument, and re-enables the
        // pull-to-refresh that a failed refresh may have turned off.
        page = 1;
        refreshLayout.setEnableRefresh(true);
        ((FleetStockHelperContract.FleetStockHelperPresenter) getPresenter()).refresh(page);
    }

    //定制加载样式
    @Override
    protected void showLoading() {
        // Puts this screen's own loading drawable, with an empty URL, into the loading view before
        // the base class shows it. Any error is printed and the base loading still shows.
        try {
            ImageView ivLoading = (ImageView) loadingView.findViewById(R.id.loading_img);
            imageService.loadImage(ivLoading, R.drawable.fleet_stock_rank_loading_img, "", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.showLoading();
    }

    /**
     * 车队列表更新时刷新排行榜
     */
    public void onEventMainThread(FleetRefreshEvent updateFleetListEvent) {
        // Reloads for a type 1 event only when isUpdate is set, and for every type 2 event; other
        // types are ignored.
        if ((updateFleetListEvent.isUpdate && updateFleetListEvent.type == 1) ||
                updateFleetListEvent.type == 2) {
            loadData(true);
        }
    }

    /**
     * 登录或退出刷新
     */
    public void onEventMainThread(String loginAction) {
        // Reloads from page 1 on either the login or the logout action string; any other string is
        // ignored.
        if ("com.pridatra.videoliveplatform.action.LOGIN".equals(loginAction) ||
                "com.pridatra.videoliveplatform.action.LOGOUT".equals(loginAction)) {
            loadData(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the guarded register in onCreateView, which runs again whenever the view is
        // recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
