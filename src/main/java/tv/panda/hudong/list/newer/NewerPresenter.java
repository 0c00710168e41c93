/*
 * Loads the newer list page by page for NewerView, tracking paging in page and loadState.
 * loadFirstPage resets to page 1 and replaces the store's items, while onScrolled calls
 * loadNextPage when the last grid item is fully shown, and that appends. loadState keeps two
 * requests from overlapping and stops paging after an empty page or a short list until the next
 * first-page load. refreshIfStale and markRefreshed give the two-minute reload on resume.
 */
package tv.panda.hudong.list.newer;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.list.api.ListApi;
import tv.panda.hudong.list.model.ListModel;

public class NewerPresenter extends RecyclerView.OnScrollListener {

    private NewerView view;
    private NewerListStore store;
    /**
     * 1-based number of the last requested page; rolled back when a next-page request returns
     * nothing or fails.
     */
    private int page = 1;
    // 0 idle, 1 loading first page, 2 loading next page, 3 no more data, 4 failed
    private int loadState = 0;
    /**
     * -1 until the first pause; markRefreshed then sets it to the pause time.
     */
    private long lastRefreshTime = -1;

    NewerPresenter(NewerView view) {
        this.view = view;
        store = new NewerListStore();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // One position per span, two here; a span with no fully visible item reports
        // RecyclerView.NO_POSITION (-1), which the max below ignores unless both are empty.
        int[] lastItems = layoutManager.findLastCompletelyVisibleItemPositions(null);
        int lastIndex = Math.max(lastItems[0], lastItems[1]);
        // Index of the last item, not a count.
        int itemCount = layoutManager.getItemCount() - 1;

        // A list of six or fewer items is treated as complete, which blocks paging until
        // loadFirstPage resets loadState.
        if (layoutManager.getItemCount() <= 6) {
            loadState = 3;
        }

        // Example: 20 items and last visible positions [18, 19] give lastIndex 19, equal to
        // itemCount 19, and 20 > 6, so a page loads if none is running and the end has not been
        // reached. State 4 does not block, so scrolling to the bottom again retries.
        boolean init = lastIndex == itemCount && layoutManager.getItemCount() > 6;
        boolean loading = loadState == 1 || loadState == 2;
        boolean ending = loadState == 3;
        if (init && !loading && !ending) {
            loadNextPage();
        }
    }

    void loadFirstPage() {
        page = 1;
        // Marks a request in flight so onScrolled won't start a next page at the same time.
        loadState = 1;
        Api.getService(ListApi.class)
                .requestNewer(page, 200)
                .startSub(new XYObserver() {
                    @Override
                    public void onApiError(int errno, String errmsg, Object data) {
                        onApiError(errno, errmsg, (String) data);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((ListModel) result);
                    }

                    public void handleResult(ListModel result) {
                        // An empty first page shows the empty state and sets loadState 3, so
                        // scrolling won't ask for page 2.
                        if (result == null || result.items == null || result.items.size() == 0) {
                            view.showEmpty();
                            loadState = 3;
                        } else {
                            view.hideLoading();
                            // collectItems clears the pool, so a refresh replaces everything
                            // loaded by earlier pages.
                            store.collectItems(result);
                            view.showList(store.getItems());
                            loadState = 0;
                        }
                    }

                    public void onApiError(int errno, String errmsg, String data) {
                        super.onApiError(errno, errmsg, data);
                        view.showError();
                        loadState = 4;
                        // Stops the spinner here as well as in onComplete, so a failed load also
                        // ends the refresh.
                        view.onRefreshDone();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showError();
                        loadState = 4;
                        view.onRefreshDone();
                    }

                    @Override
                    public void onComplete() {
                        view.onRefreshDone();
                    }
                });
    }

    private void loadNextPage() {
        // Incremented before the request; each empty or failure path below decrements it so page
        // stays the last page actually loaded.
        page++;
        loadState = 2;
        Api.getService(ListApi.class)
                .requestNewer(page, 200)
                .startSub(new XYObserver() {
                    @Override
                    public void onApiError(int errno, String errmsg, Object data) {
                        onApiError(errno, errmsg, (String) data);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResult((ListModel) result);
                    }

                    public void handleResult(ListModel result) {
                        if (result == null || result.items == null || result.items.size() == 0) {
                            // Rolls back and stops paging until loadFirstPage runs again.
                            page--;
                            loadState = 3;
                        } else {
                            // Appends to the pool and republishes; no onRefreshDone here, so the
                            // grid keeps its scroll position.
                            store.collectMoreItems(result);
                            view.showList(store.getItems());
                            loadState = 0;
                        }
                    }

                    public void onApiError(int errno, String errmsg, String data) {
                        super.onApiError(errno, errmsg, data);
                        page--;
                        // State 4 leaves paging open, so the same page number is requested again
                        // on the next scroll to the end.
                        loadState = 4;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        page--;
                        loadState = 4;
                    }
                });
    }

    public void refreshIfStale() {
        // Example: left at T and resumed at T + 130000 ms; 130000 > 120000 (2 * 60 * 1000), so the
        // first page reloads, while resuming at T + 60000 ms does nothing.
        if (lastRefreshTime > 0
                && System.currentTimeMillis() - lastRefreshTime > 2 * 60 * 1000
                && view != null) {
            view.refreshData();
        }
    }

    /**
     * Called from onPause, so the stored value is the time the screen was left rather than the
     * time of a load.
     */
    public void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
    }
}
