package tv.panda.core.mvp.presenter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.list.MvpListView;

/**
 * Pages a list into an {@link MvpListView}: refresh loads a page that replaces the rows, loadMore
 * one that is appended. Each page comes from {@link #fetchPage}.
 */
@SuppressWarnings("unchecked")
public abstract class MvpListPresenter<T, V extends MvpListView> extends MvpPresenter2<V> {

    private Subscription loading;

    protected abstract Observable<DataItem<T>> fetchPage(int page, boolean refresh);

    public void refresh(int page) {
        load(page, true);
    }

    public void loadMore(int page) {
        load(page, false);
    }

    private void load(int page, final boolean refresh) {
        if (loading != null) {
            loading.unsubscribe();
        }
        V view = getView();
        if (view != null) {
            view.showLoading(refresh);
        }
        loading = fetchPage(page, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<T>>() {
                    @Override
                    public void call(DataItem<T> item) {
                        V view = getView();
                        if (view == null || item == null) {
                            return;
                        }
                        if (item.data != null) {
                            view.setListData(item.data, refresh);
                            view.showContent();
                        } else if (item.error != null) {
                            view.showLoadError(item.error, refresh);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        V view = getView();
                        if (view != null) {
                            view.showLoadError(throwable, refresh);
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
