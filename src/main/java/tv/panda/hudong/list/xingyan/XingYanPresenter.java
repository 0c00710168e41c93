/*
 * Loads the paged list over the network, tracks load state and decides when to fetch more or
 * refresh. As the list's scroll listener it calls loadNextPage at the last row, while
 * loadFirstPage handles refreshes; results pass through XingYanListBuilder to the view.
 * lastPauseTime and needsRefresh let onFragmentShown choose whether to reload. A Handler also runs
 * a repeating cycle that shows the refresh prompt for five seconds, hides it and schedules it
 * again; recordPause stops the cycle.
 */
package tv.panda.hudong.list.xingyan;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.lang.ref.WeakReference;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.list.api.ListApi;
import tv.panda.hudong.list.model.ListModel;

public class XingYanPresenter extends RecyclerView.OnScrollListener {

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
     * 120000 ms, two minutes; a longer pause forces a refresh when the page is shown again.
     */
    private static final long FORCE_REFRESH_INTERVAL = 2 * 60 * 1000;

    private XingYanListBuilder listBuilder;
    /**
     * new Handler() binds to the Looper of the thread that constructs the presenter, which is the
     * fragment's onCreate.
     */
    private Handler handler = new Handler();

    XingYanPresenter(XingYanView view) {
        this.view = view;
        // The load callbacks use view directly, while the prompt timers go through viewRef and
        // skip their work once it is cleared.
        this.viewRef = new WeakReference<>(view);
        this.listBuilder = new XingYanListBuilder();
    }

    /**
     * Stays -1 until the first recordPause, so the first show never triggers a refresh.
     */
    private long lastPauseTime = -1L;
    private boolean needsRefresh = false;

    private XingYanView view;
    private WeakReference<XingYanView> viewRef;

    // Loads the next page once the last item is fully visible.
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                .getLayoutManager();

        // The larger of the two spans' last fully visible positions is the lowest visible row;
        // with 20 rows, 19 equals itemCount 19 and triggers a next page if the state allows.
        int[] lastItemPositions = layoutManager.findLastCompletelyVisibleItemPositions(null);
        int lastItemPosition = Math.max(lastItemPositions[0], lastItemPositions[1]);
        int itemCount = layoutManager.getItemCount() - 1;

        // Six or fewer rows set the empty state, which blocks paging until a first-page load
        // resets it.
        if (layoutManager.getItemCount() <= 6) {
            loadState = LOAD_STATE_EMPTY;
        } else if (layoutManager.getItemCount() > 6 && lastItemPosition == itemCount
                && loadState != LOAD_STATE_REFRESHING
                && loadState != LOAD_STATE_LOADING
                && loadState != LOAD_STATE_EMPTY) {
            loadNextPage();
        }
    }

    public void loadFirstPage() {
        this.pageIndex = 1;
        loadState = LOAD_STATE_REFRESHING;
        Api.getService(ListApi.class)
                .requestXingYan(pageIndex, PAGE_SIZE)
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
                            // back empty, for onFragmentShown.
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
        Api.getService(ListApi.class)
                .requestXingYan(pageIndex, PAGE_SIZE)
                .startSub(new XYObserver<ListModel>() {
                    @Override
                    public void onSuccess(ListModel listModel) {
                        handleNextPage(listModel);
                    }

                    private void handleNextPage(ListModel listModel) {
                        if (listModel != null && listModel.items != null
                                && listModel.items.size() != 0) {
                            listBuilder.appendPage(listModel);
                            view.showItems(listBuilder.getItems());
                            loadState = LOAD_STATE_NORMAL;
                        } else {
                            // Rolls back so the same page is requested next time; the empty state
                            // stops requests until the next first-page load.
                            pageIndex -= 1;
                            loadState = LOAD_STATE_EMPTY;
                        }
                    }

                    @Override
                    public void onApiError(int statusCode, String error, String errorData) {
                        super.onApiError(statusCode, error, errorData);
                        // Unlike the empty state, the error state lets the next scroll to the
                        // bottom retry this page.
                        pageIndex -= 1;
                        loadState = LOAD_STATE_ERROR;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        pageIndex -= 1;
                        loadState = LOAD_STATE_ERROR;
                    }
                });
    }

    // Restarts the prompt timers and refreshes when the page was paused too long
    // or the last load failed or was empty.
    public void onFragmentShown() {
        // Trace from a show at t = 0: the hide task runs at 5 s, and its hidePrompt and
        // schedulePrompt move the show to 185 s. The prompt then appears at 185 s, hides at 190 s
        // and is due again at 370 s, so it shows for 5 s in every 185 s.
        handler.removeCallbacksAndMessages(null);
        scheduleHidePrompt();
        if (lastPauseTime > 0) {
            if (System.currentTimeMillis() - lastPauseTime > FORCE_REFRESH_INTERVAL) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().refreshData();
                }
            } else if (needsRefresh) {
                if (viewRef != null && viewRef.get() != null) {
                    needsRefresh = false;
                    viewRef.get().refreshData();
                }
            }
        }
        // Posted after the refresh decision; removing first keeps any earlier show task from
        // staying pending.
        schedulePrompt();
    }

    public void recordPause() {
        lastPauseTime = System.currentTimeMillis();
        // Drops every pending prompt task so no prompt appears while the page is hidden.
        handler.removeCallbacksAndMessages(null);
    }

    public void schedulePrompt() {
        // Removing first keeps repeated calls from stacking, so at most one show task is pending.
        handler.removeCallbacks(showPromptTask);
        handler.postDelayed(showPromptTask, 3 * 60 * 1000);
    }

    private Runnable showPromptTask = new Runnable() {
        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showPrompt();
                // The prompt stays visible for 5000 ms before the hide task runs.
                scheduleHidePrompt();
            }
        }
    };

    private Runnable hidePromptTask = new Runnable() {
        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().hidePrompt();
                // hidePrompt has already rescheduled through the fragment; this call replaces that
                // post, leaving one show task three minutes from now.
                schedulePrompt();
            }
        }
    };

    private void scheduleHidePrompt() {
        handler.removeCallbacks(hidePromptTask);
        handler.postDelayed(hidePromptTask, 5 * 1000);
    }
}
