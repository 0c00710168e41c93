/*
 * Empty marker event; only its type carries meaning.
 */
package tv.panda.hudong.library.eventbus;

public class LuckpackGoneEvent {
    public LuckpackGoneEvent() {

    }
}
