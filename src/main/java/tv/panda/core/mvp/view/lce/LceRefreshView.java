/*
 * Contract for a view that shows a refresh indicator, a load error (flagged as pull-to-refresh or
 * not) and an empty state, each called on the UI thread.
 */
package tv.panda.core.mvp.view.lce;

import android.support.annotation.UiThread;

import tv.panda.core.mvp.view.MvpView;

public interface LceRefreshView extends MvpView {
    @UiThread
    void setRefreshing(boolean refreshing);//刷新

    @UiThread
    void showError(Throwable throwable, boolean pullToRefresh);//加载错误

    @UiThread
    void showEmpty();//加载空数据
}
