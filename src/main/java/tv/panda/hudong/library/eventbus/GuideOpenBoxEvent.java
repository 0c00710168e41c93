/*
 * Empty marker event whose type is its only payload.
 */
package tv.panda.hudong.library.eventbus;

public class GuideOpenBoxEvent {
    public GuideOpenBoxEvent(){

    }
}
