/*
 * Stateless marker event; it holds no data of its own.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 引导赠送礼物
 *
 */
public class GuideGiftEvent {
    public GuideGiftEvent() {

    }
}
