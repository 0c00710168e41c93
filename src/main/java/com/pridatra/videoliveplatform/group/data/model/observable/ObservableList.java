/*
 * Base for lists that announce their changes two ways: to registered Callback objects, with
 * positions, and as a stream of EventType values through an RxJava PublishSubject. Subclasses call
 * getCallback() after each change. It returns an InjectableCallback whose injected part pushes the
 * matching EventType onto the subject and whose origin part is the CallbackSet that forwards to
 * every registered callback. Subclasses supply get and size, which also drive the fail-fast
 * iterator.
 */
package com.pridatra.videoliveplatform.group.data.model.observable;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import rx.subjects.PublishSubject;
import rx.Subscription;

public abstract class ObservableList<T> implements Iterable<T> {
    private final ObservableList.CallbackSet callbackSet = new ObservableList.CallbackSet();
    /**
     * A PublishSubject replays nothing, so observers see only events after they subscribe, and the
     * stream carries the kind of change but not its positions.
     */
    private final PublishSubject<EventType> subject = PublishSubject.create();
    private final ObservableList.InjectableCallback injectableCallback;

    public ObservableList() {
        // Wires the two channels once per instance: the injection below feeds the subject, and the
        // CallbackSet receives the same notification right after.
        this.injectableCallback = new ObservableList.InjectableCallback(this.callbackSet);
        this.injectableCallback.setInjection(new ObservableList.Callback() {
            public void onSet() {
                ObservableList.this.subject.onNext(EventType.SET);
            }

            public void onInserted(int position, int count) {
                ObservableList.this.subject.onNext(EventType.INSERTED);
            }

            public void onRemoved(int position, int count) {
                ObservableList.this.subject.onNext(EventType.REMOVED);
            }

            public void onMoved(int fromPosition, int toPosition) {
                ObservableList.this.subject.onNext(EventType.MOVED);
            }

            public void onChanged(int position, int count) {
                ObservableList.this.subject.onNext(EventType.CHANGED);
            }
        });
    }

    public void addCallback(ObservableList.Callback callback) {
        // Registered callbacks live in a HashSet, so adding the same callback twice keeps one
        // copy, and dispatch order is unspecified.
        this.callbackSet.addCallback(callback);
    }

    public void removeCallback(ObservableList.Callback callback) {
        this.callbackSet.removeCallback(callback);
    }

    public rx.Observable<EventType> observe() {
        return this.subject.asObservable();
    }

    /**
     * Works like observe() but subscribes directly; the caller must unsubscribe the returned
     * Subscription to stop receiving events.
     */
    public Subscription subscribe(rx.functions.Action1<EventType> onNext) {
        return this.subject.subscribe(onNext);
    }

    protected int getCallbackSize() {
        // Counts only registered callbacks; the subject injection and the subject's subscribers
        // are not included.
        return this.callbackSet.get().size();
    }

    protected void clearCallbackSet() {
        // Removes registered callbacks only; subscribers to observe() keep receiving events.
        this.callbackSet.get().clear();
    }

    protected ObservableList.Callback getCallback() {
        return this.injectableCallback;
    }

    public Iterator<T> iterator() {
        return new ObservableList.Itr();
    }

    public abstract T get(int index);

    public abstract int size();

    /**
     * Places an optional injected callback in front of a fixed origin callback. Each method calls
     * the injection first, when set, then the origin, so stream subscribers hear of a change
     * before registered callbacks.
     */
    protected static class InjectableCallback implements ObservableList.Callback {
        private final ObservableList.Callback originCallback;
        private ObservableList.Callback injectCallback;

        protected InjectableCallback(ObservableList.Callback originCallback) {
            this.originCallback = originCallback;
        }

        public ObservableList.Callback getOriginCallback() {
            return this.originCallback;
        }

        public void setInjection(ObservableList.Callback callback) {
            this.injectCallback = callback;
        }

        public void onSet() {
            if (this.injectCallback != null) {
                this.injectCallback.onSet();
            }

            this.originCallback.onSet();
        }

        public void onInserted(int position, int count) {
            if (this.injectCallback != null) {
                this.injectCallback.onInserted(position, count);
            }

            this.originCallback.onInserted(position, count);
        }

        public void onRemoved(int position, int count) {
            if (this.injectCallback != null) {
                this.injectCallback.onRemoved(position, count);
            }

            this.originCallback.onRemoved(position, count);
        }

