package tv.panda.core.mvp.presenter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.view.list.ListDataView;

/**
 * Pages comments (or any rows) into a {@link ListDataView}: loadCommentsPage loads a page that
 * replaces the rows, loadMoreComments one that is appended. Each page comes from
 * {@link #loadComments(int, boolean)}.
 */
@SuppressWarnings("unchecked")
public abstract class ListDataPresenter<T, V extends ListDataView> extends MvpPresenter2<V> {

    private Subscription loading;

    protected abstract Observable<DataItem<T>> loadComments(int offset, boolean refresh);

    public void loadCommentsPage(int page) {
        request(page, true);
    }

    public void loadMoreComments(int page) {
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
        loading = loadComments(page, refresh)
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
                        } else if (item.error != null) {
                            view.showError(item.error, refresh);
                        }
                        view.onLoadComplete();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        V view = getView();
                        if (view != null) {
                            view.showError(throwable, refresh);
                            view.onLoadComplete();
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
