package cn.com.norvarex.common.observer;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observers by tag; an event posted under a tag reaches each observer registered under it.
 */
public class Observable {

    private final Map<String, List<Observer>> observers = new HashMap<>();

    public synchronized void registerObserver(String tag, Observer observer) {
        List<Observer> list = observers.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(tag, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void unregisterObserver(String tag, Observer observer) {
        List<Observer> list = observers.get(tag);
        if (list != null) {
            list.remove(observer);
            if (list.isEmpty()) {
                observers.remove(tag);
            }
        }
    }

    public synchronized void removeTag(String tag) {
        observers.remove(tag);
    }

    public void notifyObservers(String tag, Bundle bundle) {
        List<Observer> targets;
        synchronized (this) {
            List<Observer> list = observers.get(tag);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (Observer observer : targets) {
            observer.notifyChanged(this, tag, bundle);
        }
    }
}
