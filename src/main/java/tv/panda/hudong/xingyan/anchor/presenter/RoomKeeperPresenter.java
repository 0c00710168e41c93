/*
 * Loads the paged list of room keepers for this device into a RoomKeeperView and cancels single
 * keepers, each call going through the XingYanApi service with an XYObserver. refresh restarts at
 * page 1 and resets the list, while loadNextPage appends the following page and steps its page
 * counter back on errors. After a successful cancel, cancelKeeper recounts items through the
 * ItemCountProvider. setListView must be called before any request, and setAdapter before a cancel
 * can succeed.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.widget.Toast;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.RoomKeeper;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.anchor.view.ItemCountProvider;
import tv.panda.hudong.xingyan.anchor.view.RoomKeeperView;
import tv.panda.utils.ToastUtil;

public class RoomKeeperPresenter {

  private RoomKeeperView listView;
  private ItemCountProvider adapter; // 用于从 View 获取条目数量
  /**
   * 1-based number of the last requested page; each request asks for 20 items, whatever pageSize
   * holds.
   */
  private int page = 1;
  /**
   * Starts at 20 and is replaced by the server's max on a non-empty refresh; it is read only when
   * updating counts after a cancel.
   */
  private int pageSize = 20;

  @Inject RoomKeeperPresenter() {}

  public void setListView(RoomKeeperView listView) {
    this.listView = listView;
  }

  public void setAdapter(ItemCountProvider adapter) {
    this.adapter = adapter;
  }

  public void refresh() {
    page = 1;
    Api.getService(XingYanApi.class)
        .requestRoomKeeperList(GuidUtil.getGuid(listView.getContext()), page, 20)
        .startSub(new XYObserver<RoomKeeper>() {

          @Override public void onApiError(int statusCode, String errorMsg, String data) {
            super.onApiError(statusCode, errorMsg, data);
            listView.clearKeepers();
            ToastUtil.show(listView.getContext(), errorMsg, Toast.LENGTH_LONG);
          }

          // A null bean and an empty item list both lead to refreshKeepers; otherwise the panel is
          // hidden and the counts and items are shown.
          @Override public void onSuccess(RoomKeeper bean) {
            if (bean != null) {
              if (bean.items == null || bean.items.size() == 0) {
                listView.refreshKeepers();
              } else {
                pageSize = bean.max;
                listView.hideKeeperPanel();
                listView.updateCount(bean.total, bean.max);
                listView.appendKeepers(bean.items);
              }
            } else {
              listView.refreshKeepers();
            }
          }

          @Override public void onFailure(Throwable e) {
            super.onFailure(e);
            listView.clearKeepers();
          }

          @Override public void onComplete() {
            super.onComplete();
            listView.dismissKeeperDialog();
          }
        });
  }

  public void loadNextPage() {
    // Incremented before the request; API errors, failures and a null body step it back so a retry
    // asks for the same page, while an empty page keeps the increment.
    page++;
    Api.getService(XingYanApi.class)
        .requestRoomKeeperList(GuidUtil.getGuid(listView.getContext()), page, 20)
        .startSub(new XYObserver<RoomKeeper>() {

          @Override public void onApiError(int statusCode, String errorMsg, String data) {
            super.onApiError(statusCode, errorMsg, data);
            page --;
            listView.hideEmpty();
          }

          @Override public void onSuccess(RoomKeeper bean) {
            if (bean != null) {
              if (bean.items == null || bean.items.size() == 0) {
                listView.showEmpty();
              } else {
                listView.showKeepers(bean.items);
              }
            } else {
              page --;
              listView.showEmpty();
            }
          }

          @Override public void onFailure(Throwable e) {
            super.onFailure(e);
            page --;
            listView.hideEmpty();
          }
        });
  }

  public void cancelKeeper(final String keeperId, String rid) {
    // Authenticated with the stored xy time and token; keeperId is final so the success callback
    // can pass it to the view.
    String xy_time = TokenDataPreferences.getInstance().getXy_time();
    String xy_token = TokenDataPreferences.getInstance().getXy_token();
    Api.getService(XingYanApi.class)
        .cancelRoomKeeper(xy_time, xy_token, keeperId, rid)
        .startSub(new XYObserver<String>() {

          @Override public void onApiError(int statusCode, String errorMsg, String data) {
            super.onApiError(statusCode, errorMsg, data);
            ToastUtil.show(listView.getContext(), errorMsg, Toast.LENGTH_LONG);
          }

          @Override public void onSuccess(String bean) {
            listView.showKeeperError(keeperId);
            // This local page is the adapter's current item count, reported as the new total; when
            // it is 0, refreshKeepers is called.
            int page = adapter.getItemCount();
            listView.updateCount(page, RoomKeeperPresenter.this.pageSize);
            if (page == 0) {
              listView.refreshKeepers();
            }
          }

          @Override public void onFailure(Throwable e) {
            super.onFailure(e);
            ToastUtil.show(listView.getContext(), "网络异常", Toast.LENGTH_LONG);
          }
        });
  }

}
