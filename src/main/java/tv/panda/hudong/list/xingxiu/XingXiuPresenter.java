/*
 * Loads the paged list over the network, tracks load state and decides when to fetch more or
 * refresh. As the list's scroll listener it calls loadNextPage when the last row comes into view,
 * while refreshes go through loadFirstPage; both route results through XingXiuListBuilder back to
 * the view. requestGeneration lets next-page callbacks see that a newer first-page load has
 * started. lastPauseTime and needsRefresh let onFragmentShown decide whether to reload.
 */
package tv.panda.hudong.list.xingxiu;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.list.api.ListApi;
import tv.panda.hudong.list.model.ListModel;

public class XingXiuPresenter extends RecyclerView.OnScrollListener {

    private int pageIndex = 1;
    /**
     * Gates onScrolled: the refreshing, loading and empty states block next-page requests, while
     * the normal and error states allow them.
     */
    private int loadState = LOAD_STATE_NORMAL;
    private static final int LOAD_STATE_REFRESHING = 1;
    private static final int LOAD_STATE_LOADING = 2;
    private static final int LOAD_STATE_NORMAL = 0;
    private static final int LOAD_STATE_ERROR = 4;
    private static final int LOAD_STATE_EMPTY = 3;

    private static final int PAGE_SIZE = 200;
    /**
     * 120000 ms, two minutes; a pause longer than this forces a refresh when the page is shown
     * again.
     */
    private static final long FORCE_REFRESH_INTERVAL = 2 * 60 * 1000;

    /**
     * Stays -1 until the first recordPause, so onFragmentShown does nothing on the very first
     * show.
     */
    private long lastPauseTime = -1L;
    private boolean needsRefresh = false;
    /**
     * Incremented by each first-page load; next-page callbacks compare it with the copy they
     * captured.
     */
    private int requestGeneration = 0;

    private XingXiuListBuilder listBuilder;

    private XingXiuView view;

    XingXiuPresenter(XingXiuView view) {
        this.view = view;
        this.listBuilder = new XingXiuListBuilder();
    }

    // Loads the next page once the last item is fully visible.
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                .getLayoutManager();

        // Each of the two spans reports its last fully visible position, and the larger is the
        // lowest visible row. Example: with 20 rows the spans report 18 and 19, so
        // lastItemPosition 19 equals itemCount 19 and a next page loads if the state allows.
        int[] lastItemPositions = layoutManager.findLastCompletelyVisibleItemPositions(null);
        int lastItemPosition = Math.max(lastItemPositions[0], lastItemPositions[1]);
        int itemCount = layoutManager.getItemCount() - 1;

