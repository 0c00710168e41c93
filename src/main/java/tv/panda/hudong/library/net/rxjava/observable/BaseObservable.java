/*
 * Shared base for the XY observables. It keeps the wrapped source and its declared return type. On
 * subscription it may add io and main-thread scheduling, then hands the observer straight to the
 * source. getErrorType finds the type the observers should use for error payloads.
 */
package tv.panda.hudong.library.net.rxjava.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tv.panda.hudong.library.net.rxandroid.schedulers.AndroidSchedulers;
import tv.panda.hudong.library.net.utils.Utils;

/**
 * Wraps an Observable and hands the subscriber to it directly. Unless current() was called, it
 * adds subscribeOn(Schedulers.io()) and delivery on the Android main thread.
 */
public class BaseObservable<S> extends Observable<S> {
    /**
     * Set by the subclasses' current(); it must be set before subscribing to skip the scheduler
     * switch.
     */
    protected boolean isCurrent = false;
    protected Observable observable;
    protected Type returnType;

    public BaseObservable(Observable observable, Type type) {
        this.observable = observable;
        this.returnType = type;
    }

    /**
     * Example: for XYErrorObservable<User, ErrBody> index 1 names ErrBody. A null return type or
     * any exception from the lookup gives String. A return type that is not parameterized throws.
     */
    protected Type getErrorType() {
        Type errorType = null;
        if (returnType != null) {
            if (!(returnType instanceof ParameterizedType)) {
                String name = "XYObservable";
                throw new IllegalStateException(name
                        + " return type must be parameterized "
                        + "as " + name + "<Foo> or " + name + "<? extends Foo>");
            }

            try {
                errorType = Utils.getParameterUpperBound(1, (ParameterizedType) returnType);
            } catch (Exception e) {
                errorType = String.class;
            }
        } else {
            errorType = String.class;
        }
        return errorType;
    }

    @Override
    protected void subscribeActual(Observer<? super S> observer) {
        // With a null source the observer is never subscribed and receives no events at all.
        if (observable != null) {
            if (!isCurrent) {
                // The field is reassigned, so every later subscription to the same instance adds
                // another subscribeOn/observeOn pair.
                observable = observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
            // subscribeActual is protected, so it is invoked reflectively on the wrapped observable
            try {
                // getDeclaredMethod searches only the runtime class itself. Reflection failures,
                // including exceptions thrown inside subscribeActual, are only printed, and the
                // observer then gets no further events.
                Method subscribe = observable.getClass().getDeclaredMethod("subscribeActual", Observer.class);
                subscribe.setAccessible(true);
                subscribe.invoke(observable, observer);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
