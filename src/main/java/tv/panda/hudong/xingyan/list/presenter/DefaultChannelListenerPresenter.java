/*
 * Drives paging and scroll feedback for a channel list. As a scroll listener it asks the view for
 * the next page when the last row becomes fully visible, and as a refresh listener it forwards
 * pull-to-refresh. An int load state gates paging, and the owner updates it through the mark and
 * reset methods as requests start, finish or run dry. When scrolling stops it restores the menu
 * and anchor buttons, reports how far new rows were exposed, and logs the visible row count.
 * setListView must be called before any callback fires.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import javax.inject.Inject;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;
import tv.panda.hudong.xingyan.list.view.ListBaseView;
import tv.panda.hudong.xingyan.list.view.XYListView;
import tv.panda.hudong.xingyan.list.view.adapter.MainListAdapter;

public class DefaultChannelListenerPresenter extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener {

    private ListBaseView listView;
    /**
     * 0 idle, 1 load requested here, 2 no more data, 3 and 4 set by the owner. States 1, 2 and 4
     * block further loadMore calls until resetLoadState.
     */
    private int loadState = 0;
    private XYListView menuView;
    /**
     * Highest exposure position already reported; markLoadFinished puts it back to 0 so a fresh
     * list reports from the start.
     */
    private int lastExposedIndex = 0;

    @Inject
    DefaultChannelListenerPresenter() {

    }

    @Override
    public void onRefresh() {
        DotUtil.dot(listView.getContext(), "");
        if (listView != null) {
            listView.refreshData();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager;
        int lastVisibleItemPosition;
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // Six rows or fewer count as a list that cannot page, and this branch runs on every scroll
        // callback, not just once.
        if (linearLayoutManager.getItemCount() <= 6) {
            loadState = 2;
            listView.noMoreData();
        } else if (linearLayoutManager.getItemCount() > 6 && lastVisibleItemPosition == linearLayoutManager.getItemCount() - 1) {
            if (loadState == 1 || loadState == 2 || loadState == 4) {
                return;
            }
            loadState = 1;
            listView.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (menuView != null) {
                menuView.showMenuEntranceNormal();
                menuView.showAnchorButtonNormal();
            }

            reportExposure(recyclerView);

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            // Counts partly visible rows too: first 3 and last 8 give 6.
            int visible = last - first + 1;
            DotUtil.dot(listView.getContext(), "", visible);
        } else {
            if (menuView != null) {
                menuView.showMenuEntranceMove();
                menuView.showAnchorButtonMove();
            }
        }

    }

    public void setListView(ListBaseView listView) {
        this.listView = listView;
    }

    public void setMenuView(XYListView menuView) {
        this.menuView = menuView;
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
        this.lastExposedIndex = 0;
        this.loadState = 4;
    }

    public int getLoadState() {
        return loadState;
    }

    private void reportExposure(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager.getItemCount() == 0) {
            return;
        }

        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        if(lastVisiblePosition == -1) {
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(adapter instanceof MainListAdapter) {
            int exposedIndex = ((MainListAdapter) adapter).getPositionState(lastVisiblePosition);
            // Only forward progress is reported, and from 0 the first report adds one. For
            // example, reaching 5 reports 6, and a later 9 then reports 4.
            if (exposedIndex > lastExposedIndex) {
                if (lastExposedIndex == 0) {
                    ListStatsReporter.reportZoneClick(exposedIndex + 1 - lastExposedIndex);
                } else {
                    ListStatsReporter.reportZoneClick(exposedIndex - lastExposedIndex);
                }
                lastExposedIndex = exposedIndex;
            }
        }
    }
}
