/*
 * Applies the shared paging gate to a ListContentView. Pull-to-refresh calls refreshData, and a
 * list of six rows or fewer calls hideEmptyState. Scrolling until the last row is fully visible
 * calls showRetry once, until the state is reset. The owner updates the state through the mark and
 * reset methods, and setView must be called before events arrive.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.list.view.ListContentView;

public class HistoryListenerPresenter extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener {

    private ListContentView historyView;
    /**
     * States 1, 2 and 4 block the bottom-of-list call; markLoading's 3 does not, so the next
     * bottom scroll still fires.
     */
    private int loadState = 0;

    @Inject
    HistoryListenerPresenter() {

    }

    @Override
    public void onRefresh() {
        historyView.refreshData();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager;
        int lastVisibleItemPosition;
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        if (linearLayoutManager.getItemCount() <= 6) {
            loadState = 2;
            historyView.hideEmptyState();
        } else if (linearLayoutManager.getItemCount() > 6 && lastVisibleItemPosition == linearLayoutManager.getItemCount() - 1) {
            if (loadState == 1 || loadState == 2 || loadState == 4) {
                return;
            }
            loadState = 1;
            historyView.showRetry();
        }
    }

    public void setView(ListContentView view) {
        this.historyView = view;
    }

    public void resetLoadState() {
        this.loadState = 0;
    }

    public void markNoMoreData() {
        this.loadState = 2;
    }

    public void markLoading() {
        this.loadState = 3;
    }

    public void markLoadFinished() {
        this.loadState = 4;
    }

    public int getLoadState() {
        return loadState;
    }

}
