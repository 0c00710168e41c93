/*
 * Loads recommend pages and decides when to page further, refresh or stop. loadFirstPage resets
 * paging and replaces the data, and onScrolled calls loadNextPage when the last row is fully
 * visible. Both feed RecommendListBuilder and push the rebuilt list to the view. loadState guards
 * against overlapping requests, and noMoreData together with lastPauseTime lets refreshIfStale
 * reload after a long hide or a failed first load.
 */
package tv.panda.hudong.list.recommend;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.list.api.ListApi;
import tv.panda.hudong.list.model.ListModel;

public class RecommendPresenter extends RecyclerView.OnScrollListener{

    private RecommendView view;
    private int page = 1;
    private RecommendListBuilder dataBuilder;
    /**
     * Errors set the value 4, which onScrolled does not block, so a later scroll to the end
     * retries the next page.
     */
    private int loadState = 0;// 0 init, 1 first loading, 2 loading, 3 no more
    /**
     * Stays -1 until the view is first hidden, so refreshIfStale does nothing before then.
     */
    private long lastPauseTime = -1;
    /**
     * Set when the first page is empty or fails; refreshIfStale uses it to retry on the next
     * return to view.
     */
    private boolean noMoreData = false;

    RecommendPresenter(RecommendView view) {
        this.view = view;
        dataBuilder = new RecommendListBuilder();
        // Registered here and unregistered through unregisterBus, which the fragment calls in
        // onDestroy.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Assumes the grid uses a StaggeredGridLayoutManager with at least two spans, since
        // indexes 0 and 1 are read.
        StaggeredGridLayoutManager staggeredGridSpacingItemDecoration = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int[] lastVisibleItems = staggeredGridSpacingItemDecoration.findLastCompletelyVisibleItemPositions(null);
        // Takes the larger of the two columns' last fully visible positions, because the shorter
        // column may end earlier.
        int lastVisibleItem = Math.max(lastVisibleItems[0], lastVisibleItems[1]);
        int lastItem = staggeredGridSpacingItemDecoration.getItemCount() - 1;

        // Six or fewer rows, for example banner, header and four items, mark the list as finished
        // so paging is skipped.
        if(staggeredGridSpacingItemDecoration.getItemCount() <= 6) {
            loadState = 3;
        }else if(staggeredGridSpacingItemDecoration.getItemCount() > 6 && lastVisibleItem == lastItem) {
            // Only states 0 and 4 start a request; 1 and 2 mean a load is in flight and 3 means
            // the end was reached.
            if(loadState != 1 && loadState != 2 && loadState != 3) {
                loadNextPage();
            }

        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Counted only when scrolling stops, so each fling reports once.
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] startPosItems = layoutManager.findFirstVisibleItemPositions(null);
            int[] endPosItems = layoutManager.findLastVisibleItemPositions(null);
            int firstVisibleItem = Math.min(startPosItems[0], startPosItems[1]);
            int lastVisibleItem = Math.max(endPosItems[0], endPosItems[1]);
            // The visible span across both columns, for example first 3 and last 8 gives 6.
            DotUtil.dot(recyclerView.getContext(), "jhtj0007", lastVisibleItem-firstVisibleItem+1);
        }
    }

    /**
     * Resets page to 1 and sets state 1, which blocks scroll-triggered paging until this request
     * succeeds or fails.
     */
    public void loadFirstPage() {
        page = 1;
        loadState = 1;
        Api.getService(ListApi.class)
                .requestRecommend(page, 200)
                .startSub(new XYObserver() {
                    @Override
                    public void onApiError(int code, String msg, Object bean) {
                        // Routes the Object-typed error callback to the String overload below, so
                        // both paths share one handler.
                        onApiError(code, msg, (String) bean);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ListModel model = (ListModel) data;
                        handleFirstPage(model);
                    }

                    /**
                     * 获取第一页数据后进行处理 并展示
                     *
                     * @param model 第一页数据的model
                     */
                    public void handleFirstPage(ListModel model) {
                        // A null or empty first page shows the empty state and stops paging.
                        if (model == null || model.items == null || model.items.size() == 0) {
                            view.showEmpty();
                            loadState = 3;
                            noMoreData = true;
                            return;
                        }

                        // The loading view is hidden before the list is first shown.
                        view.hideLoading();
                        dataBuilder.setModel(model);
                        view.showItems(dataBuilder.buildItems());
                        // State 0 re-enables next-page loading on scroll.
                        loadState = 0;
                        noMoreData = false;
                    }

                    @Override
                    public void onApiError(int code, String msg, String bean) {
                        super.onApiError(code, msg, bean);
                        view.showError();
                        // The failure state, together with noMoreData, lets refreshIfStale retry
                        // on the next return to view.
                        loadState = 4;
                        noMoreData = true;
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        view.showError();
                        loadState = 4;
                        noMoreData = true;
                    }

                    @Override
                    public void onComplete() {
                        // Only the first-page load ends the refresh spinner and scrolls back to
                        // the top.
                        view.stopRefresh();
                    }
                });
    }

    /**
     * Called from onScrolled only; state 2 blocks repeat requests while this one is pending.
     */
    private void loadNextPage() {
        // Incremented before the request; each failure path below decrements it so the same page
        // is requested again.
        page++;
        loadState = 2;
        Api.getService(ListApi.class)
                .requestRecommend(page, 200)
                .startSub(new XYObserver() {
                    @Override
                    public void onApiError(int code, String msg, Object bean) {
                        onApiError(code, msg, (String) bean);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        ListModel model = (ListModel) data;
                        handleNextPage(model);
                    }

                    /**
                     * 获取下一页数据后进行处理并展示
                     *
                     * @param model model
                     */
                    public void handleNextPage(ListModel model) {
                        if(model == null || model.items == null || model.items.size() == 0){
                            // An empty page undoes the increment, so after page 3 comes back empty
                            // page stays 2, and state 3 stops paging until loadFirstPage resets
                            // it.
                            page--;
                            loadState = 3;
                            return;
                        }

                        // Existing rows are kept; the rebuilt list now includes the new items
                        // after the older ones.
                        dataBuilder.appendModel(model);
                        view.showItems(dataBuilder.buildItems());
                        loadState = 0;
                    }

                    @Override
                    public void onApiError(int code, String msg, String bean) {
                        super.onApiError(code, msg, bean);
                        // For example, if page 2 fails, page drops back to 1, and the next scroll
                        // to the end requests 2 again.
                        page--;
                        loadState = 4;
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        page--;
                        loadState = 4;
                    }
                });
    }

    /**
     * Reloads when the view becomes visible after being hidden; it does nothing until
     * recordPauseTime has run once.
     */
    public void refreshIfStale() {
        if(lastPauseTime > 0) {
            // Hidden for more than 120000 ms, that is 2 minutes, always triggers a reload.
            if(System.currentTimeMillis() - lastPauseTime > 2*60*1000) {
                if (view != null) {
                    view.refreshData();
                }
            } else {
                // A shorter hide reloads only after an empty or failed first page; the flag is
                // cleared first so one return triggers one retry.
                if (noMoreData && view != null) {
                    noMoreData = false;
                    view.refreshData();
                }
            }
        }
    }

    /**
     * Called when the view is hidden; the elapsed time is checked in refreshIfStale.
     */
    public void recordPauseTime() {
        lastPauseTime = System.currentTimeMillis();
    }

    /**
     * Must be called when the view is destroyed, to end the registration made in the constructor.
     */
    public void unregisterBus() {
        XYEventBus.getEventBus().unregister(this);
    }
}
