/*
 * Fetches the PK list in a single request and reports to PKView: the empty state for a missing or
 * empty result, otherwise the filtered list from PKListStore. onComplete stops the refresh spinner
 * and scrolls to the top, and refreshIfStale with markRefreshed reloads on a resume more than two
 * minutes after the last pause.
 */
package tv.panda.hudong.list.pk;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.list.api.ListApi;
import tv.panda.hudong.list.model.ListModel;

public class PKPresenter {

    private PKView view;
    private PKListStore store;
    /**
     * -1 means no pause recorded yet, so refreshIfStale stays idle.
     */
    private long lastRefreshTime = -1;

    PKPresenter(PKView view) {
        this.view = view;
        store = new PKListStore();
    }

    void loadFirstPage() {
        Api.getService(ListApi.class)
                .requestPK()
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
                        // A null model, null items or zero items all count as empty.
                        if (result == null || result.items == null || result.items.size() == 0) {
                            view.showEmpty();
                        } else {
                            view.hideLoading();
                            // Replaces any earlier list, so each load shows only the latest
                            // response.
                            store.collectItems(result);
                            view.showList(store.getItems());
                        }
                    }

                    public void onApiError(int errno, String errmsg, String data) {
                        super.onApiError(errno, errmsg, data);
                        // Both failure paths show the error state.
                        view.showError();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showError();
                    }

                    @Override
                    public void onComplete() {
                        view.onRefreshDone();
                    }
                });
    }

    public void refreshIfStale() {
        // Example: left at T and resumed at T + 150000 ms; 150000 > 120000, so the list reloads.
        if (lastRefreshTime > 0
                && System.currentTimeMillis() - lastRefreshTime > 2 * 60 * 1000
                && view != null) {
            view.refreshData();
        }
    }

    /**
     * Called from onPause, so this is the time the screen was left.
     */
    public void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
    }
}
