/*
 * Drives pull-to-refresh and load-more for the playback list through one loadState value.
 * Scrolling to the last item asks the view for more, and the view reports results back through the
 * state setters.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.playback.view.contract.PlaybackListView;

/**
 * @description 回放列表监听相关
 */
public class PlaybackListListenerPresenter extends RecyclerView.OnScrollListener implements
        SwipeRefreshLayout.OnRefreshListener {

    private PlaybackListView view;
    private int loadState = 0; // 0:初始化  1:加载更多中  2:无更多数据  3:加载错误  4:刷新中

    @Inject
    PlaybackListListenerPresenter() {
    }

    public void setView(PlaybackListView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        // setView must run first; refresh does not change loadState, so callers set it with
        // setRefreshingState.
        view.refreshData();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The list must use a LinearLayoutManager, or this cast throws.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // With six or fewer items the end is reached at once, so every scroll reports no more
        // data.
        if (linearLayoutManager.getItemCount() <= 6) {
            loadState = 2;
            view.noMoreData();
            return;
        }
        // For example, with 10 items and item 9 fully visible, loadMore fires and state 1 then
        // blocks repeats; states 0 and 3 allow a retry.
        if (linearLayoutManager.getItemCount() > 6
                && last == (linearLayoutManager.getItemCount() - 1) && loadState != 1 && loadState != 2
                && loadState != 4) {
            loadState = 1;
            view.loadMore();
        }
    }

    /**
     * 触发其他事件，重置状态
     */
    public void resetLoadState() {
        loadState = 0;
    }

    /**
     * 没有更多
     */
    public void setNoMoreState() {
        loadState = 2;
    }

    /**
     * 加载错误
     */
    public void setErrorState() {
        loadState = 3;
    }

    /**
     * 刷新
     */
    public void setRefreshingState() {
        loadState = 4;
    }

    public int getLoadState() {
        return loadState;
    }
}
