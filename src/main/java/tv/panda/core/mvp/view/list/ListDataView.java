package tv.panda.core.mvp.view.list;

import tv.panda.core.mvp.view.MvpView;

/**
 * A paged list loaded by {@link tv.panda.core.mvp.presenter.ListDataPresenter}: refresh is true for
 * a first page that replaces the rows, false for a page that is appended; onLoadComplete follows
 * every page, loaded or failed.
 */
public interface ListDataView<T> extends MvpView {

    void showLoading(boolean refresh);

    void setListData(T data, boolean refresh);

    void showError(Throwable e, boolean refresh);

    void onLoadComplete();
}
