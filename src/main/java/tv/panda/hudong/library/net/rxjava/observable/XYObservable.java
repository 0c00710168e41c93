/*
 * Variant with a single type argument. startSub with an observer gives it the error type from
 * getErrorType, wraps it in a LambdaObserver, subscribes, and returns the wrapper as the disposal
 * handle. The no-argument form subscribes with empty callbacks.
 */
package tv.panda.hudong.library.net.rxjava.observable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.lang.reflect.Type;

import tv.panda.hudong.library.net.rxjava.observer.LambdaObserver;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;

/**
 * 自动回调错误类型, 自定义 泛型存在,则自动回调的错误类型 将是 泛型错误类型
 */
public class XYObservable<S> extends BaseObservable<S> {

    public XYObservable(Observable observable, Type type) {
        super(observable, type);
    }

    public XYObservable<S> current() {
        isCurrent = true;
        return this;
    }

    public Disposable startSub(XYObserver<S> observer) {
        observer.setErrorType(getErrorType());
        LambdaObserver<S> lambdaObserver = new LambdaObserver<>(observer);
        this.subscribe(lambdaObserver);
        return lambdaObserver;
    }

    /**
     * Values, errors and completion are all ignored; the returned Disposable can still cancel the
     * subscription.
     */
    public Disposable startSub() {
        return this.subscribe(Functions.emptyConsumer(),
                Functions.emptyConsumer(),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer());
    }
}
