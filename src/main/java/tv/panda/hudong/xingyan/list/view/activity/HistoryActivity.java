/*
 * Shows the viewing history in a pull-to-refresh RecyclerView and lets the user clear it after
 * confirming in a dialog. onCreate injects three presenters, makes this activity the view of
 * HistoryPresenter and HistoryListenerPresenter, builds the views and starts a refresh.
 * HistoryPresenter calls back through the ListContentView methods. HistoryListenerPresenter
 * handles refresh and scroll events and holds a load state, which each callback copies into
 * SimpleListPresenter. SimpleListPresenter keeps the items and load type, and its display items
 * are handed to CardListAdapter.
 */
package tv.panda.hudong.xingyan.list.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.injection.DaggerHistoryComponent;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.presenter.HistoryListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.HistoryPresenter;
import tv.panda.hudong.xingyan.list.presenter.SimpleListPresenter;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;
import tv.panda.hudong.xingyan.list.view.ListContentView;
import tv.panda.hudong.xingyan.list.view.adapter.CardListAdapter;
import tv.panda.hudong.xingyan.list.view.component.recycler.decoration.AlternatingGridItemDecoration;
import tv.panda.hudong.xingyan.list.view.dialog.ClearHistoryDialog;

/**
 * 历史记录页面
 */
public class HistoryActivity extends FragmentActivity implements View.OnClickListener, ListContentView {
    @Inject
    HistoryPresenter historyPresenter;
    @Inject
    HistoryListenerPresenter historyListenerPresenter;
    @Inject
    SimpleListPresenter historyItemPresenter;

    private SwipeRefreshLayout refreshLayout;//下拉刷新
    private LoadStatusView loadStatusView;//加载状态view
    private CardListAdapter adapter;//list适配器

    private ClearHistoryDialog clearDialog;//清空历史记录dialog

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xylist_activity_history);

        // Injection has to come before setView and initViews, because both use the injected
        // presenters.
        DaggerHistoryComponent.builder().build().inject(this);
        historyPresenter.setView(this);
        historyListenerPresenter.setView(this);

        initViews();
        showLoad();
        loadData();
    }

    @Override
    public void clearList() {
        // Only hides the load status overlay; the adapter's items are left untouched.
        loadStatusView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Puts the overlay into its error state, while hideLoading below puts it into its empty
        // state.
        loadStatusView.showError(this);
    }

    @Override
    public void hideLoading() {
        loadStatusView.showEmpty(this);
    }

    @Override
    public void showRetry() {
        // Requests the next page, then copies the listener presenter's load state into the item
        // presenter.
        historyPresenter.loadMore();
        historyItemPresenter.setLoadType(historyListenerPresenter.getLoadState());
    }

    @Override
    public void showEmptyState() {
        // Sets the load state to loading, copies it into the item presenter and redraws;
        // hideEmptyState does the same with the no-more-data state.
        historyListenerPresenter.markLoading();
        historyItemPresenter.setLoadType(historyListenerPresenter.getLoadState());
        adapter.setItems(historyItemPresenter.getDisplayItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmptyState() {
        historyListenerPresenter.markNoMoreData();
        historyItemPresenter.setLoadType(historyListenerPresenter.getLoadState());
        adapter.setItems(historyItemPresenter.getDisplayItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        // The loading overlay appears only while the list is empty, so a refresh over existing
        // items keeps them visible.
        if (adapter != null && adapter.getItemCount() == 0) {
            showLoad();
        }
        historyListenerPresenter.markLoadFinished();
        historyPresenter.refresh(getApplicationContext());
    }

    @Override
    public void showContent() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void appendList(List<ListItemModel> items) {
        if (adapter != null) {
            // appendList replaces the items with setItems, while setList below appends with
            // addItems. In both, a page of 120 items marks no more data, and a full page of 200
            // resets the load state so scrolling can load more.
            historyItemPresenter.setItems(items);
            if(items.size() < 200){
                historyListenerPresenter.markNoMoreData();
            }else{
                historyListenerPresenter.resetLoadState();
            }
            historyItemPresenter.setLoadType(historyListenerPresenter.getLoadState());
            adapter.setItems(historyItemPresenter.getDisplayItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setList(List<ListItemModel> items) {
        if (adapter != null) {
            historyItemPresenter.addItems(items);
            if(items.size() < 200){
                historyListenerPresenter.markNoMoreData();
            }else{
                historyListenerPresenter.resetLoadState();
            }
            historyItemPresenter.setLoadType(historyListenerPresenter.getLoadState());
            adapter.setItems(historyItemPresenter.getDisplayItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back){//返回
            finish();
        }else if (id == R.id.tv_clear){//清空
            // The clear dialog opens only when the overlay is hidden and the adapter holds items.
            // It is created once with this activity as its listener, so its confirm button returns
            // here as bt_sure. The stats report is sent each time it is shown.
            if (loadStatusView.getVisibility() != View.VISIBLE) {
                List<ListItemModel> list = adapter.getItems();
                if (list == null || list.size() == 0) {
                    return;
                }

                if (clearDialog == null) {
                    clearDialog = new ClearHistoryDialog(this);
                    clearDialog.setClickListener(this);
                }
                clearDialog.show();
                ListStatsReporter.reportLiveRoomExit("1");
            }
        }else if (id == R.id.bt_sure){//确定清空
            historyPresenter.clearHistory(getApplicationContext());
        }
    }

    //初始化view
    private void initViews() {
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        this.findViewById(R.id.tv_clear).setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srl_history);
        refreshLayout.setColorSchemeColors(Color.parseColor("#1CD39B"));
        // historyListenerPresenter serves as both refresh listener and, below, scroll listener, so
        // both gestures reach it.
        refreshLayout.setOnRefreshListener(historyListenerPresenter);

        FrameLayout flContent = (FrameLayout) this.findViewById(R.id.fl_content);
        loadStatusView = new LoadStatusView(this);
        flContent.addView(loadStatusView);

        RecyclerView rvContent = (RecyclerView) this.findViewById(R.id.rv_history);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        rvContent.setItemAnimator(defaultItemAnimator);
        rvContent.addItemDecoration(new AlternatingGridItemDecoration(2.5f));
        rvContent.addOnScrollListener(historyListenerPresenter);
        adapter = new CardListAdapter();
        rvContent.setLayoutManager(adapter.createLayoutManager(this));
        rvContent.setAdapter(adapter);
    }

    //设置页面加载动画
    private void showLoad() {
        loadStatusView.showLoad();
    }

    //加载数据
    private void loadData() {
        //默认刷新
        refreshData();
    }
}
