/*
 * Keeps the list of event classes a subscriber listens to and mirrors it into the dispatcher's
 * shared consumers map, where each event class keys a queue of subscribers. register adds a class
 * to both, creating the queue on first use, while holding the map's lock; unregister removes this
 * subscriber from the queue of every recorded class and then clears the list. Subclasses receive
 * events through onEvent.
 */
package com.tencent.xadlibrary;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class EventSubscriber {

    protected TaskManager dispatcher;
    private List<Class<? extends Events.Event2>> subscribedEvents;

    EventSubscriber(TaskManager dispatcher) {
        this.dispatcher = dispatcher;
        subscribedEvents = new CopyOnWriteArrayList<Class<? extends Events.Event2>>();
    }

    final EventSubscriber register(Class<? extends Events.Event2> eventClass) {
        // Registering a class a second time changes nothing; returning this allows chained
        // register calls.
        if (!subscribedEvents.contains(eventClass)) {
            Logger.i("Subscriber", "register:" + eventClass.getSimpleName());
            subscribedEvents.add(eventClass);
            TaskManager dispatcher = this.dispatcher;
            // The check and put happen under the map's lock, so two subscribers registering the
            // same new class cannot each create a queue.
            synchronized (dispatcher.consumers) {
                if (dispatcher.consumers.containsKey(eventClass)) {
                    ConcurrentLinkedQueue<EventSubscriber> queue = dispatcher.consumers.get(eventClass);
                    if (!queue.contains(this)) {
                        queue.add(this);
                    } else {
                        Logger.w("Dispatcher", " same obj register twice");
                    }
                } else {
                    ConcurrentLinkedQueue<EventSubscriber> queue = new ConcurrentLinkedQueue<EventSubscriber>();
                    queue.add(this);
                    dispatcher.consumers.put(eventClass, queue);
                }
            }
        }
        return this;
    }

    final void unregister() {
        for (Class<? extends Events.Event2> eventClass : subscribedEvents) {
            TaskManager dispatcher = this.dispatcher;
            synchronized (dispatcher.consumers) {
                if (dispatcher.consumers.containsKey(eventClass)) {
                    dispatcher.consumers.get(eventClass).remove(this);
                }
            }
        }
        // Emptied queues stay in the consumers map; only this subscriber is removed from them.
        subscribedEvents.clear();
    }

    abstract void onEvent(Events.Event2 event);

}
