/*
 * Handles user input on the room list screen: pull-to-refresh, taps on the menu entrance, and
 * RecyclerView scrolling. Refresh and load-more requests go to the RoomListView set through
 * setView. loadState tracks paging so that reaching the last row asks for more only once per load.
 * The screen must report each result back through markLoadDone, markNoMoreData, markError or
 * resetLoadState. The scroll state also switches the menu entrance between its moving and normal
 * look and records statistics.
 */
package tv.panda.hudong.xingxiu.list.presenter;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import javax.inject.Inject;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.list.view.RoomListView;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.IMiniVideoService;
import tv.panda.videoliveplatform.api.PlayerService;

public class ListListenerPresenter extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "ListListenerPresenter";

    private RoomListView listView;
    @Inject
    ListListenerPresenter() {

    }

    public void setView(RoomListView view) {
        listView = view;
    }

    @Override
    public void onRefresh() {
        // Records a statistics event before refreshing; setView must have been called first.
        DotUtil.dot(listView.getContext(), "xxlb0001", 2);
        listView.refreshData();
    }

    /**
     * 快速点击控制
     */
    private boolean clickEnabled = true;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_menu_entrance) {
            // Blocks repeated taps for one second: the flag is cleared now and set back by the
            // delayed runnable below.
            if (clickEnabled) {
                clickEnabled = false;
                if (listView != null && listView.getContext() != null) {
                    // 接口分发
                    AppServices services = (AppServices) listView.getContext().getApplicationContext();
                    PlayerService accountService = services.getAccountService();
                    // A logged-in user has any mini video closed and goes to the anchor screen;
                    // anyone else is sent to login instead.
                    if (accountService.isLogin()) {//判断登录
                        IMiniVideoService miniVideoService = services.getMiniVideoService();
                        if (miniVideoService != null) {
                            miniVideoService.closeMiniVideo(listView.getContext());
                        }
                        listView.goAnchor();
                    } else {
                        accountService.login(listView.getContext());
                    }
                }

                // new Handler() binds to the calling thread's looper, so on the main thread the
                // reset runs there one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 停止滑动
            Log.i(TAG, "onScrollStateChanged, newState:" + newState);
            DotUtil.dot(listView.getContext(), "xxlb0001", 3);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // Counts the visible rows, e.g. first 2 and last 6 give 5, and sends that number as
            // the value of a statistics event.
            int count = lastVisibleItem - firstVisibleItem + 1;
            DotUtil.dot(listView.getContext(), "xxlb0003", count);
            if (listView != null) {
                listView.showMenuEntranceNormal();
            }
        } else { // sliding
            if (listView != null) {
                listView.showMenuEntranceMove();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        // Six items or fewer never trigger loading; every scroll event marks this as no more data.
        if (layoutManager.getItemCount() <= 6) { // 总共的数量太少，也不做加载更多
            loadState = 2;
            listView.noMoreData();
        }else if (layoutManager.getItemCount() > 6
                && lastVisibleItem == layoutManager.getItemCount() - 1 // 拉到了最后一个位置
                && loadState != 1 // 非加载状态（1-加载中、2-已经没有更多数据、3-网络异常,4-正常加载完毕）
                && loadState != 2 // 没有更多了
                && loadState != 4) {
            // Set to loading before calling loadMore, so later scroll events at the bottom do not
            // request the same page again.
            loadState = 1;
            listView.loadMore();
        }
    }

    /**
     * Starts at 0. Only states 0 and 3 let reaching the last row start a new load.
     */
    private int loadState = 0; // 加载状态（1-加载中、2-已经没有更多数据、3-网络异常,4-正常加载完毕）

    public void resetLoadState() {
        loadState = 0;
    }

    public void markNoMoreData() {
        loadState = 2;
    }

    public void markError() {
        loadState = 3;
    }

    public void markLoadDone() {
        loadState = 4;
    }

    public int getLoadState() {
        return loadState;
    }

}
