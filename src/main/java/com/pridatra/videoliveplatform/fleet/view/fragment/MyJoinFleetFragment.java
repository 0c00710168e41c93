/*
 * Shows the joined fleets of the signed-in user as a sectioned list with pull-to-refresh, and
 * reloads that list whenever the login state changes. The root view is inflated once and kept;
 * each onCreateView registers a login/logout broadcast receiver and an EventBus subscription, and
 * onDestroyView removes both. Loads go through the presenter from newPresenter and end in the view
 * callbacks showRecord (a section list) or showLoadError. A logged-out user gets showRecord(null),
 * which is the empty state, and no request is sent. A FleetRefreshEvent posted on the bus runs the
 * same path as a manual pull.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.fleet.data.request.MemberQueryParams;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetRefreshEvent;
import com.pridatra.videoliveplatform.fleet.data.model.MyFleetSection;
import com.pridatra.videoliveplatform.fleet.data.model.MyFleetSectionList;
import com.pridatra.videoliveplatform.fleet.mvp.FleetRecordContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetListPresenter;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;
import com.pridatra.videoliveplatform.fleet.view.adapter.MyFleetListAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AccountService;
import tv.panda.videoliveplatform.api.ImageService;

public class MyJoinFleetFragment extends BaseMvpFragmentWithLoadStatus implements FleetRecordContract.FleetRecordView, OnRefreshListener {
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private MyFleetListAdapter adapter;
    private AccountService accountService;
    private ImageService imageService;
    private RecyclerView recyclerView;
    /**
     * Typed as the inner BroadcastReceiver class declared below, not the platform class. It is
     * null between onDestroyView and the next onCreateView.
     */
    private BroadcastReceiver receiver;
    private View topShadow;

    public static MyJoinFleetFragment newInstance() {
        return new MyJoinFleetFragment();
    }

    public void showData(FleetItemList data, boolean isPullToRefresh) {

    }

    @Override
    public void showLoading(boolean pullToRefresh) {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showLoadError(Throwable r, boolean isPullToRefresh) {
        // On a failed load, the status views and the shadow are hidden, the error view is shown,
        // and pull-to-refresh is turned off. It stays off until showRecord turns it back on.
        hideAllStatus();
        hideTopShadow();
        showError();
        refreshLayout.finishRefresh();//关闭SmartRefreshLayout的下拉
        refreshLayout.setEnableRefresh(false);//禁用pull up
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(FleetItemList model, boolean isPullToRefresh) {
        this.showData(model, isPullToRefresh);
    }

    /**
     * Builds a new receiver on every call and registers it with the host activity for the login
     * and logout actions. onCreateView calls it once per view lifetime, and onDestroyView
     * unregisters it.
     */
    private void registerLoginReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        mFilter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        receiver = new BroadcastReceiver();
        getActivity().registerReceiver(receiver, mFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is reused, it must first be detached from its old parent, because a view
        // that still has a parent cannot be added again. initView runs only on the first
        // inflation, so the adapter, services and listeners carry over to later view lifetimes.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_fleet_myjoin, container, false);
            initView(rootView);
        }
        // Runs on every view creation, whether or not rootView was reused, so each view lifetime
        // holds exactly one registered receiver.
        registerLoginReceiver();
        // The guard matters because greenrobot EventBus throws if an object that is already
        // registered registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // accountService is set in initView, which runs before this on the first creation and is
        // kept on reuse.
        if (accountService.isLoggedIn()) {
            requestFleetList();
        } else {
            showRecord(null);
        }
    }

    private void initView(View mRootView) {
        initStubViews(mRootView);
        // Both services come from the Application cast to AppServices, so initView only works
        // while the fragment is attached to an activity.
        accountService = ((AppServices) getActivity()
                .getApplicationContext()).getAccountService();
        topShadow = mRootView.findViewById(R.id.top_shadow);
        hideTopShadow();
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_list);
        refreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        imageService = ((AppServices) getActivity()
                .getApplicationContext()).getImageService();
        // The adapter starts with no data. It takes one layout for item rows and one for section
        // headers.
        adapter = new MyFleetListAdapter(R.layout.layout_fleetlist_item, R.layout.layout_fleetlist_header, null, imageService, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the outer adapter field. Header rows are ignored, and
                // isDoubleClick keeps a fast double tap from opening the fleet page twice.
                MyFleetSection info = MyJoinFleetFragment.this.adapter.getData().get(position);
                if (!info.isHeader) {
                    if (!LiveRoomNavigator.isDoubleClick()) {
                        FleetPersonMainActivity.start(getActivity(), info.t.group.groupid, info.t.group.name, 0);
                    }
                }
            }
        });
    }

    public FleetRecordContract.FleetRecordPresenter newPresenter() {
        return new FleetListPresenter((AppServices) getActivity().getApplicationContext());
    }

    @Override
    public void onRefresh() {
        if (accountService.isLoggedIn()) {
            requestFleetList();
        } else {
            // A pull while logged out shows a toast, sends no request and closes the pull.
            ToastUtil.showTop(getActivity(), rootView, getString(R.string.login_first), 3);
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The request is keyed by the user's rid as a string. getUserInfo is read directly, so callers
     * check isLoggedIn first.
     */
    private void requestFleetList() {
        ((FleetRecordContract.FleetRecordPresenter) getPresenter()).loadRecords(new MemberQueryParams(String.valueOf(accountService.getUserInfo().rid)));
    }

    /**
     * The adapter data is cleared so that old rows do not stay under the empty view. emptyView is
     * inherited and is set up by initStubViews.
     */
    @Override
    protected void showEmpty() {
        super.showEmpty();
        if (null != adapter) {
            adapter.setNewData(null);
        }
        TextView tv = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv.setText(getString(R.string.myfleet_list_empty));
    }

    /**
     * A list with at least one entry replaces the adapter data. A null or empty list, including
     * the logged-out case, leads to the empty state. Pull-to-refresh is turned back on in both
     * cases.
     */
    @Override
    public void showRecord(MyFleetSectionList myFleetList) {
        hideAllStatus();
        refreshLayout.finishRefresh();//关闭SmartRefreshLayout的下拉
        refreshLayout.setEnableRefresh(true);//数据加载完毕, 才可触发加载
        if (myFleetList != null && myFleetList.list.size() > 0) {
            adapter.setNewData(myFleetList.list);
        } else {
            hideTopShadow();
            showEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onCreateView. receiver is set to null so that a second
        // onDestroyView does not try to unregister it again, which the platform rejects with an
        // IllegalArgumentException.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * EventBus calls this on the main thread because of the method name. Only events with isUpdate
     * set cause a refresh, and going through onRefresh means a logged-out user gets the toast
     * instead of a request.
     */
    public void onEventMainThread(FleetRefreshEvent event) {
        if (event.isUpdate) {
            onRefresh();
        }
    }

    private void hideTopShadow() {
        topShadow.setVisibility(View.GONE);
    }

    /**
     * A non-static inner class, so it reads the fragment's accountService. On login or logout it
     * either reloads or shows the empty state, using the same choice as onViewCreated.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action) || "com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                if (accountService.isLoggedIn()) {
                    requestFleetList();
                } else {
                    showRecord(null);
                }
            }
        }
    }
}
