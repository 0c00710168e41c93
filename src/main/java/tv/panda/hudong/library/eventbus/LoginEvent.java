/*
 * Empty marker event; only its type is meaningful to subscribers.
 */
package tv.panda.hudong.library.eventbus;

public class LoginEvent {
}
