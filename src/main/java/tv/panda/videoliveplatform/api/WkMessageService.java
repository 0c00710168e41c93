package tv.panda.videoliveplatform.api;

import tv.panda.videoliveplatform.callback.WkMessageListener;

/**
 * Listeners are added and removed by instance, so removal needs the same object that was added.
 */
public interface WkMessageService {
    void addListener(WkMessageListener listener);

    void removeListener(WkMessageListener listener);
}
