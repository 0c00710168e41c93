/*
 * Same flow as the typed-error variant but for observers whose error body is a String, plus a
 * startSub with no observer for calls whose result is not needed.
 */
package tv.panda.xingyan.lib.net.rxjava.observable;

import a.a.a.b_2;
import a.a.l;

import java.lang.reflect.Type;

import tv.panda.xingyan.lib.net.rxjava.observer.ObserverSubscriber;
import tv.panda.xingyan.lib.net.rxjava.observer.XYObserver;

/**
 * 发起网络请求的对象
 */

public class XYObservable<S> extends BaseObservable<S> {

    public XYObservable(l call, Type errorType) {
        super(call, errorType);
    }

    /**
     * build过程中，设置当前的对象
     */
    public XYObservable<S> current() {
        isCurrent = true;
        return this;
    }

    /**
     * 开始链接
     */
    public b_2 startSub(XYObserver<S> observer) {
        observer.setErrorType(getErrorType());
        ObserverSubscriber subscriber = new ObserverSubscriber<>(observer);
        subscribe(subscriber);
        return subscriber;
    }

    /**
     * 不关心结果
     */
    public b_2 startSub() {
        // No observer is made here, so setErrorType is never called and the four values from a_2
        // go straight to subscribe.
        return subscribe(a.a.d.b.a_2.b(), a.a.d.b.a_2.b(), a.a.d.b.a_2.c, a.a.d.b.a_2.b());
    }

}
