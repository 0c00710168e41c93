/*
 * Hosts a two-column video grid with pull-to-refresh, handing every load to VideoPresenter and
 * drawing whatever it reports back through the VideoView callbacks. The presenter is built before
 * the views because initViews registers it as the scroll listener and starts the first refresh at
 * once. The lifecycle links the two: onPause stamps a time on the presenter, and onResume asks it
 * to reload if that stamp is more than two minutes old.
 */
package tv.panda.hudong.list.video;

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

/**
 * Video list screen showing a two-column staggered grid. VideoPresenter decides what to load and
 * calls back through VideoView; this class only renders.
 */
public class VideoActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, VideoView {

    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private VideoPresenter presenter;
    private LoadStatusView statusView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Put above content view;
        StatusBarUtil.setStatusBlack(getWindow(), Color.WHITE);
        // Must exist before initViews, which adds it as the RecyclerView scroll listener and
        // starts the first load through it.
        presenter = new VideoPresenter(this);
        setContentView(R.layout.hd_list_activity_video);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DotUtil.dot(getApplicationContext(), "jhtj0013", 0);//视频埋点
        // Refresh if stale;
        if (presenter != null) {
            // Nothing happens on the first resume because no pause has stamped a time yet, and the
            // initial load comes from initViews. Coming back three minutes after a pause does
            // reload.
            presenter.refreshIfStale();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            // Records the pause time that refreshIfStale measures against.
            presenter.markRefreshed();
        }
    }

    private void initViews() {
        statusView = (LoadStatusView) findViewById(R.id.lsv_load);
        recyclerView = (RecyclerView) findViewById(R.id.rv_pk);// set layoutManager;
        // grid layout 2 columns;
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        // set grid space;
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        // set scroll listener;
        recyclerView.addOnScrollListener(presenter);
        // set swipeRefreshLayout;
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sfl_list);
        refreshLayout.setOnRefreshListener(this);
        // set loading indicator colors;
        refreshLayout.setColorSchemeColors(Color.parseColor("#481DAE"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        });
        // Load data ;
        loadData();
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void showList(List<ListItem> items) {
        // The presenter passes the buffer's single display list each time, so the adapter keeps
        // pointing at that same list and a full notify redraws it.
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
    public void hideStatus() {
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void stopRefresh() {
        // Reached from the refresh observer once its request completes, so the spinner stops and
        // the grid returns to the start of the new first page.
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
        // Shows the spinner before the request, so the first load and a swipe gesture look the
        // same.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }
}
