package tv.panda.core.mvp.presenter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.list.ListView2;

/**
 * Pages a list into its view. Load events: 0 first load, 1 refresh, 2 load more. Each page comes
 * from {@link #loadData}; every item with data is shown, an item with an error is shown as the
 * event's error. A new load replaces the one still running.
 */
@SuppressWarnings("unchecked")
public abstract class ListPresenter<T, V extends ListView2> extends MvpPresenter2<V> {

    private Subscription loading;

    protected abstract Observable<DataItem<T>> loadData(int page, int loadEvent);

    public void load(int page) {
        request(page, 0);
    }

    public void refresh(int page) {
        request(page, 1);
    }

    public void loadMore(int page) {
        request(page, 2);
    }

    private void request(int page, final int loadEvent) {
        if (loading != null) {
            loading.unsubscribe();
        }
        V view = getView();
        if (view != null) {
            view.showLoading(loadEvent);
        }
        loading = loadData(page, loadEvent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataItem<T>>() {
                    @Override
                    public void call(DataItem<T> item) {
                        onItem(item, loadEvent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        V view = getView();
                        if (view != null) {
                            view.showError(throwable, loadEvent);
                        }
                    }
                });
    }

    protected void onItem(DataItem<T> item, int loadEvent) {
        V view = getView();
        if (view == null || item == null) {
            return;
        }
        if (item.data != null) {
            view.showContent();
            view.setListData(item.data, loadEvent);
        } else if (item.error != null) {
            view.showError(item.error, loadEvent);
        }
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
