/*
 * Read-only view of a StoreField: value reads its latest value, and observable or subscribe attach
 * to its BehaviorSubject, which replays the latest value to each new subscriber. The constructor
 * is package-private, so instances come from StoreField.asObservableValue.
 */
package com.pridatra.videoliveplatform.group.data.model.observable;

import rx.Observable;
import rx.Subscription;

public final class ObservableValue<T> {
    private final StoreField<T> storeField;

    ObservableValue(StoreField<T> storeField) {
        this.storeField = storeField;
    }

    public T value() {
        return this.storeField.get();
    }

    public Observable<T> observable() {
        return this.storeField.subject.asObservable();
    }

    public Subscription subscribe(rx.functions.Action1<? super T> onNext) {
        return this.storeField.subject.subscribe(onNext);
    }
}
