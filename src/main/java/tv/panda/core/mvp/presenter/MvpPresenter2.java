package tv.panda.core.mvp.presenter;

import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;
import tv.panda.core.mvp.view.MvpView;

/**
 * Base presenter. It holds its view weakly, so a view that goes away is not kept alive by pending
 * work; the subscriptions bound in {@link #bindSubscriptions} live from attach to detach.
 */
public abstract class MvpPresenter2<V extends MvpView> implements MvpPresenter<V> {

    private WeakReference<V> viewRef;
    private CompositeSubscription subscriptions;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
            bindSubscriptions(subscriptions);
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Called on attach; the subscriptions added here are dropped on detach.
     */
    protected void bindSubscriptions(CompositeSubscription subscriptions) {
    }

    @Nullable
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @Nullable
    public MvpView getMvpView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
