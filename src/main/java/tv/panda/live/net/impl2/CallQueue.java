/*
 * Tracks in-flight calls so they can be canceled in bulk. Callers add a CallWrapper when a request
 * starts and remove it when the request ends, and cancelAll cancels every tracked call whose tag
 * is the given object. Every access to the set is synchronized on the set itself.
 */
package tv.panda.live.net.impl2;

import java.util.HashSet;
import java.util.Set;

public class CallQueue {
    private final Set<CallWrapper<?>> requests = new HashSet<>();

    void cancelMatching(RequestFilter filter){
        // Holding the lock for the whole loop makes add and remove from other threads wait until
        // the loop ends.
        synchronized (requests) {
            for (CallWrapper<?> request : requests) {
                if (filter.accept(request)) {
                    request.cancel();
                }
            }
        }
    }

    void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelMatching(new RequestFilter() {
            @Override public boolean accept(CallWrapper<?> request) {
                // Tags match by reference, not equals, so an equal but distinct string does not
                // match.
                return request.getTag() == tag;
            }
        });
    }

    public <T> void remove(CallWrapper<T> call){
        synchronized (requests) {
            requests.remove(call);
        }
    }

    public <T> void add(CallWrapper<T> call){
        synchronized (requests) {
            requests.add(call);
        }
    }

    public interface RequestFilter {
        boolean accept(CallWrapper<?> request);
    }
}
