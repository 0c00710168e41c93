package tv.panda.core.mvp.view.list;

import tv.panda.core.mvp.view.MvpView;

/**
 * A list screen loaded by {@link tv.panda.core.mvp.presenter.MvpListPresenter}: refresh is true
 * for a first page that replaces the rows, false for a page that is appended.
 */
public interface MvpListView<T> extends MvpView {

    void showLoading(boolean refresh);

    void showContent();

    void showLoadError(Throwable e, boolean refresh);

    void setListData(T data, boolean refresh);
}
