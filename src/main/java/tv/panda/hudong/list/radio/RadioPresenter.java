/*
 * Loads radio pages from ListApi, merges them through a RadioDataBuilder and hands the list to a
 * RadioView. As a scroll listener it asks for the next page once the last grid item is fully
 * visible, and loadState stops a second page request while one runs. A Handler cycle shows the
 * refresh prompt three minutes after it was hidden and hides it five seconds later; showEmpty on
 * pause and showError on resume stop and restart that cycle, and showError may reload page one.
 */
package tv.panda.hudong.list.radio;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.lang.ref.WeakReference;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.list.api.ListApi;
import tv.panda.hudong.list.model.ListModel;

// 电台界面 Presenter
public class RadioPresenter extends RecyclerView.OnScrollListener {

    private int page = 1;
    private int loadState = 0; // 加载状态: 0 空闲, 1 首页, 2 更多, 3 没有更多, 4 失败
    private Handler handler = new Handler();
    private RadioView view;
    /**
     * Request callbacks use view directly; the prompt tasks and showError's reload go through this
     * weak reference and skip once it is cleared.
     */
    private WeakReference<RadioView> viewRef;
    private RadioDataBuilder dataBuilder;
    /**
     * Stays -1 until the first showEmpty, so showError skips the reload check before any pause.
     */
    private long lastPauseTime = -1;
    /**
     * Set when page one fails or comes back empty; cleared on success or when showError reloads
     * for it.
     */
    private boolean needsRefresh = false;
    private String bannerType;

    RadioPresenter(RadioView view) {
        this.view = view;
        viewRef = new WeakReference<>(view);
        dataBuilder = new RadioDataBuilder();
    }

    // 滚动列表的时候的监听事件
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int[] lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPositions(null);
        // Two columns give two positions and the larger is the furthest fully visible item; with 9
        // items and positions [7, 8], 8 equals the last index, so the next page loads if loadState
        // is 0 or 4.
        int maxVisibleItemPosition = Math.max(lastVisibleItemPosition[0], lastVisibleItemPosition[1]);
        int maxItemCount = layoutManager.getItemCount() - 1;
        // Six items or fewer count as the whole list, so a short list never pages.
        if (layoutManager.getItemCount()<= 6) {
            loadState = 3;  // no more
        } else if (layoutManager.getItemCount()>6
                && maxVisibleItemPosition == maxItemCount && loadState!=1
                && loadState!=2 && loadState!=3) {
            finishRefresh();
        }
    }

    // 加载第一页
    public void loadFirstPage(String bannerType) {
        page = 1;
        loadState = 1;
        this.bannerType = bannerType;
        Api.getService(ListApi.class).requestRadio(1, 200, bannerType).startSub(new XYObserver<ListModel>() {
            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                view.showError();
                loadState = 4;
                needsRefresh = true;
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                view.showError();
                loadState = 4;
                needsRefresh = true;
            }

            @Override
            public void onSuccess(ListModel entity) {
                handleModel(entity);
            }

            @Override
            public void onComplete() {
                view.finishRefresh();
            }

            public void handleModel(ListModel model) {
                // An empty or missing page one leaves the old items on screen, shows the empty
                // status and blocks paging.
                if (model==null || model.items==null || model.items.size()==0) {
                    view.showEmpty();
                    loadState = 3;
                    needsRefresh = true;
                    return;
                }
                view.hideStatus();
                dataBuilder.buildFrom(model);
                view.showItems(dataBuilder.getItems());
                loadState = 0;
                needsRefresh = false;
            }
        });
    }

    // 加载第“page”页
    private void finishRefresh() {
        // The page moves forward before the request and back on error or an empty reply; after an
        // error the same page is retried on the next scroll to the end, while an empty reply sets
        // state 3 and stops paging until loadFirstPage.
        page++;
        loadState = 2;
        Api.getService(ListApi.class).requestRadio(page, 200, bannerType).startSub(new XYObserver<ListModel>() {
            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                page--;
                loadState = 4;
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                page--;
                loadState = 4;
            }

            @Override
            public void onSuccess(ListModel entity) {
                handleModel(entity);
            }

            public void handleModel(ListModel model) {
                if (model==null || model.items==null || model.items.size()==0) {
                    page--;
                    loadState = 3;
                    return;
                }
                dataBuilder.appendFrom(model);
                view.showItems(dataBuilder.getItems());
                loadState = 0;
            }
        });
    }

    public void showError() {
        // Clearing both tasks first keeps a resume from starting a second cycle beside a running
        // one.
        handler.removeCallbacksAndMessages(null);
        showPrompt();
        if (lastPauseTime>0) {
            // A pause over two minutes always reloads, e.g. 150000 ms; a shorter one reloads only
            // if needsRefresh is set.
            if (System.currentTimeMillis()-lastPauseTime>120000L) {
                if (viewRef!=null && viewRef.get()!=null) {
                    viewRef.get().refreshData();
                }
            } else {
                if (needsRefresh) {
                    if (viewRef!=null && viewRef.get()!=null) {
                        needsRefresh = false;
                        viewRef.get().refreshData();
                    }
                }
            }
        }
        hideStatus();
    }

    public void showEmpty() {
        lastPauseTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
    }

    public void hideStatus() {
        // Removing before posting keeps one pending show, since hidePromptTask and the fragment's
        // hidePrompt both call this on each hide.
        handler.removeCallbacks(showPromptTask);
        handler.postDelayed(showPromptTask, 180000L);
    }

    private void showPrompt() {
        handler.removeCallbacks(hidePromptTask);
        handler.postDelayed(hidePromptTask, 5000L);
    }

    private Runnable showPromptTask = new Runnable() {
        @Override
        public void run() {
            if (viewRef!=null && viewRef.get()!=null) {
                viewRef.get().showPrompt();
                showPrompt();
            }
        }
    };

    private Runnable hidePromptTask = new Runnable() {
        @Override
        public void run() {
            if (viewRef!=null && viewRef.get()!=null) {
                viewRef.get().hidePrompt();
                hideStatus();
            }
        }
    };
}
