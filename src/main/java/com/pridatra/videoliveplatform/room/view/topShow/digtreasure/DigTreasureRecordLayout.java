/*
 * Shows the paged dig records of one room in a pull-to-refresh list with a close button. Page
 * requests go out through the TopShowEventListener: a refresh asks for page 1, and scrolling to
 * the end asks for the next page. The response comes back through showRecords, which either
 * replaces or appends the list data. The AtomicBoolean loading allows one request in flight at a
 * time: it is set when a request is issued and cleared only in showRecords. Views are looked up in
 * onFinishInflate, so the layout must be inflated from XML.
 */
package com.pridatra.videoliveplatform.room.view.topShow.digtreasure;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;
import com.pridatra.videoliveplatform.room.view.topShow.TopShowLayout;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;

/**
 * 挖宝 记录列表
 */
public class DigTreasureRecordLayout extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseRecyclerAdapter.OnLoadMoreListener {

    private ImageView closeButton;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recordList;

    private DigTreasureRecordAdapter adapter;

    private TopShowLayout.TopShowEventListener eventListener;

    /**
     * Room whose records are shown; a different room in showRecords restarts paging at page 1.
     */
    public String roomId = "";

    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Page last requested, starting at 1; showRecords uses it to choose between replacing and
     * appending.
     */
    private AtomicInteger pageIndex = new AtomicInteger(1);
    /**
     * Total record count reported by the last response; load-more stops once the list holds this
     * many.
     */
    private int totalCount = 0;
    private int pageSize = 10;

    public DigTreasureRecordLayout(Context context) {
        super(context);
    }

    public DigTreasureRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigTreasureRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_record_close);
        closeButton.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);

        recordList = (RecyclerView) findViewById(R.id.rv_digtreasure_record_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(manager);
        adapter = new DigTreasureRecordAdapter();
        recordList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recordList);
    }

    public void setTopShowEventListener(TopShowLayout.TopShowEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void showRecords(DigTreasureRecordList list, String roomid) {
        // Showing the panel again, or for another room, treats the response as page 1, so it
        // replaces the old list instead of being appended.
        if (getVisibility() != View.VISIBLE || !roomId.equals(roomid)) {
            pageIndex.set(1);
        }
        setVisibility(View.VISIBLE);
        roomId = roomid;
        refreshLayout.setRefreshing(false);
        loading.set(false);
        // list.total must be a decimal integer string; otherwise parseInt throws before the list
        // is updated.
        totalCount = Integer.parseInt(list.total);
        if (pageIndex.get() > 1) {
            adapter.addData(list.list);
        } else {
            adapter.setNewData(list.list);
        }
        adapter.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // getAndSet means a pull while another request is pending sends nothing.
        if (!loading.getAndSet(true)) {
            refreshLayout.setRefreshing(true);
            pageIndex.set(1);
            if (eventListener != null) {
                eventListener.requestRecords(roomId, pageIndex.get(), pageSize, false);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // E.g. total 25 and page size 10: after pages 1 and 2 the list holds 20, so page 3 is
        // requested; once it holds 25 the adapter is told there is nothing more.
        if (adapter.getData().size() >= totalCount) {
            try {
                adapter.loadMoreEnd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (!loading.getAndSet(true)) {
                // Incremented before the request so the matching showRecords sees a page above 1
                // and appends.
                pageIndex.incrementAndGet();
                if (eventListener != null) {
                    eventListener.requestRecords(roomId, pageIndex.get(), pageSize, false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record_close:
                // Once hidden, the next showRecords resets to page 1.
                setVisibility(View.GONE);
                break;
        }
    }

}
