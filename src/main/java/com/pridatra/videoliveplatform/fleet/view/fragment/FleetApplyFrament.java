/*
 * Shows a paged list of requests to join the group named by the "groupid" argument, and lets the
 * user approve one request or all pending ones. loadData resets to page 1 and asks the presenter
 * to refresh, while onLoadMoreRequested advances pageIndex and asks for the next page. Pages come
 * back through setListData into showData, and errors come back through showLoadError, which rolls
 * the page back. Approving a row records clickedPosition before calling submitApply, and
 * showApplySuccess then updates that row and the shared pendingCount that drives the header. The
 * accept-all dialog sends one request without a user id, and showApplyFailure reloads the list
 * from page 1 when it succeeds.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.fleet.data.request.MemberVerifyParams;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyItemList;
import com.pridatra.videoliveplatform.fleet.mvp.FleetApplyContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetApplyPresenter;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetApplyAdapter;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;
import com.pridatra.videoliveplatform.group.view.widget.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtil;

/**
 * 申请加入
 */
public class FleetApplyFrament extends BaseMvpFragmentWithLoadStatus implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, FleetApplyContract.FleetApplyView, OnRefreshListener {

    private RecyclerView recyclerView;
    private FleetApplyAdapter adapter;
    private View rootView;
    private Context context;
    private String groupId;
    private SmartRefreshLayout refreshLayout;
    /**
     * Number of pending requests, taken from processTotal of the latest page and lowered by one
     * after each single approval that succeeds.
     */
    private int pendingCount;
    private View headerLayout;
    private TextView acceptAllView;
    private TextView pendingMembersView;
    /**
     * Adapter data index of the row whose approval is in flight; showApplySuccess reads it, and
     * only one position is held at a time.
     */
    private int clickedPosition;
    /**
     * Page numbers start at 1.
     */
    private int pageIndex = 1;

