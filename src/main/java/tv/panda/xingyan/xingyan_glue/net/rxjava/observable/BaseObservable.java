/*
 * Base for observables that wrap another observable and the declared return type. Subscribing is
 * forwarded by reflection: a subscribeActual taking r, declared on the wrapped object's own class,
 * is invoked with the observer. getErrorType asks Utils for the upper bound at index 1 of the
 * parameterized return type. It falls back to String when the return type is null or the lookup
 * throws.
 */
package tv.panda.xingyan.xingyan_glue.net.rxjava.observable;

import a.a.l;
import a.a.r;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tv.panda.xingyan.xingyan_glue.net.utils.Utils;

public class BaseObservable<S> extends l<S> {

    protected l observable;

    protected Type returnType;

    public BaseObservable(l observable, Type returnType) {
        this.observable = observable;
        this.returnType = returnType;
    }

    protected Type getErrorType() {
        Type errorType = null;
        if (returnType != null) {
            if (!(returnType instanceof ParameterizedType)) {
                // A non-parameterized return type is rejected outright rather than falling back to
                // String.
                throw new IllegalStateException("XYObservable" + " return type must be parameterized"
                        + " as " + "XYObservable" + "<Foo> or " + "XYObservable" + "<? extends Foo>");
            }
            try {
                errorType = Utils.getParameterUpperBound(1, (ParameterizedType) returnType);
            } catch (Exception e) {
                errorType = String.class;
            }
        } else {
            // 如果returnType为空，则默认返回值
            errorType = String.class;
        }
        return errorType;
    }

    @Override
    protected void subscribeActual(r<? super S> observer) {
        if (observable != null) {
            try {
                // getDeclaredMethod searches only the wrapped object's own class, not its
                // superclasses. If no such method is found, the trace is printed and the observer
                // is never called from here.
                Method method = observable.getClass().getDeclaredMethod("subscribeActual", r.class);
                // This is needed because subscribeActual is not public.
                method.setAccessible(true);
                method.invoke(observable, observer);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // An exception thrown inside the wrapped subscribeActual arrives here wrapped, and
                // it is printed rather than passed to the observer.
                e.printStackTrace();
            }
        }
    }
}
