/*
 * Loads the followed-room list page by page from ListApi with a page size of 200 and hands the
 * results to a FollowView; it also sends one batch unfollow request for chosen rooms. setView must
 * be called before any request, because every callback uses view without a null check. refresh and
 * loadMore share the page counter: refresh resets it to 1, and loadMore advances it before the
 * request and steps it back when the page is empty or fails, so the next loadMore asks for the
 * same page again.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.content.Context;
import android.view.View;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.list.api.ListApi;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.model.ListModel;
import tv.panda.hudong.xingyan.list.view.FollowView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class FollowPresenter implements View.OnClickListener{

    private FollowView view;

    @Inject
    FollowPresenter() {
    }

    /**
     * Number of the page most recently requested; it starts at 1.
     */
    private int page = 1;

    public void setView(FollowView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 刷新数据
     *
     * @param context 上下文引用
     */
    public void refresh(final Context context) {
        // Resetting first means the next loadMore asks for page 2.
        page = 1;
        Api.getService(ListApi.class).getFollow(page, 200)
            .startSub(new XYObserver() {
                @Override
                public void onSuccess(Object item) {
                    handleRefresh((ListModel) item);
                }

                public void handleRefresh(ListModel listModel) {
                    view.stopRefresh();
                    view.hideLoadStatus();
                    // A missing or empty result shows the empty state instead of passing an empty
                    // list to the view.
                    if (listModel == null || listModel.items == null || listModel.items.size() <= 0) {
                        view.showEmpty();
                        return;
                    }
                    view.onListLoaded(listModel.items);
                }

                @Override
                public void onApiError(int code, String type, String message) {
                    view.stopRefresh();
                    // The toast shows the error's type string, not its message, and the list then
                    // falls back to the empty state.
                    ToastUtil.show(context, type);
                    view.showEmpty();
                }

                @Override
                public void onFailure(Throwable e) {
                    view.stopRefresh();
                    e.printStackTrace();
                    view.showError();
                }
            });
    }


    /**
     * 加载更多
     */
    public void loadMore() {
        // Example: after refresh, page is 1, so this call requests page 2. If page 2 comes back
        // empty or fails, page returns to 1 and the next call requests 2 again.
        page ++;
        Api.getService(ListApi.class).getFollow(page, 200)
            .startSub(new XYObserver() {
                @Override
                public void onSuccess(Object item) {
                    handleLoadMore((ListModel) item);
                }

                public void handleLoadMore(ListModel listModel) {
                    // An empty page ends paging; the view is told through onFollowSuccess, and the
                    // increment is undone.
                    if (listModel == null || listModel.items == null || listModel.items.size() == 0) {
                        view.onFollowSuccess();
                        page --;
                        return;
                    }
                    view.onMoreLoaded(listModel.items);
                }


                @Override
                public void onApiError(int code, String type, String message) {
                    // Both failure paths call onCancelFollowSuccess on the view and undo the page
                    // increment.
                    view.onCancelFollowSuccess();
                    page --;
                }

                @Override
                public void onFailure(Throwable e) {
                    e.printStackTrace();
                    view.onCancelFollowSuccess();
                    page --;
                }
            });
    }


    /**
     * 取消关注多个房间接口
     *
     * @param context
     */
    public void cancelFollow(final Context context, final List<ListItemModel> models) {
        // The application context must be an AppServices, or the cast throws ClassCastException. A
        // logged-out user or a null or empty model list returns before any dialog or request.
        AppServices appServices = (AppServices)context.getApplicationContext();
        if (!appServices.getAccountService().isLoggedIn() || models == null || models.size() == 0) {
            return;
        }
        // The stored time and token values are sent with the request; TokenRefresher writes them.
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        view.showLoadingDialog();
        // The room ids are joined with commas and no leading separator: rids 11, 22 and 33 become
        // "11,22,33".
        StringBuilder rids = new StringBuilder();

        for (ListItemModel model : models) {
            if (rids.length() == 0) {
                rids.append(model.rid);
            } else {
                rids.append(",");
                rids.append(model.rid);
            }
        }

        Api.getService(ListApi.class).multipleCancelFollow(xy_time, xy_token, rids.toString())
            .startSub(new XYObserver() {
                @Override
                public void onSuccess(Object item) {
                    handleCancel((String) item);
                }

                public void handleCancel(String notUsed) {
                }

                @Override
                public void onApiError(int code, String type, String message) {
                    // Both error callbacks only show the same toast; they do not dismiss the
                    // loading dialog.
                    ToastUtil.show(context, "取消关注失败，请稍后重试");
                }

                @Override
                public void onFailure(Throwable e) {
                    ToastUtil.show(context, "取消关注失败，请稍后重试");
                }

                @Override
                public void onComplete() {
                    // Closing the dialog and asking the view to reload happen here, not in
                    // onSuccess.
                    view.dismissLoadingDialog();
                    view.refreshData();
                }
            });
    }
}
