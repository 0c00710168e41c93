/*
 * Shows a paged, pull-to-refresh list of host rankings for one group and opens a live room when a
 * row is tapped. The presenter from newPresenter loads pages and calls back showHostRank,
 * showEmpty or showError. Each of these clears the loading flag, stops the refresh spinner and
 * passes the result to an optional HostRankCallback. page holds the next page number to request:
 * it starts at 1, a refresh resets it to 1 and each non-empty page adds one, so page 1 responses
 * replace the list and later ones append. setGroupAndHost must run before the view is attached,
 * because attaching requests the first page with the stored group id.
 */
package com.pridatra.videoliveplatform.group.view.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.contract.HostRankContract;
import com.pridatra.videoliveplatform.group.data.http.request.GroupPageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusHostRankInfo;
import com.pridatra.videoliveplatform.group.presenter.CampusHostRankPresenter;
import com.pridatra.videoliveplatform.group.view.adapter.HostRankAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpLinearLayout;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * 小组主播排名
 */

public class CampusHostRankLayout extends MvpLinearLayout implements SwipeRefreshLayout.OnRefreshListener,
        HostRankContract.View2,
        BaseRecyclerAdapter.OnLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AppServices appContext;
    private HostRankAdapter adapter;
    private HostRankCallback callBack;
    /**
     * Set by refresh and load-more through getAndSet, so only one of them can start a request at a
     * time; cleared by each of the three presenter callbacks.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Next page number to request.
     */
    private AtomicInteger page = new AtomicInteger(1);
    /**
     * Parsed from the last response's total; load-more stops once the adapter holds this many
     * rows.
     */
    private int totalCount = 0;
    private String groupId;
    private String hostRid;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public CampusHostRankLayout(Context context) {
        super(context);
        initViews();
    }

    public CampusHostRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CampusHostRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @NonNull
    public HostRankContract.Presenter newPresenter() {
        return new CampusHostRankPresenter(appContext);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((HostRankContract.Presenter) getPresenter()).loadHostRank(new GroupPageRequest(groupId, String.valueOf(page.get())));
    }

    private void initViews() {
        appContext = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.campus_layout_host_rank, this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int padding = DisplayUtils.dip2px(getContext(), 15.0F);
        recyclerView.addItemDecoration(new DrawableDivider(getContext(), R.drawable.line_divider_dark, padding, padding));
        recyclerView.addOnItemTouchListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Position is checked against the adapter's item count before the row data is read
                // and cast.
                if(position < CampusHostRankLayout.this.adapter.getItemCount()) {
                    CampusHostRankInfo.RoomInfo minfo = ((CampusHostRankInfo.CampusHostRankData) CampusHostRankLayout.this.adapter.getData().get(position)).roomInfo;
                    Bundle ext = new Bundle();
                    ext.putString("recreate_type", "1");
                    LiveRoomNavigator.startLiveRoom(getContext(), minfo.roomid, minfo.style_type, minfo.display_type, ext, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        });
        // hostRid is still null when a constructor reaches this line; setGroupAndHost passes the
        // real value to the adapter later.
        adapter = new HostRankAdapter(appContext, hostRid);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void requestPage() {
        ((HostRankContract.Presenter) getPresenter()).loadHostRank(new GroupPageRequest(groupId, String.valueOf(page.get())));
    }

    /**
     * Stores both ids and passes hostRid on to the adapter once it exists.
     */
    public void setGroupAndHost(String groupID, String hostRid){
        this.groupId = groupID;
        this.hostRid = hostRid;
        if(adapter != null){
            adapter.setHostRid(this.hostRid);
        }
    }

    @Override
    public void showHostRank(final CampusHostRankInfo info) {
        loading.set(false);
        refreshLayout.setRefreshing(false);
        // info.total must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and the list is not updated.
        totalCount = Integer.parseInt(info.total);
        if (info.allData != null && info.allData.size() > 0) {
            // A page above 1 means earlier pages are already shown, so rows are appended. Page 1
            // replaces the data and then scrolls to the host's row.
            if (page.get() > 1) {
                adapter.addData(info.allData);
                page.incrementAndGet();
                adapter.loadMoreComplete();
            } else {
                adapter.setNewData(info.allData);
                // The scroll is posted with a 50 ms delay instead of running inline, so it happens
                // on a later UI pass after setNewData.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToHostPosition(info);
                    }
                },50);
                page.incrementAndGet();
                adapter.loadMoreComplete();
            }
        } else {
            // An empty page ends load-more but leaves the page counter and the existing rows
            // untouched.
            adapter.loadMoreEnd();
        }
        if(callBack != null){
            callBack.onRankLoaded(info);
        }
    }

    @Override
    public void showEmpty() {
        loading.set(false);
        refreshLayout.setRefreshing(false);
        if(callBack != null){
            callBack.onEmpty(getContext().getString(R.string.campus_host_rank_empty_msg));
        }
    }

    @Override
    public void showError(String errorMsg) {
        loading.set(false);
        refreshLayout.setRefreshing(false);
        if(callBack != null){
            callBack.onError(errorMsg);
        }
    }

    public String getGroupID() {
        return null;
    }

    public void setCallBack(HostRankCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onRefresh() {
        // Ignored while a request is in flight; otherwise restarts from page 1, whose response
        // replaces the list.
        if (!loading.getAndSet(true)) {
            refreshLayout.setRefreshing(true);
            page.set(1);
            requestPage();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests more only while fewer than totalCount rows are shown and (page - 1) * 50 is at
        // most totalCount. With page 3 and totalCount 120, 100 ≤ 120, so a request goes out if
        // fewer than 120 rows are present; otherwise load-more is ended. Any exception from
        // loadMoreEnd is printed and swallowed.
        if (adapter.getData().size() < totalCount && (page.get() - 1) * 50 <= totalCount) {
            if (!loading.getAndSet(true)) {
                ((HostRankContract.Presenter) getPresenter()).loadHostRank(new GroupPageRequest(groupId, String.valueOf(page.get())));
            }
        } else {
            try {
                adapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the owner react to loaded, empty and failed results; the empty message comes from a
     * string resource.
     */
    public interface HostRankCallback{
        void onRankLoaded(CampusHostRankInfo info);
        void onEmpty(String msg);
        void onError(String msg);
    }

    /**
     * Scrolls only when the host's position from info lies inside this response's rows; a negative
     * result leaves the list where it is.
     */
    private void scrollToHostPosition(CampusHostRankInfo info) {
        if(info != null){
            int curPos = info.getHostPosition(hostRid);
            if(curPos >= 0 && curPos < info.allData.size()){
                recyclerView.scrollToPosition(curPos);
            }
        }
    }

}
