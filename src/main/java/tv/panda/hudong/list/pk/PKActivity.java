/*
 * Shows the PK list in a two-column staggered grid with pull-to-refresh, loading it in one request
 * through PKPresenter. No scroll listener is registered, so the list is not paged. PKPresenter
 * calls back through the PKView methods to fill the adapter, show the empty or error state and
 * stop the spinner, and resuming more than two minutes after the last pause reloads the list.
 */
package tv.panda.hudong.list.pk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.util.List;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.library.utils.StatusBarUtil;
import tv.panda.hudong.list.decoration.GridSpacingDecoration;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.xingxiu.R;

public class PKActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, PKView {

    private RecyclerView recyclerView;
    private PKAdapter adapter;
    private PKPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private LoadStatusView statusView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBlack(getWindow(), Color.WHITE);
        // Must be created before initViews, whose loadData asks it for the list.
        presenter = new PKPresenter(this);
        setContentView(R.layout.hd_list_activity_pk);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a statistics event on each resume.
        DotUtil.dot(getApplicationContext(), "jhtj0012", 0);
        if (presenter != null) {
            // Does nothing on the first resume, since no pause time has been stored yet.
            presenter.refreshIfStale();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            // Records when the screen was left, for refreshIfStale.
            presenter.markRefreshed();
        }
    }

    private void initViews() {

        statusView = (LoadStatusView) findViewById(R.id.lsv_load);
        recyclerView = (RecyclerView) findViewById(R.id.rv_pk);

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new PKAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration());

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sfl_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#481DAE"));

        View.OnClickListener backListener = this::onBackClick;

        findViewById(R.id.iv_back).setOnClickListener(backListener);

        // Starts the initial load and shows the spinner.
        loadData();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void showList(List<ListItem> items) {
        // The adapter now reads the store's reusable result list directly.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        statusView.showError(this);
    }

    @Override
    public void showEmpty() {
        statusView.showEmpty(this);
    }

    @Override
    public void hideLoading() {
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshDone() {
        // Run from the presenter's onComplete, so reloading also scrolls back to the first card.
        refreshLayout.setRefreshing(false);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void loadData() {
        refreshData();
    }

    @Override
    public void refreshData() {
        if (refreshLayout != null) {
            // Shows the spinner for the initial and stale reloads; a swipe has already shown it.
            refreshLayout.setRefreshing(true);
        }
        if (presenter != null) {
            presenter.loadFirstPage();
        }
    }

    @Override
    public void onRefresh() {
        // Unlike the newer list, a manual refresh records no statistics event.
        refreshData();
    }
}
