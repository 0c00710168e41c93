/*
 * Marker event with no fields; posting it is the whole signal.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 引导pk
 *
 */
public class GuidePKEvent {
    public GuidePKEvent() {
    }
}
