/*
 * Wraps the default EventBus so that registering an object already registered, unregistering one
 * that is not registered, or passing null does nothing; both methods share one class lock.
 */
package tv.panda.utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class EventBusHelper {
    private static EventBus eventBus = EventBus.getDefault();

    public static synchronized void register(Object ins) {
        if (ins != null && !eventBus.isRegistered(ins)) {
            // An EventBusException from register is swallowed, and the object stays unregistered.
            try {

                eventBus.register(ins);


            } catch (EventBusException e) {
            }
        }
    }

    public static synchronized void unregister(Object ins) {
        if (ins != null && eventBus.isRegistered(ins)) {
            eventBus.unregister(ins);


        }
    }
}
