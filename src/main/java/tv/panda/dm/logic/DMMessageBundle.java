/*
 * Holds the three Observables a session exposes to callers: chat messages, raw connection events
 * and retry events.
 */
package tv.panda.dm.logic;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.ConnectionEvent;
import tv.panda.dm.logic.event.DMRetryEvent;

public class DMMessageBundle {


    public final rx.Observable<ConnectionEvent> connectionOrigin;
    public final rx.Observable<DMRetryEvent> connectionApp;
    public final rx.Observable<DMMessage> message;

    /**
     * Package-private, so only classes in tv.panda.dm.logic can build a bundle; callers get one
     * from the wrapper's start methods.
     */
    DMMessageBundle(
            final rx.Observable<DMMessage> message,
            final rx.Observable<ConnectionEvent> connectionOrigin,
            final rx.Observable<DMRetryEvent> connectionApp) {
        this.message = message;
        this.connectionOrigin = connectionOrigin;
        this.connectionApp = connectionApp;
    }

}
