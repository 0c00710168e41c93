/*
 * Keeps listeners only through weak references, so registering does not by itself keep them alive;
 * entries whose target has been collected are pruned during removeListener and forEach.
 */
package com.pridatra.videoliveplatform.wukong.message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.functions.Func1;

public class ListenerList<E> {

    private List<WeakReference<E>> listeners = new ArrayList<>();

    public void addListener(E listener) {
        // Duplicates are not checked, so adding the same listener twice makes forEach call it
        // twice.
        listeners.add(new WeakReference<E>(listener));
    }

    public void removeListener(E listener) {
        Iterator<WeakReference<E>> ite = listeners.iterator();
        while (ite.hasNext()) {
            WeakReference<E> e = ite.next();
            if (e != null) {
                if (e.get() != null) {
                    // Identity comparison; every entry that refers to this exact instance is
                    // removed.
                    if (listener == e.get()) {
                        ite.remove();
                    }
                } else {
                    ite.remove();
                }
            } else {
                ite.remove();
            }
        }
    }

    public Iterator<WeakReference<E>> iterator() {
        return listeners.iterator();
    }

    public void forEach(Func1<E, Void> func) {
        Iterator<WeakReference<E>> ite = iterator();
        while (ite.hasNext()) {
            WeakReference<E> e = ite.next();
            if (e != null) {
                if (e.get() != null) {
                    func.call(e.get());
                } else {
                    // Cleared entries are removed through the iterator, which keeps the underlying
                    // list valid while it is being walked.
                    ite.remove();
                }
            } else {
                ite.remove();
            }
        }
    }

}
