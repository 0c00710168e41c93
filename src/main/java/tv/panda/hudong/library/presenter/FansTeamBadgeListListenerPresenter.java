/*
 * Listens to scroll and pull-to-refresh events for the badge list and decides when the dialog view
 * should load more. The type field works as a small state machine: onScrolled sets it to 1 before
 * calling loadMore and ignores later bottom hits while it is 1, 2 or 4. The owner moves it on
 * through loadComplete, noMoreData, loadError and startRefresh.
 */
package tv.panda.hudong.library.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import tv.panda.hudong.library.view.FansTeamBadgeListDialogView;

public class FansTeamBadgeListListenerPresenter extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener {
    private FansTeamBadgeListDialogView view;
    private int type = 0;//0默认，1正在加载跟多，2没有更多数据，3加载失败，4开始刷新
    public FansTeamBadgeListListenerPresenter(FansTeamBadgeListDialogView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
            // Refresh is passed straight to the view, and type is left unchanged here.
            view.refreshData();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //dx:x轴方向的滑动，dy：y轴方向的滑动

        //当滚动到底部时，加载更多数据
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //获取最后一个完全显示的itemPosition
        int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // With six items or fewer, every scroll event sets type to 2 and calls noMoreData, so a
        // six-item list never triggers loadMore.
        if (layoutManager.getItemCount() <= 6) {//当总数量小于等于6时，不执行加载更多，显示没有更多数据的提示
            type = 2;
            view.noMoreData();
        } else {
            // The bottom is reached when the last fully visible position equals itemCount - 1;
            // with 10 items, that means position 9.
            if (layoutManager.getItemCount() > 6 && lastItemPosition == (layoutManager.getItemCount() - 1)) {
                // State 0 (after loadComplete) and state 3 (after loadError) both let the next
                // bottom hit request again.
                if (type != 1 && type != 2 && type != 4) {//不是正在加载，没有更多数据，不是一开始刷新的数据
                    type = 1;
                    view.loadMore();
                }
            }
        }
    }

    //设置View
    public void setView(FansTeamBadgeListDialogView view) {
        this.view = view;
    }

    //加载完成
    public void loadComplete() {
        type = 0;
    }

    //没有更多数据
    public void noMoreData() {
        type = 2;
    }

    //加载失败
    public void loadError() {
        type = 3;
    }

    public void startRefresh() {
        type = 4;
    }

    public int getLoadType(){
        return type;
    }

}
