package tv.panda.core.mvp.view.load;

import tv.panda.core.mvp.view.MvpView;

/**
 * A paged screen loaded by {@link tv.panda.core.mvp.presenter.PagedPresenter}: refresh is true for
 * a first page that replaces the rows, false for a page that is appended.
 */
public interface LoadDataView<T> extends MvpView {

    void showLoading(boolean refresh);

    void hideLoading();

    void showError(Throwable e, boolean refresh);

    void showData(T data, boolean refresh);
}
