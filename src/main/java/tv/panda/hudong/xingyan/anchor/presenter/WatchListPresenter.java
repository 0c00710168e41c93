/*
 * Loads the anchor's viewer (fans) list through WatchListApi in pages of NUM_PER_PAGE_FANS,
 * sending the stored guid, time and token. loadFansList fetches page 0 with an empty filter and
 * switches the FansView between its list, empty and error states, stopping the refresh indicator
 * on completion. loadFansPage appends later pages: an empty reply stops the view listening for
 * more, and an error calls startListening. setView must precede both calls, because the guid is
 * derived from the view's context.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.widget.Toast;

import javax.inject.Inject;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.anchor.model.Fans;
import tv.panda.hudong.xingyan.anchor.net.api.WatchListApi;
import tv.panda.hudong.xingyan.anchor.view.FansView;
import tv.panda.utils.ToastUtil;

/**
 * @description: 用户观看列表
 */

public class WatchListPresenter {

    /**
     * Page size shared by the first-page load and later page loads.
     */
    private static final int NUM_PER_PAGE_FANS = 20;

    private FansView view;

    @Inject
    WatchListPresenter() {
    }

    public void setView(FansView view) {
        this.view = view;
    }

    public void loadFansList() {
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        // The first load always requests page 0 with an empty filter condition.
        Api.getService(WatchListApi.class).requestFansList(
                GuidUtil.getGuid(view.getContext().getApplicationContext()), time, token, 0, NUM_PER_PAGE_FANS, "", "1")
                .startSub(new XYObserver<Fans>() {
                    @Override
                    public void onSuccess(Fans fans) {
                        handleFans(fans);
                    }

                    private void handleFans(Fans fans) {
                        if (fans != null) {
                            // A null reply or an empty item list falls through to showEmpty.
                            // Example: items of size 0 show the empty state rather than an empty
                            // list.
                            if (fans.items != null && fans.items.size() != 0) {
                                view.hideStatusViews();
                                view.showFans(fans);
                                return;
                            }
                        }
                        view.showEmpty();
                    }

                    @Override
                    public void onApiError(int code, String errorDesc, String data) {
                        // The base observer's handling runs first; then the error state is shown
                        // with the server's description as a long toast.
                        super.onApiError(code, errorDesc, data);
                        view.showError();
                        ToastUtil.show(view.getContext(), errorDesc, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showError();
                    }

                    // Stops the refresh indicator; of the two loads, only the first-page load
                    // overrides onComplete.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.stopRefreshing();
                    }
                });
    }

    /**
     * The page index and filter condition are passed through unchanged; existing items are kept
     * and new ones appended.
     */
    public void loadFansPage(int page, String filterCondition) {
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(WatchListApi.class).requestFansList(
                GuidUtil.getGuid(view.getContext().getApplicationContext()), time, token, page, NUM_PER_PAGE_FANS, filterCondition, "1")
                .startSub(new XYObserver<Fans>() {
                    @Override
                    public void onSuccess(Fans fans) {
                        handleFansPage(fans);
                    }

                    private void handleFansPage(Fans fans) {
                        if (fans != null) {
                            if (fans.items != null && fans.items.size() != 0) {
                                view.appendFans(fans);
                                return;
                            }
                        }
                        // A null or empty page is taken as the end of the list, and the view stops
                        // listening for further pages.
                        view.stopListening();
                    }

                    @Override
                    public void onApiError(int code, String errorDesc, String data) {
                        super.onApiError(code, errorDesc, data);
                        // Both failure paths call startListening.
                        view.startListening();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.startListening();
                    }

                });
    }

}