        // Six or fewer rows set the empty state, which blocks paging until a first-page load
        // resets the state.
        if (layoutManager.getItemCount() <= 6) {
            loadState = LOAD_STATE_EMPTY;
        } else if (layoutManager.getItemCount() > 6 && lastItemPosition == itemCount
                && loadState != LOAD_STATE_REFRESHING
                && loadState != LOAD_STATE_LOADING
                && loadState != LOAD_STATE_EMPTY) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state){
        super.onScrollStateChanged(recyclerView,state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            DotUtil.dot(recyclerView.getContext(), "xxlb0001", 3);

            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                    .getLayoutManager();
            // The count runs from the smaller first position to the larger last one: firsts 3 and
            // 4 with lasts 9 and 10 give 10 - 3 + 1 = 8.
            int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
            int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);
            int firstVisibleItem = Math.min(firstVisibleItemPositions[0],
                    firstVisibleItemPositions[1]);
            int lastVisibleItem = Math.max(lastVisibleItemPositions[0],
                    lastVisibleItemPositions[1]);
            int count = lastVisibleItem - firstVisibleItem + 1;
            DotUtil.dot(recyclerView.getContext(), "xxlb0003", count);
        }
    }

    public void loadFirstPage() {
        this.pageIndex = 1;
        // Invalidates any next-page request still in flight, so its late result neither appends
        // rows nor undoes the page index reset above.
        requestGeneration++;
        loadState = LOAD_STATE_REFRESHING;
        Api.getService(ListApi.class)
                .requestXingXiu(pageIndex, PAGE_SIZE)
                .startSub(new XYObserver<ListModel>() {
                    @Override
                    public void onSuccess(ListModel listModel) {
                        handleFirstPage(listModel);
                    }

                    private void handleFirstPage(ListModel listModel) {
                        if (listModel != null && listModel.items != null
                                && listModel.items.size() != 0) {
                            view.hideStatus();
                            listBuilder.applyFirstPage(listModel);
                            view.showItems(listBuilder.getItems());
                            loadState = LOAD_STATE_NORMAL;
                            // needsRefresh records whether the last first-page load failed or came
                            // back empty, for use by onFragmentShown.
                            needsRefresh = false;
                        } else {
                            view.showEmpty();
                            loadState = LOAD_STATE_EMPTY;
                            needsRefresh = true;
                        }
                    }

                    @Override
                    public void onApiError(int statusCode, String error, String errorData) {
                        super.onApiError(statusCode, error, errorData);
                        view.showError();
                        loadState = LOAD_STATE_ERROR;
                        needsRefresh = true;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        view.showError();
                        loadState = LOAD_STATE_ERROR;
                        needsRefresh = true;
                    }

                    @Override
                    public void onComplete() {
                        view.stopRefreshing();
                    }
                });
    }

    private void loadNextPage() {
        pageIndex += 1;
        loadState = LOAD_STATE_LOADING;
        final int generation = requestGeneration;
        Api.getService(ListApi.class)
                .requestXingXiu(pageIndex, PAGE_SIZE)
                .startSub(new XYObserver<ListModel>() {
                    @Override
                    public void onSuccess(ListModel listModel) {
                        handleNextPage(listModel);
                    }

                    private void handleNextPage(ListModel listModel) {
                        // Example: page 2 is in flight when the user refreshes, so the generation
                        // goes from 1 to 2 and pageIndex to 1; the page-2 reply is then dropped
                        // instead of appending rows and lowering pageIndex to 0.
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (listModel != null && listModel.items != null
                                && listModel.items.size() != 0) {
                            listBuilder.appendPage(listModel);
                            view.showItems(listBuilder.getItems());
                            loadState = LOAD_STATE_NORMAL;
                        } else {
                            // Rolls back so the same page is requested next time; the empty state
                            // stops further requests until the next first-page load.
                            pageIndex -= 1;
                            loadState = LOAD_STATE_EMPTY;
                        }
                    }

                    @Override
                    public void onApiError(int statusCode, String error, String errorData) {
                        super.onApiError(statusCode, error, errorData);
                        if (generation != requestGeneration) {
                            return;
                        }
                        // Unlike the empty state, the error state lets the next scroll to the
                        // bottom retry the same page.
                        pageIndex -= 1;
                        loadState = LOAD_STATE_ERROR;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        if (generation != requestGeneration) {
                            return;
                        }
                        pageIndex -= 1;
                        loadState = LOAD_STATE_ERROR;
                    }
                });
    }

    // Refreshes when the page was paused too long or the last load failed or was empty.
    public void onFragmentShown() {
        // Example: paused at time T and shown at T + 150000 ms, which exceeds 120000, so it
        // refreshes; shown at T + 60000 it refreshes only if needsRefresh is set, and clears the
        // flag first.
        if (lastPauseTime > 0) {
            if (System.currentTimeMillis() - lastPauseTime > FORCE_REFRESH_INTERVAL) {
                if (view != null) {
                    view.refreshData();
                }
            } else if (needsRefresh) {
                if (view != null) {
                    needsRefresh = false;
                    view.refreshData();
                }
            }
        }
    }

    public void recordPause() {
        lastPauseTime = System.currentTimeMillis();
    }
}
