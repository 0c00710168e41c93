/*
 * Drives loading for the video list. refresh fetches page 1 and replaces the buffer, reaching the
 * last item while scrolling fetches the next page and appends it, and each result goes to
 * VideoView. loadState gates paging: it is 1 during a refresh, 2 during a page load, 3 once no
 * more pages should load, 4 after an error and 0 after a success, and onScrolled pages only from 0
 * or 4. Every refresh bumps generation, so page results requested before it are dropped.
 */
package tv.panda.hudong.list.video;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.list.api.ListApi;
import tv.panda.hudong.list.model.ListModel;

public class VideoPresenter extends RecyclerView.OnScrollListener {

    private int page = 1;
    private int loadState = 0;
    private int generation = 0;
    private long lastRefreshTime = -1;
    private VideoItemBuffer buffer;
    private VideoView view;

    VideoPresenter(VideoView view) {
        this.view = view;
        this.buffer = new VideoItemBuffer();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        StaggeredGridLayoutManager layoutManager =
                (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // The array has one entry per span and the grid has two, so the larger entry is the
        // furthest fully visible item.
        int[] rowsIndices = layoutManager.findLastCompletelyVisibleItemPositions(null);
        int lastItemPosition = Math.max(rowsIndices[0], rowsIndices[1]);
        int totalCount = layoutManager.getItemCount() - 1;

        // If total count is 6 or less, will not load more list;
        if (layoutManager.getItemCount() <= 6) {
            // A short list counts as complete, and the value stays 3 until the next refresh resets
            // it.
            loadState = 3;
        } else if (layoutManager.getItemCount() > 6
                && lastItemPosition == totalCount
                && (loadState != 1 && loadState != 2)
                && loadState != 3) {
            // Example: with 20 items the second column fully shows index 19, which equals
            // totalCount, so page 2 is requested. After an error (state 4), reaching the end again
            // retries the same page.
            loadNextPage();
        }
    }

    void refresh() {
        page = 1;
        loadState = 1;
        // Makes any next-page request still in flight stale, so its late answer cannot append onto
        // the fresh page 1.
        generation++;
        Api.getService(ListApi.class)
                .requestVideo(page, 200, 1)
                .startSub(new XYObserver() {
                    @Override
                    public void onApiError(int status, String message, Object response) {
                        onApiError(status, message, (String) response);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        applyModel((ListModel) o);
                    }

                    public void applyModel(ListModel model) {
                        // An empty first page shows the empty state and stops paging.
                        if (model == null || model.items == null || model.items.size() == 0) {
                            view.showEmpty();
                            loadState = 3;
                            return;
                        }
                        view.hideStatus();
                        buffer.replaceItems(model);
                        view.showList(buffer.getItems());
                        loadState = 0;
                    }

                    @Override
                    public void onApiError(int status, String message, String response) {
                        super.onApiError(status, message, response);
                        view.showError();
                        loadState = 4;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showError();
                        loadState = 4;
                    }

                    @Override
                    public void onComplete() {
                        // Only this refresh observer stops the spinner; page loads never touch it.
                        view.stopRefresh();
                    }
                });
    }

    private void loadNextPage() {
        // The page is advanced before the request and rolled back on an empty page or an error, so
        // a retry asks for the same page again.
        page++;
        loadState = 2;
        final int requestGeneration = generation;
        Api.getService(ListApi.class)
                .requestVideo(page, 200, 1)
                .startSub(new XYObserver() {
                    @Override
                    public void onApiError(int status, String message, Object response) {
                        onApiError(status, message, (String) response);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        applyAppendedModel((ListModel) o);
                    }

                    public void applyAppendedModel(ListModel model) {
                        // A refresh started after this request has already reset page to 1, so
                        // neither the result nor the rollback below applies.
                        if (requestGeneration != generation) {
                            return;
                        }
                        if (model == null || model.items == null || model.items.size() == 0) {
                            page--;
                            loadState = 3;
                            return;
                        }
                        buffer.appendItems(model);
                        view.showList(buffer.getItems());
                        loadState = 0;
                    }

                    @Override
                    public void onApiError(int status, String message, String response) {
                        super.onApiError(status, message, response);
                        if (requestGeneration != generation) {
                            return;
                        }
                        // The error is not shown on screen; only the paging state is rolled back.
                        page--;
                        loadState = 4;
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        if (requestGeneration != generation) {
                            return;
                        }
                        page--;
                        loadState = 4;
                    }
                });
    }

    public void refreshIfStale() {
        // Stale means more than 120000 ms since the last pause. lastRefreshTime stays -1 until the
        // first pause, so this test is false before then.
        if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime > 2 * 60 * 1000) {
            if (view != null) {
                view.refreshData();
            }
        }
    }

    public void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
    }
}
