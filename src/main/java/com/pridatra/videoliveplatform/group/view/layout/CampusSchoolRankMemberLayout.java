/*
 * Shows a paged school ranking for one group id, with pull-to-refresh, load-more, and a
 * LoadStatusView that replaces the list on empty or error. Requests go to the SchoolInfoContract
 * presenter through newRequest, and showSchoolDetail, showEmpty or showError report back.
 * pageIndex, totalCount and loading are shared between these methods and the attach, refresh and
 * load-more entry points. Subclasses change the ranking by overriding getHeaderView, newAdapter,
 * getFrom, newRequest and getEmptyMsg. Clicking a row enters that school's group and may report a
 * statistic through the Callback.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.SchoolInfoContract;
import com.pridatra.videoliveplatform.group.data.http.request.ListPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.group.presenter.CampusSchoolPresenter;
import com.pridatra.videoliveplatform.group.view.adapter.SchoolRankAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.views.LoadStatusView;
import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.CampusInfo;

public class CampusSchoolRankMemberLayout extends MvpFrameLayout implements SchoolInfoContract.View2, OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener, LoadStatusView.OnRetryListener {

    private String groupId;
    /**
     * Copied from getFrom in initView; reportRankClick compares it with the rank type constants
     * below.
     */
    protected String from;
    protected RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadStatusView loadStatusView;
    public AppServices pandaApp;
    private BaseRecyclerAdapter rankAdapter;
    private Callback callback;
    /**
     * Page last requested. A value of 1 makes showSchoolDetail replace the data and rebuild the
     * header, while higher values append.
     */
    private AtomicInteger pageIndex = new AtomicInteger(1);
    /**
     * total of the last result, and 0 before the first one; load-more ends at once while it is 0.
     */
    private int totalCount;
    /**
     * Set by refresh and load-more, and cleared by every presenter outcome.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    protected final String rankTypeMember = "1";
    protected final String rankTypeActive = "2";
    protected final String rankTypeHost = "3";

    public CampusSchoolRankMemberLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public CampusSchoolRankMemberLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CampusSchoolRankMemberLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        // Loads page 1 on every attach. groupId must already be set through
        // setGroupIdOnly, or through setGroupID, which also loads.
        super.onAttachedToWindow();
        pageIndex.set(1);
        ((SchoolInfoContract.Presenter) getPresenter()).loadSchoolDetail(newRequest(groupId, String.valueOf(pageIndex.get())));
    }

    /**
     * getFrom and newAdapter are overridable calls made while the base constructor runs. Overrides
     * therefore run before a subclass's fields and constructor body are set up, and must not
     * depend on them.
     */
    private void initView() {
        this.from = getFrom();
        pandaApp = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.campus_layout_school_rank, this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        int padding = DisplayUtils.dip2px(getContext(), 15f);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DrawableDivider(getContext(), R.drawable.line_divider_dark, padding, padding));
        rankAdapter = newAdapter(pandaApp);
        rankAdapter.setOnLoadMoreListener(this);
        recyclerView.addOnItemTouchListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Items must be CampusSchoolData for this cast to hold.
                CampusSchoolInfo.CampusSchoolData item = (CampusSchoolInfo.CampusSchoolData) rankAdapter.getItem(position);
                LiveRoomNavigator.enterGroup(getContext(), item.groupid, item.group_name, "4");
                reportRankClick();
            }
        });
        recyclerView.setAdapter(rankAdapter);
        loadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);
        loadStatusView.setCallBack(this);
    }

    /**
     * Reports only when a callback is set. If the signed-in user has valid campus info, from 1
     * gives type 1 and from 2 gives type 2; without it they give 3 and 4. Any other from reports
     * nothing.
     */
    private void reportRankClick() {
        if (callback != null) {
            boolean isRank = CampusInfo.isValid(pandaApp.getAccountService().getUserInfo().campusInfo);
            String type = "";
            if (isRank) {
                if (rankTypeMember.equals(from)) {
                    type = "1";
                } else if (rankTypeActive.equals(from)) {
                    type = "2";
                }
            } else {
                if (rankTypeMember.equals(from)) {
                    type = "3";
                } else if (rankTypeActive.equals(from)) {
                    type = "4";
                }
            }
            if (!TextUtils.isEmpty(type)) {
                callback.onStatReport("-1", "10090", "", type);
            }
        }
    }

    public String getGroupID() {
        return groupId;
    }

    /**
     * Skipped while a load runs. In that case the refresh animation is only finished when a later
     * showSchoolDetail calls finishRefresh.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (!loading.getAndSet(true)) {
            this.refreshLayout.setEnableRefresh(true);
            pageIndex.set(1);
            ((SchoolInfoContract.Presenter) getPresenter()).loadSchoolDetail(newRequest(groupId, String.valueOf(pageIndex.get())));
        }
    }

    public SchoolInfoContract.Presenter newPresenter() {
        return new CampusSchoolPresenter(pandaApp);
    }

    @Override
    public void onLoadMoreRequested() {
        // With totalCount 45 and pageIndex 2, 2 * 20 = 40 does not exceed 45, so page 3 is
        // requested if fewer than 45 items are loaded. At pageIndex 3, 60 exceeds 45 and load-more
        // ends.
        if (rankAdapter.getData().size() >= totalCount || pageIndex.get() * 20 > totalCount) {
            try {
                rankAdapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!loading.getAndSet(true)) {
                pageIndex.incrementAndGet();
                ((SchoolInfoContract.Presenter) getPresenter()).loadSchoolDetail(newRequest(groupId, String.valueOf(pageIndex.get())));
            }
        }
    }

    /**
     * Requests the page that pageIndex holds now, not page 1, and does not touch loading.
     */
    public void setGroupID(String groupID) {
        this.groupId = groupID;
        ((SchoolInfoContract.Presenter) getPresenter()).loadSchoolDetail(newRequest(groupId, String.valueOf(pageIndex.get())));
    }

    public void setGroupIdOnly(String groupID) {
        this.groupId = groupID;
    }

    /**
     * Shows the list again after showEmpty or showError hid it. total goes through
     * Integer.parseInt, which throws on a null or non-numeric value; by then loading has already
     * been cleared.
     */
    @Override
    public void showSchoolDetail(CampusSchoolInfo schoolInfo) {
        refreshLayout.setVisibility(VISIBLE);
        recyclerView.setVisibility(VISIBLE);
        loadStatusView.hideAll();
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        loading.set(false);
        totalCount = Integer.parseInt(schoolInfo.total);
        if (pageIndex.get() > 1) {
            rankAdapter.addData(schoolInfo.allData);
        } else {
            rankAdapter.setNewData(schoolInfo.allData);
        }
        rankAdapter.loadMoreComplete();
        // Only page 1 replaces the header, and removing the old one first keeps a single header. A
        // null header, as the host variant returns, leaves none.
        if (pageIndex.get() == 1) {
            rankAdapter.removeAllHeaderView();
            CampusSchoolMemberRankHeaderView headerView = getHeaderView();
            if (headerView != null) {
                headerView.bindInfo(schoolInfo);
                rankAdapter.addHeaderView(headerView);
            }
        }
        if (callback != null) {
            callback.onSchoolInfoLoaded(schoolInfo);
        }
    }

    /**
     * The adapter keeps its data, and pageIndex is left unchanged.
     */
    @Override
    public void showEmpty() {
        loading.set(false);
        loadStatusView.hideAll();
        loadStatusView.showEmpty(getEmptyMsg());
        refreshLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
    }

    /**
     * Shows a fixed network error string. pageIndex stays as it is, so a retry through onRetry and
     * setGroupID requests the same page again.
     */
    @Override
    public void showError(String errorMSg) {
        loading.set(false);
        loadStatusView.hideAll();
        loadStatusView.showError(R.string.fail_for_network_error);
        refreshLayout.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
    }

    /**
     * A new header is built for each page-1 result; returning null leaves the list without one.
     */
    public CampusSchoolMemberRankHeaderView getHeaderView() {
        return new CampusSchoolMemberRankHeaderView(getContext());
    }


    public BaseRecyclerAdapter newAdapter(AppServices pandaApp) {
        return new SchoolRankAdapter(pandaApp, true);
    }

    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    /**
     * Called by the LoadStatusView retry; reloads through setGroupID with the current groupId.
     */
    @Override
    public void onRetry() {
        setGroupID(groupId);
    }

    protected String getFrom() {
        return "1";
    }

    protected String getEmptyMsg() {
        return getContext().getString(R.string.campus_school_member_rank_empty_msg);
    }

    /**
     * The first argument is the rank type: 1 here, 2 in the active layout and 4 in the host
     * layout.
     */
    protected ListPageRequest newRequest(String id, String pageNum) {
        return new ListPageRequest(1,id, pageNum);
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * onSchoolInfoLoaded runs after each successful result is shown; onStatReport carries
     * row-click statistics from reportRankClick.
     */
    public interface Callback {
        void onSchoolInfoLoaded(CampusSchoolInfo schoolInfo);

        void onStatReport(String id, String code, String extra, String type);
    }
}
