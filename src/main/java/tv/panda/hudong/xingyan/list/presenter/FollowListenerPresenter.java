/*
 * Applies the same paging gate as the channel list presenter to a FollowView. Pull-to-refresh
 * calls refreshData, a short list calls onFollowSuccess, and reaching the fully visible last row
 * calls reloadFollowList. The load state is set from outside through the mark and reset methods,
 * and setView must come first.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.list.view.FollowView;

public class FollowListenerPresenter extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener {

    private FollowView followView;
    /**
     * States 1, 2 and 4 stop further reloadFollowList calls; 0 and 3 let the next bottom scroll
     * through.
     */
    private int loadState = 0;

    @Inject
    FollowListenerPresenter() {

    }

    @Override
    public void onRefresh() {
        followView.refreshData();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager linearLayoutManager;

        int lastVisibleItemPosition;
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        // With six rows or fewer this runs on every scroll event and pins the state at 2.
        if (linearLayoutManager.getItemCount() <= 6) {
            loadState = 2;
            followView.onFollowSuccess();
        } else if (linearLayoutManager.getItemCount() > 6 && lastVisibleItemPosition == linearLayoutManager.getItemCount() - 1) {
            if (loadState == 1 || loadState == 2 || loadState == 4) {
                return;
            }
            loadState = 1;
            followView.reloadFollowList();
        }
    }

    public void setView(FollowView followView) {
        this.followView = followView;
    }

    public void resetLoadState() {
        loadState = 0;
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
