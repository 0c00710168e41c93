/*
 * Empty class with no state, so only its type carries meaning.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

public class LoginEvent {
}
