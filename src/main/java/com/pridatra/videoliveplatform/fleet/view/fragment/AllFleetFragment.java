/*
 * Shows the fleet list in one of two modes chosen from the "type" argument. In "normal" mode it
 * pages through the list with pull-to-refresh and load-more, and a tap on the search bar opens a
 * separate search screen. Any other value turns the bar into an editable field that queries by the
 * entered ID plus the signed-in user's rid. The presenter answers through setListData, which hands
 * off to showFleetList, or through showLoadError; both read listMode and the page counter that
 * loadData and onLoadMoreRequested change. The root view is inflated once and reused when the view
 * is recreated, and the EventBus registration made in onCreateView is dropped in onDestroyView.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRefreshEvent;
import com.pridatra.videoliveplatform.fleet.data.model.MyFleetSectionList;
import com.pridatra.videoliveplatform.fleet.mvp.FleetRecordContract.FleetRecordPresenter;
import com.pridatra.videoliveplatform.fleet.mvp.FleetRecordContract.FleetRecordView;
import com.pridatra.videoliveplatform.fleet.presenter.FleetListPresenter;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.SearchFleetActivity;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetListAdapter;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;
import com.pridatra.videoliveplatform.util.EditTextHelper;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import tv.panda.core.mvp.model.ListModel;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * 车队列表页，非 "normal" 模式下用于按车队 ID 搜索
 */
