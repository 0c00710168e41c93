/*
 * Empty marker event; subscribers react to the type alone.
 */
package tv.panda.hudong.library.eventbus;

public class GuideFansEvent {
    public GuideFansEvent(){

    }
}
