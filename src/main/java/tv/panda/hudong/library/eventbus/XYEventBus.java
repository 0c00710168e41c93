package tv.panda.hudong.library.eventbus;

import de.greenrobot.event.EventBus;

/**
 * The bus that the hudong rooms post their socket and UI events on and register their
 * onEventMainThread handlers with.
 */
public class XYEventBus {

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
