package tv.panda.hudong.library.net.rxjava.observer;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Subscribes an XYErrorObserver to an observable; disposing it ends the request.
 */
public class LambdaObserver<S> extends AtomicReference<Disposable> implements Observer<S>, Disposable {
    private final XYErrorObserver<S, ?> observer;
    private boolean received;

    public LambdaObserver(XYErrorObserver<S, ?> observer) {
        this.observer = observer;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onNext(S s) {
        if (!isDisposed()) {
            received = true;
            observer.onSuccess(s);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            observer.dispatchError(e);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            if (!received) {
                // a response whose data is null is still a success
                observer.onSuccess(null);
            }
            observer.onComplete();
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