    public FleetApplyContract.FleetApplyPresenter newPresenter() {
        return new FleetApplyPresenter(appContext, groupId);
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(FleetApplyItemList listModel, boolean isRefresh) {
        showData(listModel, isRefresh);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments groupId stays null and is passed that way to the presenter and request
        // parameters.
        if (getArguments() != null) {
            groupId = getArguments().getString("groupid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // A cached rootView is detached from its previous parent so it can be returned again;
        // initViews runs only on the first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_fleet_apply, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is created, the list reloads from page 1.
        loadData(true);
    }

    private void initViews(View view) {
        context = getActivity();
        initStubViews(view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new FleetApplyAdapter(R.layout.layout_item_fleet_apply, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.loadMoreComplete();

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends an approval for this row's user: the group id, the value 1 and the user's
                // rid.
                LoadingDialogHelper.showLoading(context);
                clickedPosition = position;
                ((FleetApplyContract.FleetApplyPresenter) getPresenter()).submitApply(new MemberVerifyParams(groupId, 1, FleetApplyFrament.this.adapter.getData().get(position).userinfo.rid));
            }
        });

        headerLayout = view.findViewById(R.id.layout_header);
        acceptAllView = (TextView) view.findViewById(R.id.tv_accept_all);
        pendingMembersView = (TextView) view.findViewById(R.id.tv_apply_members);
        acceptAllView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the request, and showLoadError decrements it on failure
        // so a retry asks for the same page.
        pageIndex++;
        ((FleetApplyContract.FleetApplyPresenter) getPresenter()).loadMore(pageIndex);
    }

    /**
     * Paging state comes from comparing the server total with the number of loaded rows. For
     * example, a refresh that loads 20 of 25 keeps load-more open; a next page of 5 brings the
     * count to 25 and ends it. A non-refresh page that comes back empty while the total is still
     * higher also ends paging.
     */
    public void showData(FleetApplyItemList list, boolean isRefresh) {
        refreshLayout.finishRefresh();
        hideAllStatus();
        if (isRefresh) {
            if (list != null && list.list != null && list.list.size() > 0) {
                adapter.setNewData(list.list);
            } else {
                // An empty or null refresh shows the empty state without calling setNewData.
                showEmpty();
            }
        } else if (list != null && list.list != null) {
            adapter.addData(list.list);
        } else {
            // A null list on load-more ends paging.
            adapter.loadMoreEnd();
        }
        if (list != null && list.list != null) {
            if (list.getTotal() > adapter.getData().size()) {
                if (isRefresh || (list.list.size() != 0)) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                adapter.loadMoreEnd();
            }
        }
        if (list != null && list.list != null) {
            // A positive processTotal shows the header layout and adds the adapter header view.
            // The header count check keeps repeated refreshes from adding a second one.
            if (list.processTotal > 0) {
                pendingCount = list.processTotal;
                headerLayout.setVisibility(View.VISIBLE);
                updatePendingText();
                int headerCount = adapter.getHeaderLayoutCount();
                if (headerCount == 0) {
                    View headerView = View.inflate(context, R.layout.layout_fleet_apply_header, null);
                    adapter.addHeaderView(headerView);
                }
            } else {
                adapter.removeAllHeaderView();
                headerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoading(boolean isRefresh) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoadError(Throwable e, boolean isRefresh) {
        refreshLayout.finishRefresh();
        hideAllStatus();
        // On a load-more failure the page goes back by one, but never below 1, and the adapter is
        // marked failed so it can retry. A refresh failure shows the error state instead.
        if (!isRefresh) {
            if (pageIndex > 1)
                pageIndex--;
            adapter.loadMoreFail();
        } else {
            showError();
        }
    }

    public void loadData(boolean isRefresh) {
        // If login is required, the login screen is launched and nothing loads. The isRefresh
        // argument is not consulted, so every call restarts at page 1.
        if (WebLoginActivity.launchLoginIfNeeded(accountService, getActivity(), false))
            return;
        pageIndex = 1;
        refreshLayout.setEnableRefresh(true);
        ((FleetApplyContract.FleetApplyPresenter) getPresenter()).refresh(pageIndex);
    }

    @Override
    public void onClick(View v) {
        // Only acceptAllView registers this listener.
        showAcceptAllDialog();
    }

    private void showAcceptAllDialog() {
        List<BottomSheetDialog.ActionItem> items = new ArrayList<>();

        // The confirm action sends the group id and the value 1 with no user id through
        // cancelApply. The result arrives at showApplyFailure, which reloads the list on success.
        items.add(new BottomSheetDialog.ActionItem(R.string.fleet_certain, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialogHelper.showLoading(context);
                MemberVerifyParams params = new MemberVerifyParams(groupId, 1);
                ((FleetApplyContract.FleetApplyPresenter) getPresenter()).cancelApply(params);
            }
        }));
        BottomSheetDialog.showWithColor(getActivity(), items, getString(R.string.fleet_title_accept_allapply), R.color.black2, true);

    }

    @Override
    public void showApplySuccess(boolean isSuccess, String message) {
        LoadingDialogHelper.dismissLoading(context);
        if (isSuccess) {
            // Marks the approved row with status "1" and lowers the pending count. For example,
            // with processTotal 3, the third approval that succeeds brings it to 0 and removes the
            // header.
            adapter.getData().get(clickedPosition).status = "1";
            pendingCount--;
            updatePendingText();
            adapter.notifyDataSetChanged();
            if (adapter.getHeaderLayoutCount() != 0 && pendingCount == 0) {
                headerLayout.setVisibility(View.GONE);
                adapter.removeAllHeaderView();
            }
        } else {
            // An empty message falls back to the generic network error text.
            ToastUtil.showTop(context, rootView, TextUtils.isEmpty(message) ? getString(R.string.network_error_desc) : message, 2);
        }
    }

    private void updatePendingText() {
        pendingMembersView.setText(String.format(context.getString(R.string.fleet_pending_apply), pendingCount));
    }

    @Override
    public void showApplyFailure(boolean isSuccess, String message) {
        LoadingDialogHelper.dismissLoading(context);
        if (isSuccess) {
            // A successful bulk approval changes many rows, so the whole list is reloaded from
            // page 1.
            loadData(true);
        } else {
            ToastUtil.showTop(context, rootView, TextUtils.isEmpty(message) ? getString(R.string.network_error_desc) : message, 2);
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses a loading dialog that may still be showing so it does not outlive the view.
        LoadingDialogHelper.dismissLoading(context);
        super.onDestroyView();
    }
}
