/*
 * Shows the members of one fleet group, chosen by the "groupId" argument, as a sectioned list with
 * pull-to-refresh and paged load-more. Tapping a member opens their profile, and the menu button
 * opens their actions. reload resets page to 1 and asks the presenter to refresh, while
 * onLoadMoreRequested asks for the next page. Both end in setListData, which passes the data to
 * setMemberData (isPullToRefresh chooses replace or append), or in showLoadError. After every
 * load, setMemberData rebuilds FleetMemberActions. The member-action callbacks use it to report
 * results, then either reload or patch roles in place. EventBus posts of a FleetBaseConfig or of a
 * login/logout tag also cause a reload.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.fleet.common.FleetBaseConfig;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberListResponse;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberSection;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberSectionBuilder;
import com.pridatra.videoliveplatform.fleet.data.model.member.MemberUser;
import com.pridatra.videoliveplatform.fleet.data.model.member.OperationResult;
import com.pridatra.videoliveplatform.fleet.mvp.FleetMemberContract;
import com.pridatra.videoliveplatform.fleet.presenter.FleetMemberPresenter;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;
import com.pridatra.videoliveplatform.fleet.view.adapter.MemberSectionAdapter;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetLoadMoreView;
import com.pridatra.videoliveplatform.fleet.view.member.FleetMemberActions;
import com.pridatra.videoliveplatform.fleet.view.member.FleetRoleUtils;
import com.pridatra.videoliveplatform.view.refreshlayout.PandaSmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class StockHolderMemberFragment extends BaseMvpFragmentWithLoadStatus
        implements BaseQuickAdapter.RequestLoadMoreListener,
        FleetMemberContract.FleetMemberView,
        OnRefreshListener {
    private RecyclerView recyclerView;
    private MemberSectionAdapter adapter;
    private PandaSmartRefreshLayout refreshLayout;
    private FleetMemberActions operationHelper;
    /**
     * Holds the role from the last full refresh and is passed to FleetMemberActions. It is cleared
     * in onDestroyView.
     */
    private String cursor = "";
    private String groupId = "";
    /**
     * The 1-based number of the last requested page. reload and onDestroyView reset it to 1.
     */
    private int page = 1;
    private View rootView;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(MemberListResponse model, boolean isPullToRefresh) {
        setMemberData(model, isPullToRefresh);
    }

    /**
     * The group id is stored under "groupId", the key that readArguments reads back in onCreate.
     */
    public static StockHolderMemberFragment newInstance(String groupId) {
        StockHolderMemberFragment fragment = new StockHolderMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once. On reuse it is detached from its old parent
        // instead.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_fleet_member_layout, null);
            initViews();
            setupItemClicks();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);//需要先移除,不然(如对rootView进行后台再拿至前台, 会抛异常:rootView的父控件不为null)
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    public void onEventMainThread(FleetBaseConfig fleetBaseConfig) {
        if (fleetBaseConfig != null) {
            reload(true);
        }
    }

    /**
     * activity, imageService, accountService and appContext are inherited fields.
     * setOnLoadMoreListener ties load-more to scrolling near the end of recyclerView.
     */
    protected void initViews() {
        initStubViews(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_fleet_member);
        refreshLayout = (PandaSmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);//启用SmartRefreshLayout的下拉刷新
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MemberSectionAdapter(R.layout.fleet_member_item_layout, R.layout.car_member_section_head, null, imageService, this);
        adapter.setLoadMoreView(new FleetLoadMoreView());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.loadMoreComplete(); // Set load more view visible
    }

    private void setupItemClicks() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the full section list, headers included. The clicked views
                // belong to member rows, so item.t is the member.
                List<MemberSection> sectionList = adapter.getData();
                MemberSection item = sectionList.get(position);
                MemberUser memberUser = item.t;
                switch (view.getId()) {
                    case R.id.iv_head_fleet_member_item_layout:
                    case R.id.tv_title_member_item_layout:
                        // An empty rid or the rid "0" is ignored. The user's own rid shows a toast
                        // on the host's rootView, and this cast requires the host to be
                        // FleetPersonMainActivity. Any other rid opens the user info dialog.
                        if (!TextUtils.isEmpty(memberUser.rid) && !"0".equals(memberUser.rid)) {
                            if (String.valueOf(accountService.getUserInfo().rid).equals(memberUser.rid)) {
                                if (null != activity) {
                                    ToastUtil.showTop(getContext(), ((FleetPersonMainActivity) activity).rootView, getString(R.string.user_self_tips), 3);
                                }
                            } else {
                                UserInfoDialog.createDialog(appContext, view, getContext(), memberUser.rid);
                            }
                        }
                        break;
                    case R.id.tv_car_member_menu_car:
                        // Both branches open the same action menu. The menu therefore shows for
                        // manager, member and blacklist roles, and any other role does nothing.
                        if (FleetRoleUtils.isManager(memberUser.role)) {
                            operationHelper.showMemberActions(memberUser);//出操作按钮
                        } else if (FleetRoleUtils.isMember(memberUser.role) || FleetRoleUtils.isBlacklist(memberUser.role)) {
                            operationHelper.showMemberActions(memberUser);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads page 1 on every view creation, including when a kept view is reused.
        reload(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // groupId is read here, so it is set before the views exist and before reload sends a
        // request.
        readArguments();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupId = arguments.getString("groupId");
        }
    }

    public FleetMemberContract.FleetMemberPresenter newPresenter() {
        return new FleetMemberPresenter((AppServices) activity.getApplicationContext(), groupId);
    }

    @Override
    public void onRefresh() {
        reload(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the request. showLoadError rolls it back if the request fails.
        ++page;
        ((FleetMemberContract.FleetMemberPresenter) getPresenter()).loadMore(page);
    }

    @Override
    public void showMemberList(MemberListResponse memberUserItemList) {
    }

    /**
     * An append (isPullToRefresh false) decides whether the new sections need a header. If any
     * existing header contains the fleet_member_number_desc text, hasReject is true and no head is
     * added. Otherwise the decision depends on the last row: a member row whose role is admin or
     * manager gives includeSectionHead true, and anything else gives false. For example, if the
     * last row is a manager and there is no such header, the head is included. If the last row is
     * a header, it is not.
     */
    public void setMemberData(MemberListResponse memberUserItemList, boolean isPullToRefresh) {
        refreshLayout.finishRefresh();//关闭SmartRefreshLayout的下拉
        hideAllStatus();
        if (!isPullToRefresh) {
            int managerTotal = memberUserItemList.managersCount;
            // memberTotal is total minus one. For example, a total of 10 gives 9.
            int memberTotal = memberUserItemList.total - 1;
            List<MemberSection> data = adapter.getData();
            // Requires the adapter to already hold at least one section, which is the case after a
            // page has been shown.
            MemberSection lastSection = data.get(data.size() - 1);
            boolean includeSectionHead = false;
            boolean hasReject = false;
            for (int i = 0, n = data.size(); i < n; i++) {
                MemberSection memberSection = data.get(i);
                if (memberSection.isHeader && memberSection.header.contains(getString(R.string.fleet_member_number_desc))) {
                    hasReject = true;
                    break;
                } else {
                    hasReject = false;
                }
            }
            if (!lastSection.isHeader && !hasReject) {
                String role = lastSection.t.role;
                includeSectionHead = FleetRoleUtils.isAdminOrManager(role);
            }
            List<MemberSection> list = MemberSectionBuilder.buildSections(memberUserItemList, managerTotal, memberTotal, includeSectionHead, activity);
            adapter.addDataWithRole(list, memberUserItemList.role);
        } else if (null == memberUserItemList || null == memberUserItemList.allMembers || memberUserItemList.allMembers.size() <= 0) {
            showEmpty();
        } else {
            // Only a full refresh updates cursor. Appends keep the value from the previous
            // refresh.
            cursor = memberUserItemList.role;
            int managerTotal = memberUserItemList.managersCount;
            int memberTotal = memberUserItemList.total - 1;
            // A full refresh always builds section heads and replaces all adapter data.
            List<MemberSection> list = MemberSectionBuilder.buildSections(memberUserItemList, managerTotal, memberTotal, true, activity);
            adapter.setDataWithRole(list, memberUserItemList.role);
        }
        if (null != memberUserItemList && null != memberUserItemList.allMembers) {
            // Load-more stays open while the reported total exceeds the unique members counted in
            // this response. On an append, it also needs the page to be non-empty. For example, a
            // total of 50 with 20 unique members keeps it open, while 20 of 20, or an appended
            // empty page, ends it.
            if (memberUserItemList.getTotal() > MemberSectionBuilder.countUniqueMembers(memberUserItemList) && (isPullToRefresh || memberUserItemList.allMembers.size() != 0)) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
        // Rebuilt after every data delivery so that the helper uses the current cursor and
        // presenter. It is null until the first delivery.
        operationHelper = new FleetMemberActions(activity, cursor, groupId, (FleetMemberPresenter) getPresenter());
    }

    @Override
    public void showMemberLoadError(int errno, String errorMsg, OperationResult operationResult) {
        // errno 0 counts as success and reloads from page 1. Any other value only shows the
        // result.
        operationHelper.showOperateResult(activity, errno, errorMsg);
        if (errno == 0) {
            reload(true);
        }
    }

    @Override
    public void showMemberAddError(int errno, String errorMsg, OperationResult operationResult) {
        operationHelper.showOperateResult(activity, errno, errorMsg);
        if (errno == 0) {
            reload(true);
        }
    }

    @Override
    public void showMemberRemoveError(int errno, String errorMsg, OperationResult operationResult) {
        operationHelper.showOperateResult(activity, errno, errorMsg);
        if (errno == 0) {
            reload(true);
        }
    }

    @Override
    public void showMemberOn(boolean result, String rid, String msg) {
        if (result) {
            operationHelper.showToast(activity, getString(R.string.toast_addblacklist_success), 1);
            // On success, the first member row with a matching rid is switched to "blacklist" in
            // place, and the whole list is redrawn without a request. On failure, the server
            // message is shown, or the network error text if the message is empty.
            List<MemberSection> list = adapter.getData();
            for (int i = 0, n = list.size(); i < n; i++) {
                if (!list.get(i).isHeader && rid.equals(list.get(i).t.rid)) {
                    list.get(i).t.role = "blacklist";
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            operationHelper.showToast(activity, TextUtils.isEmpty(msg) ? getString(R.string.network_error_desc) : msg, 2);
        }
    }

    @Override
    public void showMemberOff(boolean result, String rid, String msg) {
        if (result) {
            operationHelper.showToast(activity, getString(R.string.toast_delblacklist_success), 1);
            // Same in-place patch as showMemberOn, but the role is set back to "member".
            List<MemberSection> list = adapter.getData();
            for (int i = 0, n = list.size(); i < n; i++) {
                if (!list.get(i).isHeader && rid.equals(list.get(i).t.rid)) {
                    list.get(i).t.role = "member";
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            operationHelper.showToast(activity, TextUtils.isEmpty(msg) ? getString(R.string.network_error_desc) : msg, 2);
        }
    }

    @Override
    public void showLoading(boolean isPullToRefresh) {
    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoadError(Throwable r, boolean isPullToRefresh) {
        // Load-more on the refresh layout is turned off for both kinds of failure.
        refreshLayout.setEnableLoadMore(false);//关闭SmartRefreshLayout的加载更多
        hideAllStatus();
        if (!isPullToRefresh) {
            // Rolls a failed page back so that the next load-more asks for it again. For example,
            // if page 2 fails, page returns to 1 and the next request is for page 2 again. page
            // never drops below 1.
            if (page > 1) {
                --page;
            }
            adapter.loadMoreFail();
            refreshLayout.setEnableRefresh(true);//数据加载完毕, 才可触发加载
        } else {
            // A failed full refresh shows the error view and turns pull-to-refresh off. The next
            // reload turns it back on.
            showError();
            refreshLayout.setEnableRefresh(false);//禁用pull up
        }
    }

    /**
     * Starts over from page 1 and re-enables pull-to-refresh before asking the presenter for the
     * first page.
     */
    public void reload(boolean initOperationHelper) {
        page = 1;
        refreshLayout.setEnableRefresh(true);//数据加载完毕, 才可触发加载
        ((FleetMemberContract.FleetMemberPresenter) getPresenter()).refresh(page);
    }

    /**
     * Login and logout tags posted on the bus scroll the list to the top and reload it from page
     * 1.
     */
    public void onEventMainThread(String tag) {
        if ("com.pridatra.videoliveplatform.action.LOGIN".equals(tag) || "com.pridatra.videoliveplatform.action.LOGOUT".equals(tag)) {
            recyclerView.scrollToPosition(0);
            reload(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
        // Resets the paging state so that a reused root view starts again from page 1.
        cursor = "";
        page = 1;
    }
}
