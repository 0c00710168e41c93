/*
 * Event object with no fields whose type alone is the signal.
 */
package tv.panda.videoliveplatform.event;

public class SignalEvent {
}
