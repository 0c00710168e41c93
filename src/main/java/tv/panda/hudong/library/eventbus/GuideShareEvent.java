/*
 * Stateless marker event; only the class identifies it.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 引导分享
 *
 */
public class GuideShareEvent {

    public GuideShareEvent() {

    }
}
