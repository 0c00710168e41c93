/*
 * Variant whose observer receives errors as a custom type E. startSub gives the observer the error
 * type found from the return type, wraps it in a LambdaObserver, subscribes, and returns that
 * wrapper for disposal.
 */
package tv.panda.hudong.library.net.rxjava.observable;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

import tv.panda.hudong.library.net.rxjava.observer.LambdaObserver;
import tv.panda.hudong.library.net.rxjava.observer.XYErrorObserver;

/**
 * 自动回调 错误类型 XYObservable,自定义返回错误类型对象 回调
 */
public class XYErrorObservable<S, E> extends BaseObservable<S> {
    public XYErrorObservable(Observable observable, Type type) {
        super(observable, type);
    }

    /**
     * Call before startSub; it turns off the thread switching and returns this for chaining.
     */
    public XYErrorObservable<S, E> current() {
        isCurrent = true;
        return this;
    }

    public Disposable startSub(XYErrorObserver<S, E> observer) {
        observer.setErrorType(getErrorType());
        LambdaObserver<S> lambdaObserver = new LambdaObserver<>(observer);
        this.subscribe(lambdaObserver);
        return lambdaObserver;
    }
}
