/*
 * Routes list events on the room keeper screen to a RoomKeeperView: a click on iv_back calls
 * showLoading, swipe refresh calls showKeeperPanel, and reaching the last visible item calls
 * hideLoading. loadState gates that last call; onScrolled sets it to 1, and only resetLoadState,
 * markLoadError or markNoMore change it afterwards. setView must run first, since no callback
 * checks view for null.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.view.RoomKeeperView;

public class RoomKeeperListenerPresenter extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RoomKeeperView view;
    /**
     * Only state 1 blocks onScrolled here; after markLoadError or markNoMore the next scroll to
     * the end calls hideLoading again.
     */
    private int loadState = 0; //0 可加载 1 加载中 2 加载出错 3 没有更多数据

    @Inject
    RoomKeeperListenerPresenter() {
    }

    public void setView(RoomKeeperView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            view.showLoading();
        }
    }

    @Override
    public void onRefresh() {
        view.showKeeperPanel();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // Example: with 10 items and last visible index 9 in state 0, state becomes 1 and
        // hideLoading runs once. An empty list also matches, since no position (-1) equals 0 - 1.
        if (lastItemPosition == layoutManager.getItemCount() - 1 && loadState != 1) {
            loadState = 1;
            view.hideLoading();
        }
    }

    public void resetLoadState() {
        loadState = 0;
    }

    public void markLoadError() {
        loadState = 2;
    }

    public void markNoMore() {
        loadState = 3;
    }
}
