/*
 * Shows draw records in a paged list with pull-to-refresh. Refresh and load-more ask the parent
 * LabaojiLayout's presenter for a page, and the reply arrives through showRecords, which replaces
 * or appends data depending on pageIndex. The loading flag allows one page request at a time, and
 * total stops paging once every record is loaded. setInfo must be called before a refresh, since
 * onRefresh uses parentLayout directly.
 */
package com.pridatra.videoliveplatform.room.view.extend.labaoji;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.LabaojiDrawRecordList;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.videoliveplatform.AppServices;

/**
 * @name LabaojiRecordLayout
 * @description 抽奖记录页面
 */
public class LabaojiRecordLayout extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnLoadMoreListener {
    private AppServices app;
    private RecyclerView recordList;
    private RecordAdapter adapter;
    private TextView emptyView, goToDrawView;
    private SwipeRefreshLayout refreshLayout;
    private LabaojiLayout parentLayout;
    private LinearLayoutManager layoutManager;

    /**
     * True from sending a page request until showRecords handles the reply; while it is set,
     * refresh and load-more send nothing.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * 1-based number of the page last requested; showRecords appends rows when it is above 1.
     */
    private AtomicInteger pageIndex = new AtomicInteger(1);
    /**
     * Record count given in the last reply; load-more stops once the adapter holds this many rows.
     */
    private int total = 0;
    private int pageSize = 10;

    public LabaojiRecordLayout(Context context) {
        super(context);
        init();
    }

    public LabaojiRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabaojiRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabaojiRecordLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.room_layout_labaoji_record, this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);

        emptyView = (TextView) findViewById(R.id.txt_no_record);

        goToDrawView = (TextView) findViewById(R.id.txt_go_to_luck_draw_view);
        goToDrawView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LabaojiRecordLayout.this.parentLayout != null) {
                    LabaojiRecordLayout.this.parentLayout.showLuckDrawView();
                    // Resetting the page makes the next reply count as a first page, so it
                    // replaces the list.
                    LabaojiRecordLayout.this.pageIndex.set(1);
                }
            }
        });

        recordList = (RecyclerView) findViewById(R.id.rv_record_list);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(layoutManager);

        adapter = new RecordAdapter(app);
        recordList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
    }

    public void setInfo(LabaojiLayout layout) {
        this.parentLayout = layout;
    }

    public void showRecords(LabaojiDrawRecordList info) {
        refreshLayout.setRefreshing(false);
        loading.set(false);

        // info.total must be a decimal integer string, otherwise Integer.parseInt throws.
        total = Integer.parseInt(info.total);

        if (pageIndex.get() > 1) {
            adapter.addData(info.items);
        } else {
            adapter.setNewData(info.items);
        }

        // Ends the adapter's load-more state so that it can request the next page.
        adapter.loadMoreComplete();

        if (adapter.getData().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        if (!loading.getAndSet(true)) {
            refreshLayout.setRefreshing(true);
            // Restarting at page 1 makes the reply replace the current rows.
            pageIndex.set(1);

            parentLayout.getPresenter().drawLottery(pageIndex.get(), pageSize);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: with total 25 and pageSize 10, pages 1 to 3 fill 25 rows, so the next request
        // marks the end instead of fetching.
        if (adapter.getData().size() >= total) {
            try {
                adapter.loadMoreEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!loading.getAndSet(true)) {
                // The page number is raised before the request, so showRecords appends its reply.
                pageIndex.incrementAndGet();

                if (parentLayout != null) {
                    parentLayout.getPresenter().drawLottery(pageIndex.get(), pageSize);
                }
            }
        }
    }
}
