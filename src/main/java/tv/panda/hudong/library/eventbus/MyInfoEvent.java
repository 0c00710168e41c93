/*
 * Stateless marker event; subscribers react to its type alone.
 */
package tv.panda.hudong.library.eventbus;

public class MyInfoEvent {

    public MyInfoEvent() {

    }
}