        public void onMoved(int fromPosition, int toPosition) {
            if (this.injectCallback != null) {
                this.injectCallback.onMoved(fromPosition, toPosition);
            }

            this.originCallback.onMoved(fromPosition, toPosition);
        }

        public void onChanged(int position, int count) {
            if (this.injectCallback != null) {
                this.injectCallback.onChanged(position, count);
            }

            this.originCallback.onChanged(position, count);
        }
    }

    /**
     * Notification contract: positions are list indexes, and count is how many consecutive items
     * were affected.
     */
    public static interface Callback {
        void onSet();

        void onInserted(int position, int count);

        void onRemoved(int position, int count);

        void onMoved(int fromPosition, int toPosition);

        void onChanged(int position, int count);
    }

    /**
     * No-op implementation to extend when only some notifications matter.
     */
    public static class SimpleCallback implements ObservableList.Callback {
        public SimpleCallback() {
        }

        public void onSet() {
        }

        public void onInserted(int position, int count) {
        }

        public void onRemoved(int position, int count) {
        }

        public void onMoved(int fromPosition, int toPosition) {
        }

        public void onChanged(int position, int count) {
        }
    }

    /**
     * Fans one notification out to every registered callback by iterating the set. A callback that
     * adds or removes callbacks during dispatch makes the HashSet iterator throw
     * ConcurrentModificationException.
     */
    public static class CallbackSet implements ObservableList.Callback {
        private Set<ObservableList.Callback> callbacks;

        public CallbackSet() {
            this.callbacks = new HashSet();
        }

        public void addCallback(ObservableList.Callback callback) {
            this.callbacks.add(callback);
        }

        public void removeCallback(ObservableList.Callback callback) {
            this.callbacks.remove(callback);
        }

        public Set<ObservableList.Callback> get() {
            return this.callbacks;
        }

        public void onSet() {
            Iterator iterator = this.callbacks.iterator();

            while (iterator.hasNext()) {
                ObservableList.Callback callback = (ObservableList.Callback) iterator.next();
                callback.onSet();
            }

        }

        public void onInserted(int position, int count) {
            Iterator iterator = this.callbacks.iterator();

            while (iterator.hasNext()) {
                ObservableList.Callback callback = (ObservableList.Callback) iterator.next();
                callback.onInserted(position, count);
            }

        }

        public void onRemoved(int position, int count) {
            Iterator iterator = this.callbacks.iterator();

            while (iterator.hasNext()) {
                ObservableList.Callback callback = (ObservableList.Callback) iterator.next();
                callback.onRemoved(position, count);
            }

        }

        public void onMoved(int fromPosition, int toPosition) {
            Iterator iterator = this.callbacks.iterator();

            while (iterator.hasNext()) {
                ObservableList.Callback callback = (ObservableList.Callback) iterator.next();
                callback.onMoved(fromPosition, toPosition);
            }

        }

        public void onChanged(int position, int count) {
            Iterator iterator = this.callbacks.iterator();

            while (iterator.hasNext()) {
                ObservableList.Callback callback = (ObservableList.Callback) iterator.next();
                callback.onChanged(position, count);
            }

        }
    }

    /**
     * Kinds of change sent on the subject, one per Callback method.
     */
    public static enum EventType {
        SET,
        INSERTED,
        REMOVED,
        MOVED,
        CHANGED;

        private EventType() {
        }
    }

    /**
     * Fail-fast iterator built on get and size. It records the size at creation, and next throws
     * ConcurrentModificationException when the size differs, so inserts or removals during
     * iteration are caught but same-size updates are not. For example, iterating 3 items and
     * removing one inside the loop makes the following next call throw.
     */
    private class Itr implements Iterator<T> {
        int cursor;
        int initCount;

        private Itr() {
            this.initCount = ObservableList.this.size();
        }

        public boolean hasNext() {
            // Compares with the current size, so after a removal it can still return true and
            // leave next to throw.
            return this.cursor != ObservableList.this.size();
        }

        public T next() {
            this.checkForComodification();
            int i = this.cursor;
            if (i >= ObservableList.this.size()) {
                throw new NoSuchElementException();
            } else {
                this.cursor = i + 1;
                return ObservableList.this.get(i);
            }
        }

        /**
         * Removal through the iterator is not supported; use the list's own remove methods.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }

        final void checkForComodification() {
            if (ObservableList.this.size() != this.initCount) {
                throw new ConcurrentModificationException();
            }
        }
    }
}
