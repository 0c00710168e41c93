/*
 * Holds one value inside a BehaviorSubject. set emits it to subscribers and keeps it as the latest
 * value, get reads that value, and asObservableValue hands out a read-only view. With create(),
 * get returns null until the first set.
 */
package com.pridatra.videoliveplatform.group.data.model.observable;

import rx.subjects.BehaviorSubject;

public final class StoreField<T> {
    final BehaviorSubject<T> subject = BehaviorSubject.create();

    private StoreField() {
    }

    public static <T> StoreField<T> create() {
        return new StoreField();
    }

    public static <T> StoreField<T> create(T value) {
        StoreField<T> storeField = new StoreField();
        storeField.set(value);
        return storeField;
    }

    public ObservableValue<T> asObservableValue() {
        return new ObservableValue(this);
    }

    public T get() {
        return this.subject.getValue();
    }

    public void set(T value) {
        this.subject.onNext(value);
    }
}
