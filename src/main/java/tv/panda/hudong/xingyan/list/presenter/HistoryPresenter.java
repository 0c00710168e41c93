/*
 * Loads the history list page by page from ListApi with a page size of 200 into a ListContentView,
 * and asks the server to clear the history for a logged-in user. refresh resets page to 1 and
 * clears the view's list before appending results. loadMore increments page and undoes the
 * increment when the page is empty or fails, so a retry asks for the same page. setView must be
 * called first, since every callback uses view without a null check.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.content.Context;

import javax.inject.Inject;

import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.list.api.ListApi;
import tv.panda.hudong.xingyan.list.model.ListModel;
import tv.panda.hudong.xingyan.list.view.ListContentView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class HistoryPresenter {

  private ListContentView view;

  @Inject
  HistoryPresenter() {
  }

  /**
   * Number of the page most recently requested; it starts at 1.
   */
  private int page = 1;

  public void setView(ListContentView view) {
    this.view = view;
  }


  /**
   * 刷新数据
   *
   * @param context 上下文引用
   */
  public void refresh(final Context context) {
    page = 1;
    Api.getService(ListApi.class).getHistory(page, 200)
        .startSub(new XYObserver() {
          @Override
          public void onSuccess(Object item) {
            handleRefresh((ListModel) item);
          }

          public void handleRefresh(ListModel listModel) {
            view.showContent();
            // The list is cleared before the emptiness check, so a refresh that returns nothing
            // leaves no stale rows.
            view.clearList();
            if (listModel == null || listModel.items == null || listModel.items.size() <= 0) {
              view.hideLoading();
              return;
            }
            view.appendList(listModel.items);

          }

          @Override
          public void onApiError(int code, String type, String message) {
            view.showContent();
            // The toast shows the error's type string, not its message.
            ToastUtil.show(context, type);
            view.hideLoading();
          }

          @Override
          public void onFailure(Throwable e) {
            view.showContent();
            e.printStackTrace();
            view.showLoading();
          }
        });
  }


  /**
   * 加载更多
   */
  public void loadMore() {
    // Example: after refresh, page is 1, so this requests page 2. An empty page or a failure sets
    // it back to 1.
    page++;
    Api.getService(ListApi.class).getHistory(page, 200)
        .startSub(new XYObserver() {
          @Override
          public void onSuccess(Object item) {
            handleLoadMore((ListModel) item);
          }

          public void handleLoadMore(ListModel listModel) {
            // An empty page ends paging: the view gets hideEmptyState and the page increment is
            // undone.
            if (listModel == null || listModel.items == null || listModel.items.size() == 0) {
              view.hideEmptyState();
              page--;
              return;
            }
            view.setList(listModel.items);
          }


          @Override
          public void onApiError(int code, String type, String message) {
            // Both failure paths call showEmptyState and undo the page increment.
            view.showEmptyState();
            page--;
          }

          @Override
          public void onFailure(Throwable e) {
            e.printStackTrace();
            view.showEmptyState();
            page--;
          }
        });
  }

  /**
   * 清空历史记录
   *
   * @param context
   */
  public void clearHistory(final Context context) {
    // The application context must be an AppServices, or the cast throws ClassCastException. A
    // logged-out user returns without a request.
    AppServices appServices = (AppServices)context.getApplicationContext();
    if (!appServices.getAccountService().isLoggedIn()) {
      return;
    }
    String xy_time = TokenDataPreferences.getInstance().getXy_time();
    String xy_token = TokenDataPreferences.getInstance().getXy_token();

    Api.getService(ListApi.class).clearHistory(xy_time, xy_token)
        .startSub(new XYObserver() {
          @Override
          public void onSuccess(Object item) {
            handleClear((String) item);
          }

          public void handleClear(String notUsed) {
            // The response string is ignored; success only asks the view to reload.
            view.refreshData();
          }

          @Override
          public void onApiError(int code, String type, String message) {
            // The super calls keep XYObserver's own error handling before the toast is shown.
            super.onApiError(code, type, message);
            ToastUtil.show(context, "清空历史失败，请稍后重试");
          }

          @Override
          public void onFailure(Throwable e) {
            super.onFailure(e);
            ToastUtil.show(context, "清空历史失败，请稍后重试");
          }
        });
  }
}
