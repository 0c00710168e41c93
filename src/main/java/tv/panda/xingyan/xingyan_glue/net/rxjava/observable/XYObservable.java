/*
 * Follows the same path as XYErrorObservable for a plain XYObserver: it sets the error type,
 * subscribes through a LambdaObserver and returns that wrapper as the caller's b_2 handle.
 */
package tv.panda.xingyan.xingyan_glue.net.rxjava.observable;

import a.a.a.b_2;
import a.a.l;

import java.lang.reflect.Type;

import tv.panda.xingyan.xingyan_glue.net.rxjava.observer.LambdaObserver;
import tv.panda.xingyan.xingyan_glue.net.rxjava.observer.XYObserver;

/**
 * Description : 星颜的Observable，对rxjava的LambdaObserver进行封装
 */

public class XYObservable<S> extends BaseObservable<S> {


    public XYObservable(l observable, Type returnType) {
        super(observable, returnType);
    }


    public b_2 startSub(XYObserver<S> observer) {
        // With a null return type, or when the lookup fails, the observer receives String.
        observer.setErrorType(getErrorType());
        LambdaObserver<? super S> lambdaObserver = new LambdaObserver<>(observer);
        subscribe(lambdaObserver);
        return lambdaObserver;
    }
}
