/*
 * Routes input on the fans list to a FansView: a click on iv_back dismisses it, swipe refresh
 * calls retry, and scrolling to the last item calls loadMore. A loadState field gates paging:
 * onScrolled sets it to 1, and only resetLoadState, markLoadError or markNoMore move it off 1, so
 * one of them has to run after each page request or paging stays blocked. setView must run before
 * any callback, since none of them checks view for null.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.view.FansView;

public class FansListenerPresenter extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    private FansView view;
    /**
     * Only states 1 and 3 block onScrolled, so after markLoadError a new scroll to the end asks
     * for the page again.
     */
    private int loadState = 0; //0 可加载 1 加载中 2 加载出错 3 没有更多数据
    @Inject FansListenerPresenter(){

    }

    public void setView(FansView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            this.view.dismiss();
        }
    }

    @Override
    public void onRefresh() {
        view.retry();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // Example: with 20 items and last visible index 19, state 0 or 2 becomes 1 and loadMore
        // runs once; later scroll events skip it until another method changes the state. An empty
        // list also matches, since no position (-1) equals 0 - 1.
        if (lastItemPosition == layoutManager.getItemCount() - 1 && loadState != 1 && loadState != 3) {
            loadState = 1;
            view.loadMore();//加载下一页
        }
    }

    public void resetLoadState(){
        loadState = 0;
    }

    public void markLoadError(){
        loadState = 2;
    }

    public void markNoMore(){
        loadState = 3;
    }
}
