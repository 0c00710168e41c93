/*
 * Lets an observer with a typed error body subscribe to a call: startSub hands the observer the
 * error type, wraps it in an ObserverSubscriber, subscribes it and returns that subscriber as the
 * handle.
 */
package tv.panda.xingyan.lib.net.rxjava.observable;

import a.a.a.b_2;
import a.a.l;

import java.lang.reflect.Type;

import tv.panda.xingyan.lib.net.rxjava.observer.ObserverSubscriber;
import tv.panda.xingyan.lib.net.rxjava.observer.XYErrorObserver;

/**
 * 发起网络请求的对象
 */

public class XYErrorObservable<S, E> extends BaseObservable<S> {

    public XYErrorObservable(l call, Type errorType) {
        super(call, errorType);
    }

    public XYErrorObservable<S, E> current() {
        isCurrent = true;
        return this;
    }

    /**
     * 开始链接
     */
    public b_2 startSub(XYErrorObserver<S, E> observer) {
        // Set before subscribing so the error type is already in place if a callback arrives
        // during subscribe.
        observer.setErrorType(getErrorType());
        ObserverSubscriber subscriber = new ObserverSubscriber<>(observer);
        subscribe(subscriber);
        return subscriber;
    }

}
