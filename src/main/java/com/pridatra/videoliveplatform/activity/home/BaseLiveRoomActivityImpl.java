/*
 * Base for objects that hold a CompositeSubscription and a set of PublishSubjects, binding and
 * releasing subscriptions around attachView, reSubscribe and detachView. Subclasses supply
 * bindSubscriptions.
 */
package com.pridatra.videoliveplatform.activity.home;

import android.support.annotation.CallSuper;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseLiveRoomActivityImpl {

    protected CompositeSubscription subscriptions = new CompositeSubscription();

    protected final rx.subjects.PublishSubject<Void> voidSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<String> stringSubject = rx.subjects.PublishSubject.create();
    protected final rx.subjects.PublishSubject<Void> refreshSubject = rx.subjects.PublishSubject.create();

    protected boolean hasStarted = false;
    protected boolean hasPendingLoad = false;

    public void unsubscribe() {
        // clear() unsubscribes the members but keeps the composite usable, so binding can run
        // again later.
        subscriptions.clear();
    }

    public void reSubscribe() {
        unsubscribe();
        bindSubscriptions(subscriptions);
    }

    /**
     * Binds without clearing first, so each call should follow a detach or unsubscribe to avoid
     * duplicate subscriptions.
     */
    public void attachView() {
        bindSubscriptions(subscriptions);
    }

    @CallSuper
    public void detachView(boolean retainInstance) {
        unsubscribe();
    }

    protected abstract void bindSubscriptions(CompositeSubscription subscription);

}
