package tv.panda.core.mvp.presenter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.load.LoadDataView;

/**
 * Pages data into a {@link LoadDataView}: refresh loads a page that replaces the rows, loadMore one
 * that is appended. Each page comes from {@link #loadPage}.
 */
@SuppressWarnings("unchecked")
public abstract class PagedPresenter<T, V extends LoadDataView> extends MvpPresenter2<V> {

    private Subscription loading;

    protected abstract Observable<DataItem<T>> loadPage(int page, boolean refresh);

    public void refresh(int page) {
        request(page, true);
    }

    public void loadMore(int page) {
        request(page, false);
    }

    private void request(int page, final boolean refresh) {
        if (loading != null) {
            loading.unsubscribe();
        }
        V view = getView();
        if (view != null) {
            view.showLoading(refresh);
        }
        loading = loadPage(page, refresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<T>>() {
                    @Override
                    public void call(DataItem<T> item) {
                        V view = getView();
                        if (view == null || item == null) {
                            return;
                        }
                        view.hideLoading();
                        if (item.data != null) {
                            view.showData(item.data, refresh);
                        } else if (item.error != null) {
                            view.showError(item.error, refresh);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        V view = getView();
                        if (view != null) {
                            view.hideLoading();
                            view.showError(throwable, refresh);
                        }
                    }
                });
    }

    @Override
    public void detachView(boolean retainInstance) {
        if (loading != null) {
            loading.unsubscribe();
            loading = null;
        }
        super.detachView(retainInstance);
    }
}
