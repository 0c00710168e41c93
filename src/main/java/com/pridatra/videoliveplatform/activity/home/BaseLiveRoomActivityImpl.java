package com.pridatra.videoliveplatform.activity.home;

import android.support.annotation.CallSuper;

import rx.g.b_2;

public abstract class BaseLiveRoomActivityImpl {

    protected b_2 subscriptions = new b_2();

    protected final rx.f.b_2<Void> voidSubject = rx.f.b_2.h();
    protected final rx.f.b_2<String> stringSubject = rx.f.b_2.h();
    protected final rx.f.b_2<Void> refreshSubject = rx.f.b_2.h();

    protected boolean hasStarted = false;
    protected boolean hasPendingLoad = false;

    public void unsubscribe() {
        subscriptions.a();
    }

    public void reSubscribe() {
        unsubscribe();
        bindSubscriptions(subscriptions);
    }

    public void attachView() {
        bindSubscriptions(subscriptions);
    }

    @CallSuper
    public void detachView(boolean retainInstance) {
        unsubscribe();
    }

    protected abstract void bindSubscriptions(b_2 subscription);

}
