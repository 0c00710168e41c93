/*
 * Event object with no fields that signals a logout by its type alone.
 */
package tv.panda.videoliveplatform.event;

public class LogoutEvent {

    public LogoutEvent() {}
}
