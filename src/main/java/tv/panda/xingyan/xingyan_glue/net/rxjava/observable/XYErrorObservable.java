/*
 * Its startSub gives an XYErrorObserver the error type read from the return type. It then wraps
 * the observer in a LambdaObserver, subscribes that wrapper and returns it as the b_2 handle.
 */
package tv.panda.xingyan.xingyan_glue.net.rxjava.observable;

import a.a.a.b_2;
import a.a.l;

import java.lang.reflect.Type;

import tv.panda.xingyan.xingyan_glue.net.rxjava.observer.LambdaObserver;
import tv.panda.xingyan.xingyan_glue.net.rxjava.observer.XYErrorObserver;

public class XYErrorObservable<S, E> extends BaseObservable<S> {

    public XYErrorObservable(l observable, Type returnType) {
        super(observable, returnType);
    }

    public b_2 startSub(XYErrorObserver<S, E> observer) {
        // This is set before subscribing, so the observer already knows the error type when events
        // arrive.
        observer.setErrorType(getErrorType());
        LambdaObserver<? super S> lambdaObserver = new LambdaObserver<>(observer);
        subscribe(lambdaObserver);
        return lambdaObserver;
    }
}