public class AllFleetFragment extends BaseMvpFragmentWithLoadStatus
                        implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, FleetRecordView, OnRefreshListener {

    /**
     * Kept across onDestroyView, so a recreated view reuses the same hierarchy and adapter.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private ImageService imageService;
    /**
     * Number of the last requested page in normal mode, starting at 1. It is reset to 1 on refresh
     * and stepped back after a failed load-more.
     */
    private int page = 1;
    // "normal" 为车队列表，其它值为搜索模式
    private String listMode = "normal";

    private View searchContainer;
    private EditText searchEdit;
    private ImageView clearButton;
    private ImageView searchButton;
    private SmartRefreshLayout refreshLayout;
    private View topShadow;

    @Override
    public MvpPresenter createPresenter() {
        return createFleetPresenter();
    }

    @Override
    public void setListData(FleetItemList model, boolean isPullToRefresh) {
        showFleetList(model, isPullToRefresh);
    }

    /**
     * The type stored here becomes listMode in onCreate. Pass "normal" for the list; any other
     * value gives search mode.
     */
    public static AllFleetFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        AllFleetFragment fragment = new AllFleetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    private void readArguments() {
        // With no arguments, the field's default of "normal" stays.
        if (getArguments() != null) {
            // Each instance keeps its own mode.
            listMode = getArguments().getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // On a second onCreateView the cached root is still attached to its old container, so it
        // is detached first. Android throws IllegalStateException when a view that already has a
        // parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_fleet_myjoin, container, false);
            initViews(rootView);
        }

        // The check prevents registering twice when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Search mode starts with no request and no status view. A query is sent only when the
        // user taps the search button.
        if (listMode.equals("normal")) {
            loadData(true);
        } else {
            hideAllStatus();
        }
    }

    private void initViews(View mRootView) {
        initStubViews(mRootView);
        accountService = ((AppServices) getActivity().getApplicationContext()).getAccountService();
        imageService = ((AppServices) getActivity().getApplicationContext()).getImageService();

        topShadow = mRootView.findViewById(R.id.top_shadow);

        searchContainer = mRootView.findViewById(R.id.ll_search_fleet);
        searchButton = (ImageView) mRootView.findViewById(R.id.iv_search_fleet);
        searchEdit = (EditText) mRootView.findViewById(R.id.edit_fleet_id);
        clearButton = (ImageView) mRootView.findViewById(R.id.iv_clear_search);

        searchContainer.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_list);
        refreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_layout);

        adapter = new FleetListAdapter(R.layout.layout_fleetlist_item, imageService, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Load-more paging exists only in normal mode. loadMoreComplete puts the adapter's footer
        // into its ready state, so scrolling to the end can trigger onLoadMoreRequested.
        if (listMode.equals("normal")) {

            topShadow.setVisibility(View.VISIBLE);

            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.loadMoreComplete();
        } else {
            topShadow.setVisibility(View.GONE);
        }

        refreshLayout.setOnRefreshListener(this);

        // In normal mode the bar acts as a non-editable button. Removing the key listener and
        // focus stops typing, and taps on the bar or the field open SearchFleetActivity through
        // onClick.
        if (listMode.equals("normal")) {
            searchContainer.setOnClickListener(this);
            searchEdit.setClickable(true);
            searchEdit.setKeyListener(null);
            searchEdit.setOnClickListener(this);
            searchEdit.setFocusable(false);
            clearButton.setVisibility(View.GONE);
        } else {
            searchButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            searchEdit.setEnabled(true);
            searchContainer.setOnClickListener(null);
            searchEdit.setFocusable(true);
            // Search mode focuses the field at once. The watcher shows the clear button only while
            // the field holds text.
            EditTextHelper.requestFocus(searchEdit);
            searchEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s)) {
                        clearButton.setVisibility(View.INVISIBLE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FleetItemInfo info = (FleetItemInfo) AllFleetFragment.this.adapter.getData().get(position);
                // Rapid repeat taps are dropped before the fleet's page opens with its group id
                // and name.
                if (LiveRoomNavigator.isDoubleClick()) {
                    return;
                }
                FleetPersonMainActivity.start(AllFleetFragment.this.getActivity(), info.group.groupid, info.group.name, 0);
            }
        });
    }

    public FleetRecordPresenter createFleetPresenter() {
        return new FleetListPresenter((AppServices) getActivity().getApplicationContext());
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request. showLoadError undoes the step if that page
        // fails, so the next load-more asks for the same page again.
        page++;
        ((FleetRecordPresenter) getPresenter()).loadMore(page);
    }

    public void showFleetList(FleetItemList data, boolean isPullToRefresh) {
        // SmartRefreshLayout's own load-more stays off; paging runs through the adapter's
        // load-more footer instead.
        refreshLayout.setEnableLoadMore(false);

        hideAllStatus();
        if (listMode.equals("normal")) {
            refreshLayout.setEnableRefresh(true);
            if (isPullToRefresh) {
                if (data != null && data.itemList != null && data.itemList.size() > 0) {
                    adapter.setNewData(data.itemList);
                } else {
                    showEmpty();
                }
            } else {
                adapter.addData(data.itemList);
            }

            if (data != null && data.itemList != null) {
                // More pages are offered while the server total exceeds the rows held and the
                // response was either a refresh or brought rows; an empty page ends paging.
                // Example: with a total of 45 and 40 rows held after a page of 20,
                // loadMoreComplete runs. A later empty page gives loadMoreEnd even though the
                // total is larger.
                if (data.getTotal() > adapter.getData().size() && (isPullToRefresh || data.itemList.size() != 0)) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        } else {
            // Search results replace the list in one go, with no paging and no pull-to-refresh.
            refreshLayout.setEnableRefresh(false);
            if (data != null && data.itemList != null && data.itemList.size() > 0) {
                adapter.setNewData(data.itemList);
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void showRecord(MyFleetSectionList myFleetList) {

    }

    @Override
    public void showLoading(boolean isPullToRefresh) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoadError(Throwable throwable, boolean isPullToRefresh) {
        refreshLayout.setEnableLoadMore(false);

        hideAllStatus();

        // A failed load-more rolls the page back and keeps the loaded rows, so the footer can
        // retry. A failed refresh shows the error view and turns off pull-to-refresh.
        if (!isPullToRefresh) {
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

    /**
     * isPullToRefresh is not read here. Normal mode always restarts at page 1, and search mode
     * re-runs the query currently in the field.
     */
    public void loadData(boolean isPullToRefresh) {
        if (listMode.equals("normal")) {
            page = 1;
            refreshLayout.setEnableRefresh(true);
            ((FleetRecordPresenter) getPresenter()).refresh(page);
        } else {
            search();
            refreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_fleet:
            case R.id.edit_fleet_id:
                LiveRoomNavigator.startActivity(getActivity(), SearchFleetActivity.class);
                break;
            case R.id.iv_search_fleet:
                KeyboardUtils.hideSoftInput(getActivity());
                search();
                break;
            case R.id.iv_clear_search:
                // Clearing empties the field and restores the hint; search treats hint text the
                // same as empty text.
                clearButton.setVisibility(View.GONE);
                searchEdit.setText("");
                searchEdit.setHint(R.string.search_fleet_hint);
                break;
        }
    }

    /**
     * Sends the trimmed ID, together with the current user's rid as a string, to refreshRecords.
     * Results come back through setListData.
     */
    private void search() {
        String groupId = searchEdit.getText().toString().trim();

        // Empty text, or text equal to the hint, shows the hint as a toast at the top instead of
        // sending a request.
        if (TextUtils.isEmpty(groupId) || groupId.equals(getString(R.string.search_fleet_hint))) {
            ToastUtil.showTop(getActivity(), recyclerView, getString(R.string.search_fleet_hint), 3);
            return;
        }

        ((FleetRecordPresenter) getPresenter()).refreshRecords(new MemberQueryParams(groupId,
                ((AppServices) getActivity().getApplicationContext()).getAccountService().getUserInfo()
                        .rid + ""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted FleetRefreshEvent. Only updates
     * received in normal mode trigger a reload from page 1.
     */
    public void onEventMainThread(FleetRefreshEvent event) {
        if (event.isUpdate) {
            if (listMode.equals("normal")) {
                onRefresh();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The mode goes back to "normal" once this fragment leaves its activity.
        listMode = "normal";
    }

    @Override
    protected void showEmpty() {
        // After the base empty view is shown, the adapter is emptied so no stale rows stay
        // visible, and the message text is chosen by mode.
        super.showEmpty();

        if (adapter != null) {
            adapter.setNewData(null);
        }

        TextView tv = (TextView) (emptyView.findViewById(R.id.tv_empty));
        tv.setText(listMode.equals("normal") ? getString(R.string.fleet_list_empty)
                : getString(R.string.fleet_search_empty));
    }
}
