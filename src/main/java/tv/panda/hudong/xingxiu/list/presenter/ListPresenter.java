/*
 * Loads the room list and the anchor status from ListApi and pushes the results to a RoomListView.
 * loadList fetches page 1 and reports banners, items, or an empty or error state. loadMore
 * advances the page counter and rolls it back when the request fails or returns nothing.
 * checkAnchorStatus decides whether the anchor entrance is shown. refreshIfStale and markRefreshed
 * together let the view reload when it comes back after more than two minutes, and setView must be
 * called first because every callback writes to the view.
 */
package tv.panda.hudong.xingxiu.list.presenter;

import android.content.Context;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.AnchorSupportCompat;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.xingxiu.list.api.ListApi;
import tv.panda.hudong.xingxiu.list.model.ListModel;
import tv.panda.hudong.xingxiu.list.view.RoomListView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ListPresenter {

    private RoomListView view;

    @Inject
    ListPresenter() {
    }

    public void setView(RoomListView view) {
        this.view = view;
        // Resetting lastRefreshTime means a newly bound view is not treated as stale until
        // markRefreshed has been called.
        lastRefreshTime = -1;
    }

    /**
     * 页码
     */
    private int page = 1;

    public void loadList(final Context context) {
        // A full reload always restarts from page 1 and asks for banners (1) and 200 rooms per
        // page.
        page = 1;
        Api.getService(ListApi.class)
                .getList(GuidUtil.getGuid(context.getApplicationContext()), 1, page, 200)
                .startSub(new XYObserver<ListModel>() {
                    @Override
                    public void onSuccess(ListModel model) {
                        handleModel(model);
                    }

                    @Override
                    public void onApiError(int code, String msg, String rawJson) {
                        super.onApiError(code, msg, rawJson);
                        view.goneRefresh();
                        // An API error shows the server message as a toast and then the empty
                        // state.
                        ToastUtil.show(context, msg);
                        view.showEmpty();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        t.printStackTrace();
                        view.goneRefresh();
                        view.showError();
                    }

                    private void handleModel(ListModel model) {
                        view.goneRefresh();
                        view.goneLoadStatus();
                        // Banners and items are both passed on, even when null. The empty state is
                        // shown only when both are empty, so a page with only banners still shows
                        // them.
                        if (model != null) {
                            view.showBanner(model.banners);
                            view.showList(model.items);
                            if ((model.items == null || model.items.size() == 0)
                                    && (model.banners == null || model.banners.size() == 0)) {
                                view.showEmpty();
                            }
                        }
                    }
                });
    }

    public void checkAnchorStatus(final AppServices services) {

        // When anchor support is off, the entrance is hidden at once. When the user is not logged
        // in, nothing is requested and the view is left as it is.
        if (!AnchorSupportCompat.isAnchorSupport()) {
            view.goneAnchor();
        } else {
            PlayerService accountService = services.getAccountService();
            if (accountService.isLogin()) {
                // 登录之后，再行请求
                Api.getService(ListApi.class).getLiveStatus().startSub(new XYObserver<LiveCheck>() {
                    @Override
                    public void onSuccess(LiveCheck checkResult) {
                        handleCheck(checkResult);
                    }

                    @Override
                    public void onApiError(int code, String msg, String rawJson) {
                        super.onApiError(code, msg, rawJson);
                        view.goneAnchor();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        // 其他异常（不显示主播入口）
                        view.goneAnchor();
                    }


                    private void handleCheck(LiveCheck checkResult) {
                        if (checkResult != null) {
                            view.showAnchor(checkResult.status);
                        }
                    }

                });
            }
        }
    }

    public void loadMore(final Context context) {
        // Incremented before the request so that the callbacks can undo it: if page 3 fails, it
        // goes back to 2, and the next loadMore asks for 3 again.
        page++;
        Api.getService(ListApi.class).getList(GuidUtil.getGuid(context.getApplicationContext()), 1, page, 200)
                .startSub(new XYObserver<ListModel>() {
                    @Override
                    public void onSuccess(ListModel model) {
                        handleModel(model);
                    }

                    @Override
                    public void onApiError(int code, String msg, String rawJson) {
                        view.loadError();
                        // 防止page一直增加
                        page--;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        t.printStackTrace();
                        view.loadError();
                        // 防止page一直增加
                        page--;
                    }

                    private void handleModel(ListModel model) {
                        // A missing or empty item list ends paging and undoes the increment.
                        if (model != null && model.items != null && model.items.size() != 0) {
                            view.showMoreList(model.items);
                        } else {
                            view.noMoreData();
                            // 防止page一直增加
                            page--;
                        }
                    }
                });
    }

    /**
     * -1 means not refreshed since setView; refreshIfStale reloads only when this is positive.
     */
    private long lastRefreshTime = -1;

    public void refreshIfStale() {
        // The anchor status is checked again on every call, whether or not the list is stale.
        checkAnchorStatus((AppServices) view.getContext().getApplicationContext());
        // 距上次刷新超过 2 分钟则重新刷新
        if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime > 120000L && view!=null) {
            view.showRefresh();
            view.refreshData();
        }
    }

    public void markRefreshed() {
        lastRefreshTime = System.currentTimeMillis();
    }

}
