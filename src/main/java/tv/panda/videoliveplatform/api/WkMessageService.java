/*
 * Listener registry for WK messages. register and unregister are aliases of addListener and
 * removeListener.
 */
package tv.panda.videoliveplatform.api;

import tv.panda.videoliveplatform.callback.WkMessageListener;

public interface WkMessageService {
    void addListener(WkMessageListener listener);

    void removeListener(WkMessageListener listener);

    default void register(WkMessageListener listener) {
        addListener(listener);
    }

    default void unregister(WkMessageListener listener) {
        removeListener(listener);
    }
}
