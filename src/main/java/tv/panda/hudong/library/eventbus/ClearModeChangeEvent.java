/*
 * Carries no data, so the type of the event is its only information.
 */
package tv.panda.hudong.library.eventbus;

public class ClearModeChangeEvent {
    public ClearModeChangeEvent() {
    }
}
