/*
 * Keeps listeners through weak references, so registering a listener does not keep it alive.
 * forEachListener visits the live listeners and removes cleared entries as it goes.
 */
package com.pridatra.videoliveplatform.pandasocket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

/**
 * 弱引用的监听器列表
 *
 */
public class WeakListenerList<E> {
    private List<WeakReference<E>> listeners = new ArrayList<WeakReference<E>>();

    public void add(E listener) {
        // Each add wraps a new reference, so a listener added twice is called twice on every pass.
        listeners.add(new WeakReference<E>(listener));
    }

    /**
     * 弱引用的迭代器，引用的对象可能已被回收，遍历时需要小心。
     */
    public Iterator<WeakReference<E>> weakIterator(){
        return listeners.iterator();
    }

    /**
     * 遍历所有listener，同时移除已被回收的引用.
     * @param func 每个listener的操作
     */
    public void forEachListener(Func1<E, Void> func) {
        Iterator<WeakReference<E>> ite = weakIterator();
        while (ite.hasNext()) {
            WeakReference<E> ref = ite.next();
            if (ref == null) {
                // Entries are removed through the iterator, because removing from the list
                // directly during the loop would throw ConcurrentModificationException.
                ite.remove();
                continue;
            }
            E listener = ref.get();
            if (listener == null) {
                ite.remove();
                continue;
            }
            func.call(listener);
        }
    }
}
