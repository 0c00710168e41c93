/*
 * Stateless marker event; only the class carries meaning.
 */
package tv.panda.hudong.library.eventbus;

public class RedPointEvent {
    public RedPointEvent(){

    }
}
